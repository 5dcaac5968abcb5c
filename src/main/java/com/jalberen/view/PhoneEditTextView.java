/*
 * An EditText that reformats its own text after every change: spaces are removed, the digits are
 * regrouped by format, and the text is replaced only when it differs. mFormatting stops the
 * watcher from reacting to its own replace call. The listener always receives the character count
 * without spaces, whether or not formatting is on.
 */
package com.jalberen.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.util.AttributeSet;

import com.jalberen.inf.SimpleTextWatcher;

/**
 * 输入框：手机号按 3-4-4 加空格显示（setFormat(false) 时不格式化），并回调是否有内容和数字的位数
 */
public class PhoneEditTextView extends AppCompatEditText {

    private boolean mFormat = true;
    private boolean mFormatting;
    private TextChangedListener mTextChangedListener;

    public interface TextChangedListener {
        void onTextChanged(boolean isHasText);

        void onTextLength(int length);
    }

    public PhoneEditTextView(Context context) {
        this(context, null);
    }

    public PhoneEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The replace below fires this watcher again; the flag makes that nested call
                // return at once.
                if (mFormatting) {
                    return;
                }
                // Only spaces are stripped; any other characters stay and are counted.
                String digits = s.toString().replaceAll(" ", "");
                if (mFormat) {
                    String formatted = format(digits);
                    // Comparing first skips the replace when the text is already formatted.
                    if (!formatted.equals(s.toString())) {
                        mFormatting = true;
                        s.replace(0, s.length(), formatted);
                        mFormatting = false;
                    }
                }
                if (mTextChangedListener != null) {
                    mTextChangedListener.onTextChanged(digits.length() > 0);
                    mTextChangedListener.onTextLength(digits.length());
                }
            }
        });
    }

    public void setFormat(boolean format) {
        mFormat = format;
    }

    /**
     * Puts the cursor at the end of the new text.
     */
    public void setText(String text) {
        super.setText(text);
        setSelection(length());
    }

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        mTextChangedListener = textChangedListener;
    }

    /**
     * 13800138000 -> 138 0013 8000
     */
    private static String format(String digits) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Inserts a space before the 4th and 8th characters. Input longer than 11 continues
            // without further spaces: 12 digits "138001380001" give "138 0013 80001".
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }
}
