/*
 * Handles touches on a TextView so that only ClickableSpan text reacts. DOWN on a span selects the
 * span's range, and UP on a span runs its onClick. A touch on other text clears the selection and
 * returns false, so the touch can reach the parent. All views share one lazily created instance.
 */
package com.jalberen.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只响应 ClickableSpan 的点击，点在其他文字上时事件交给 TextView 的父布局（如列表条目的点击）。
 * 点在 ClickableSpan 上时留下它的选区，点在别处时清掉：条目的点击据选区是否为 -1 区分两者
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod sInstance;

    public static ClickableMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new ClickableMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            // Moves and cancels are not handled and are passed on.
            return false;
        }
        // Converts the touch into layout coordinates by removing padding and adding scroll: a
        // touch at x 50 with 10 px left padding and no scroll maps to 40.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        // Finds the character under the touch. getSpans with equal start and end returns the spans
        // that cover that offset.
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            Selection.removeSelection(buffer);
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Only the first span at the offset is clicked.
            spans[0].onClick(widget);
        } else {
            Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
        }
        return true;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        // Keeps the TextView from taking focus once it uses this method.
        widget.setFocusable(false);
    }
}
