// Stand-in for Android-PickerView's CustomListener (not served by the package registries).
// Receives the inflated custom layout so the caller can bind its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
