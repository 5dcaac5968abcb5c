/*
 * A centred TextView whose target method sets the title and a top compound drawable from a
 * ShareTarget, then returns this for chaining.
 */
package com.jalberen.fragment.dialog.share;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * 分享面板中的一项：图标在上、平台名在下
 */
public class ShareImageTextView extends AppCompatTextView {

    public ShareImageTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Sets a 6dp gap between icon and title, for example 18 px at density 3.0.
        setCompoundDrawablePadding((int) (6 * context.getResources().getDisplayMetrics().density));
    }

    public ShareImageTextView target(ShareTargetHelper.ShareTarget target) {
        setText(target.title);
        setCompoundDrawablesWithIntrinsicBounds(0, target.iconId, 0, 0);
        return this;
    }
}
