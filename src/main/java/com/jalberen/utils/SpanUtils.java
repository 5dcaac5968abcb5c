/*
 * Builds styled text step by step. Each append records in mStart where the new piece begins, and
 * the setters that follow span from there to the current end. create applies any pending movement
 * method and sets the text on the TextView passed to with. Styles apply only to the latest piece,
 * so each must come after the append it belongs to.
 */
package com.jalberen.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 富文本：append 开始一段文字，其后的设置作用于这一段，create 把结果设置到 TextView
 */
public class SpanUtils {

    private final TextView mTextView;
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private int mStart;
    private MovementMethod mMovementMethod;

    private SpanUtils(TextView textView) {
        mTextView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        // The start is read before appending, so the span covers exactly the new text. A null text
        // adds nothing and leaves an empty range.
        mStart = mBuilder.length();
        mBuilder.append(text == null ? "" : text);
        return this;
    }

    public SpanUtils appendLine() {
        return append("\n");
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpan(new ForegroundColorSpan(color));
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        // 点击要生效，TextView 需有 MovementMethod；没有时用 LinkMovementMethod
        if (mTextView.getMovementMethod() == null) {
            // Set only when the view has no movement method; an existing one is kept.
            mMovementMethod = LinkMovementMethod.getInstance();
        }
        return setSpan(clickSpan);
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan, MovementMethod movementMethod) {
        mMovementMethod = movementMethod;
        return setSpan(clickSpan);
    }

    public SpannableStringBuilder create() {
        if (mMovementMethod != null) {
            // Applied only when a click span has set a movement method.
            mTextView.setMovementMethod(mMovementMethod);
        }
        mTextView.setText(mBuilder);
        return mBuilder;
    }

    private SpanUtils setSpan(Object span) {
        // EXCLUSIVE_EXCLUSIVE keeps text appended later out of this span. For example,
        // append("ab") then append("cd").setForegroundColor(c) colors only the range 2 to 4.
        mBuilder.setSpan(span, mStart, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
