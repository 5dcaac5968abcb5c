// Stand-in for ImmersionBar (status bar colour, dark status-bar text, fitting the content below
// the status bar, and a soft-keyboard listener). The served build is androidx-only and does not
// compile beside this app's support library, so this small replacement does the same work on the
// activity's window.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity mActivity;
    private int mStatusBarColor = Color.TRANSPARENT;
    private boolean mFitsSystemWindows;
    private boolean mDarkFont;
    private boolean mKeyboardEnable;
    private int mKeyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    private OnKeyboardListener mKeyboardListener;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        // The library hands back one instance per activity, so settings carry over between with()
        // calls; here each call starts from the defaults (transparent bar, light text, no fitting,
        // no keyboard handling).
        return new ImmersionBar(activity);
    }

    /**
     * A notch (display cutout) is reported by the window insets of API 28 and later.
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Below API 28 the library also runs manufacturer-specific notch checks; this stub always
        // answers false there.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        return decor.getRootWindowInsets() != null && decor.getRootWindowInsets().getDisplayCutout() != null;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        mStatusBarColor = mActivity.getResources().getColor(colorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        mDarkFont = darkFont;
        return this;
    }

    /**
     * With auto on, the text turns dark when the bar colour is lighter than the given darkness.
     */
    public ImmersionBar autoStatusBarDarkModeEnable(boolean auto, float darkness) {
        if (auto) {
            float luminance = (0.299f * Color.red(mStatusBarColor) + 0.587f * Color.green(mStatusBarColor)
                    + 0.114f * Color.blue(mStatusBarColor)) / 255f;
            mDarkFont = Color.alpha(mStatusBarColor) > 0 && luminance > darkness;
        }
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        mKeyboardEnable = enable;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable, int keyboardMode) {
        mKeyboardMode = keyboardMode;
        return keyboardEnable(enable);
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        mKeyboardListener = listener;
        return this;
    }

    public void init() {
        Window window = mActivity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mStatusBarColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 23) {
            flags = mDarkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(mFitsSystemWindows);
        }
        if (mKeyboardEnable) {
            window.setSoftInputMode(mKeyboardMode);
            listenKeyboard(decor);
        }
    }

    private void listenKeyboard(final View decor) {
        if (mKeyboardListener == null) {
            return;
        }
        final OnKeyboardListener listener = mKeyboardListener;
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int mLastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = Math.max(0, decor.getHeight() - visible.bottom);
                if (keyboardHeight != mLastHeight) {
                    mLastHeight = keyboardHeight;
                    listener.onKeyboardChange(keyboardHeight > decor.getHeight() / 5, keyboardHeight);
                }
            }
        });
    }
}
