// Stand-in for the renamed keyboard/panel switch library's keyboard utility, obfuscated name c
// (the library is not served by the package registries). Own plain code: watches the activity's
// visible frame to tell when the soft keyboard opens or closes, sizes the panel to the keyboard,
// and shows the keyboard for a view. Names a(...) and b are the ones the callers use.
package com.kpswitch.b;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public final class c {

    /** Told when the soft keyboard opens (true) or closes (false). */
    public interface b {
        void onKeyboardShowing(boolean isShowing);
    }

    private c() {
    }

    /**
     * Starts watching the keyboard of the activity. While the keyboard is up the panel gets its
     * height; when it opens over a visible panel the panel turns INVISIBLE (keeps the space), and
     * when it closes an INVISIBLE panel turns GONE.
     */
    public static void a(Activity activity, final View panel, final b listener) {
        final View content = activity.findViewById(android.R.id.content);
        final float threshold = 100 * activity.getResources().getDisplayMetrics().density;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int baseline = -1;
            private boolean showing;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int covered = content.getRootView().getHeight() - visible.bottom;
                if (baseline < 0 || covered < baseline) {
                    baseline = covered; // what system bars cover without a keyboard
                }
                int keyboard = covered - baseline;
                boolean now = keyboard > threshold;
                if (now) {
                    ViewGroup.LayoutParams lp = panel.getLayoutParams();
                    if (lp != null && lp.height != keyboard) {
                        lp.height = keyboard;
                        panel.setLayoutParams(lp);
                    }
                }
                if (now == showing) {
                    return;
                }
                showing = now;
                if (now && panel.getVisibility() == View.VISIBLE) {
                    panel.setVisibility(View.INVISIBLE);
                } else if (!now && panel.getVisibility() == View.INVISIBLE) {
                    panel.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onKeyboardShowing(now);
                }
            }
        });
    }

    /** Focuses the view and shows the soft keyboard for it. */
    public static void a(final View view) {
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && !imm.showSoftInput(view, 0)) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    imm.showSoftInput(view, 0);
                }
            });
        }
    }

    static void hide(View anyViewInWindow) {
        InputMethodManager imm = (InputMethodManager)
                anyViewInWindow.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(anyViewInWindow.getWindowToken(), 0);
        }
    }
}
