/*
 * Builds a vertical list of tappable text rows, one per FilterWord, as the dialog's whole content.
 * Tapping a row dismisses the dialog and then hands that word to the listener, if one is set.
 */
package com.jalberen.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.List;

/**
 * 广告的“不喜欢”原因选择框：点一个原因即关闭并回调
 */
public class DislikeDialog extends Dialog {

    private OnDislikeItemClick mOnDislikeItemClick;

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public DislikeDialog(Context context, List<FilterWord> words) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels, for example 32 px at density 2.0. The result is used on all
        // four sides of each row.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // An empty list yields an empty dialog with nothing to tap.
        for (final FilterWord word : words) {
            TextView textView = new TextView(context);
            textView.setText(word.getName());
            textView.setPadding(padding, padding, padding, padding);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs. The listener is read at
                    // click time, so one set after construction still receives the word.
                    dismiss();
                    if (mOnDislikeItemClick != null) {
                        mOnDislikeItemClick.onItemClick(word);
                    }
                }
            });
            layout.addView(textView);
        }
        setContentView(layout);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
