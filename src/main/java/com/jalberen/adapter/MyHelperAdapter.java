/*
 * Renders assistant messages as one styled text block per row: convert stacks the title, the body,
 * an optional link line and a tail into tv_content. The link opens WebActivity through
 * ClickableSpanListener, and setClickableSpan builds the same kind of link over a whole string.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.bean.MessageBean;
import com.jalberen.utils.SpanUtils;

public class MyHelperAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {

    /**
     * Also read by ClickableSpanListener to resolve its link color.
     */
    public Context mContext;

    public MyHelperAdapter(Context context) {
        super(R.layout.item_my_helpler);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        if (item != null) {
            TextView tv_content = helper.getView(R.id.tv_content);
            SpanUtils spanUtils = SpanUtils.with(tv_content);

            // Each non-empty part is followed by two line breaks, while the tail ends the text
            // with none; a title "A", no body, a link and no tail give "A", a blank line, then
            // ">>>点我 查看活动详情" and two breaks.
            if (!TextUtils.isEmpty(item.assistantTitle)) {
                spanUtils.append(item.assistantTitle).appendLine().appendLine();
            }
            if (!TextUtils.isEmpty(item.assistantContent)) {
                spanUtils.append(item.assistantContent).appendLine().appendLine();
            }

            if (!TextUtils.isEmpty(item.redirctUrl)) {
                // The click span is set right after "点我" is appended, and it holds this item's
                // redirctUrl.
                spanUtils.append(">>>").append("点我").setClickSpan(new ClickableSpanListener(mContext, item.redirctUrl)).append(" 查看活动详情").appendLine().appendLine();
            }
            if (!TextUtils.isEmpty(item.assistantTail)) {
                spanUtils.append(item.assistantTail).create();
            } else {
                spanUtils.create();
            }
            // tv_title shows the update date, not the message title.
            helper.setText(R.id.tv_title, item.updateDate);
        }
    }

    /**
     * Wraps all of content in a link that opens url in WebActivity, drawn in color_3A86F9 with an
     * underline; the exclusive flags keep text inserted at either end out of the link.
     */
    public SpannableString setClickableSpan(Context context, String url, String content) {
        SpannableString spanString = new SpannableString(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.start(context, false, url);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                /*设置文字颜色*/
                ds.setColor(mContext.getResources().getColor(R.color.color_3A86F9));
                /*设置下划线*/
                ds.setUnderlineText(true);
            }
        };
        spanString.setSpan(clickableSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    /**
     * A non-static inner class, so it reads the adapter's mContext for its color while it opens
     * pages with its own stored context.
     */
    public class ClickableSpanListener extends ClickableSpan {
        public String url;
        public Context context;

        public ClickableSpanListener(Context context, String url) {
            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View widget) {
            WebActivity.start(context, false, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            /*设置文字颜色*/
            ds.setColor(mContext.getResources().getColor(R.color.color_3A86F9));
            /*设置下划线*/
            ds.setUnderlineText(true);
        }
    }

}
