// Stand-in for the renamed keyboard/panel switch library's full-screen panel layout (the library
// is not served by the package registries). Own plain code: a FrameLayout used as the panel under
// an input box. VISIBLE shows the panel, INVISIBLE keeps its space while the soft keyboard covers
// it, GONE frees the space; com.kpswitch.b.c sizes it to the keyboard. a(Window) is the name the
// callers use.
package com.kpswitch.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

public class KPSwitchFSPanelFrameLayout extends FrameLayout {

    private View focusToRestore;

    public KPSwitchFSPanelFrameLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records whether the soft keyboard is up in this window (call it from onPause); if it was,
     * the keyboard is shown again for the same focused view when the window regains focus.
     */
    public void a(Window window) {
        View decor = window.getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int covered = decor.getRootView().getHeight() - visible.bottom;
        float density = getResources().getDisplayMetrics().density;
        boolean keyboardUp = covered > 150 * density;
        focusToRestore = keyboardUp ? window.getCurrentFocus() : null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && focusToRestore != null) {
            final View target = focusToRestore;
            focusToRestore = null;
            if (getVisibility() != VISIBLE && target.isShown()) {
                target.requestFocus();
                InputMethodManager imm = (InputMethodManager)
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(target, 0);
                }
            }
        }
    }
}
