// Stand-in for ImmersionBar's OnKeyboardListener. ImmersionBar is served only built against
// androidx (com.geyifeng.immersionbar), whose API takes androidx Fragment types: it does not
// compile beside this app's support library, so this folder replaces it.
package com.gyf.immersionbar;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
