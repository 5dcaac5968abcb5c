// Stand-in for Android-PickerView's TimePickerView (not served by the package registries).
// Own plain code: one NumberPicker per shown field (year .. second), kept inside the range
// date, and returnData() hands the chosen date to the OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends PickerDialogBase {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Calendar current;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final int[] mins = new int[6];
    private final int[] maxs = new int[6];

    public TimePickerView(PickerOptions options) {
        super(options);
        current = Calendar.getInstance();
        if (options.date != null) {
            current.setTimeInMillis(options.date.getTimeInMillis());
        }
        current.set(Calendar.MILLISECOND, 0);
        Calendar s = options.startDate;
        Calendar e = options.endDate;
        if (s != null && e != null && s.after(e)) {
            Calendar t = s;
            s = e;
            e = t;
        }
        start = s;
        end = e;
        for (int i = 0; i < 6; i++) {
            maxs[i] = -1;
            if (options.type[i]) {
                final int column = i;
                pickers[i] = addColumn(options.labels[i]);
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        setField(FIELDS[column], mins[column] + newVal);
                        refresh();
                    }
                });
            }
        }
        refresh();
    }

    /** Sets a field without letting a too-large day roll the month over. */
    private void setField(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(field, value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(field, value);
        }
    }

    /** Clamps every field to the range, top down, and updates the wheels whose range changed. */
    private void refresh() {
        boolean atStart = start != null;
        boolean atEnd = end != null;
        int year = current.get(Calendar.YEAR);
        for (int i = 0; i < 6; i++) {
            int f = FIELDS[i];
            int min;
            int max;
            if (i == 0) {
                min = atStart ? start.get(f) : year - 100;
                max = atEnd ? end.get(f) : year + 100;
            } else {
                min = atStart ? start.get(f) : current.getActualMinimum(f);
                max = atEnd ? end.get(f) : current.getActualMaximum(f);
            }
            int value = Math.max(min, Math.min(max, current.get(f)));
            if (value != current.get(f)) {
                setField(f, value);
            }
            atStart = atStart && value == start.get(f);
            atEnd = atEnd && value == end.get(f);
            NumberPicker picker = pickers[i];
            if (picker == null) {
                continue;
            }
            if (min != mins[i] || max != maxs[i]) {
                mins[i] = min;
                maxs[i] = max;
                String[] texts = new String[max - min + 1];
                for (int v = min; v <= max; v++) {
                    texts[v - min] = text(i, v);
                }
                fill(picker, texts, value - min);
            } else if (picker.getValue() != value - min) {
                picker.setValue(value - min);
            }
        }
    }

    private String text(int column, int value) {
        String s;
        if (column == 0) {
            s = String.valueOf(value);
        } else if (column == 1) {
            s = String.format(Locale.US, "%02d", value + 1);
        } else {
            s = String.format(Locale.US, "%02d", value);
        }
        String label = options.labels[column];
        return options.centerLabel || label == null ? s : s + label;
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(current.getTime(), root);
        }
    }
}
