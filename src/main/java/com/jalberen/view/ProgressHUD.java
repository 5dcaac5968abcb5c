/*
 * Builds and shows a loading dialog in one call. The layout is vertical, with a spinner and, when
 * message is not empty, white text below it. The window's own background is made transparent, so
 * only the layout's dark translucent box shows. The dialog is returned so the caller can dismiss
 * it.
 */
package com.jalberen.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框：转圈和可选的文字
 */
public class ProgressHUD extends Dialog {

    public ProgressHUD(Context context) {
        super(context);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean cancelable) {
        ProgressHUD dialog = new ProgressHUD(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels with truncation: density 2.75 gives 44.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Black with alpha 0xCC, about 80 percent opaque.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            textView.setText(message);
            layout.addView(textView);
        }
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // Outside taps never close the dialog; cancelable only decides whether the back key does.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        return dialog;
    }
}
