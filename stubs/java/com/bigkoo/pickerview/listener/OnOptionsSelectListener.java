// Stand-in for Android-PickerView's OnOptionsSelectListener (not served by the package
// registries). Receives the selected index of each column (0 for a column that is not shown).
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
