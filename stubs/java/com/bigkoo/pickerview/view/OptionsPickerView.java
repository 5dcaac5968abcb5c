// Stand-in for Android-PickerView's OptionsPickerView (not served by the package registries).
// Own plain code: one or two linked NumberPicker columns (the second lists the children of the
// first column's selection); returnData() hands the selected indexes to the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView extends PickerDialogBase {

    private final NumberPicker first;
    private final NumberPicker second;
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2;
    private int selected1;
    private int selected2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        first = addColumn(null);
        second = addColumn(null);
        first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selected1 = newVal;
                selected2 = 0;
                fillSecond();
            }
        });
        second.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selected2 = newVal;
            }
        });
        fill(first, new String[0], 0);
        fill(second, new String[0], 0);
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        items1 = options1 == null ? Collections.emptyList() : options1;
        items2 = options2;
        selected1 = clamp(options.option1, items1.size());
        selected2 = options.option2;
        fill(first, texts(items1), selected1);
        fillSecond();
    }

    private void fillSecond() {
        List<?> children = null;
        if (items2 != null && selected1 < items2.size()) {
            children = items2.get(selected1);
        }
        if (children == null) {
            children = Collections.emptyList();
        }
        selected2 = clamp(selected2, children.size());
        fill(second, texts(children), selected2);
    }

    private static int clamp(int index, int size) {
        return size == 0 ? 0 : Math.max(0, Math.min(index, size - 1));
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData
                    ? String.valueOf(((IPickerViewData) item).getPickerViewText()) : String.valueOf(item);
        }
        return texts;
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            // The third index is always 0 and options.option3 is never read; the library's picker
            // can show a third linked column and reports its selection.
            options.optionsSelectListener.onOptionsSelect(selected1, selected2, 0, root);
        }
    }
}
