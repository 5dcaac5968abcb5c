// Stand-in for Android-PickerView's picker settings (the library is not served by the package
// registries). A plain holder the builders fill and the picker views read.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;

    /** Layout shown above the wheels; 0 for plain cancel/confirm buttons. */
    public int layoutRes;
    public CustomListener customListener;

    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** Year, month, day, hour, minute, second: which columns are shown. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};

    public int option1;
    public int option2;
    public int option3;

    public boolean outSideCancelable = true;
    public int bgColor = Color.WHITE;
    public int textColorCenter = Color.BLACK;
    /** True: the label is shown once beside its column; false: after every item. */
    public boolean centerLabel = true;
    /** False: a full-width panel at the bottom of the screen; true: a centred dialog. */
    public boolean isDialog;

    // Kept from the builders; the NumberPicker-based wheels have no such setting.
    public float lineSpacingMultiplier;
    public int[] textXOffset;
    public int dividerColor;

    /**
     * Takes the context, where the library's constructor takes a build type and presets layoutRes
     * to its own layout; here layoutRes stays 0.
     */
    public PickerOptions(Context context) {
        this.context = context;
    }
}
