/*
 * Shows a full-width agreement dialog whose body text is built in initData, with the bracketed
 * privacy-agreement title made tappable. initView must run first, since initData and setListener
 * both use the two views it finds. Tapping the title opens WebActivity on the agreement page, and
 * tapping agree dismisses the dialog and records acceptance through SpUtils.
 */
package com.jalberen.fragment.dialog;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.activity.webview.WebActivity;
import com.jalberen.fragment.base.BaseDialogFragment;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.utils.SpUtils;
import com.jalberen.utils.SpanUtils;
import com.jalberen.view.ClickableMovementMethod;

public class AgreementDialog extends BaseDialogFragment {

    private TextView mContentTv;
    private TextView mAgreeTv;

    @Override
    public void initView(View view) {
        mContentTv = view.findViewById(R.id.tv_content);
        mAgreeTv = view.findViewById(R.id.tv_agree);
    }

    /**
     * The empty Bundle makes arguments non-null, which is the condition initData checks before it
     * builds the text.
     */
    public static AgreementDialog getInstance() {
        AgreementDialog dialog = new AgreementDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    protected void setListener() {
        mAgreeTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Dismisses first, then stores true; nothing in this class ever stores false.
                dismissDialog();
                SpUtils.setAgreement(true);
            }
        });
    }

    @Override
    public void initData(View view, Bundle arguments) {
        // The agreement text is built only when arguments is non-null. With null,
        // tv_content keeps whatever the layout gives it.
        if (arguments != null) {
            // setClickSpan attaches the span only to the segment appended just before it, so only
            // the bracketed title is tappable. The movement method is what lets a TextView pass
            // taps on to a ClickableSpan.
            SpanUtils.with(mContentTv)
                    .append("为了给您提供优质的服务，司机圈将会使用您的部分信息，请在使用前查看并同意")
                    .append("《隐私协议》").setClickSpan(setClickableSpan(), ClickableMovementMethod.getInstance())
                    .append("，若不同意，将无法正常的使用我们的产品和服务。")
                    .appendLine()
                    .append("一、储存空间(必须)").appendLine().append("读写帖子图片的相关数据，节省每次浏览帖子的流量。")
                    .appendLine()
                    .append("二、位置信息(非必需)").appendLine().append("提供精确定位信息，推荐相关的内容，精准匹配。")
                    .appendLine()
                    .append("三、电话信息(非必需)").appendLine().append("用于保障播放音乐时电话能正常的接听。")
                    .create();
        }
    }

    /**
     * 设置隐私协议连接点击事件
     */
    public ClickableSpan setClickableSpan() {
        // Each call builds a new span, and its methods read mContext when it is clicked or drawn,
        // not when it is created.
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebActivity.start(mContext, false, "https://www.company.example/privacy_user.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // The super call applies the paint's default link color and underline, so the
                // color and underline setting after it must come second or they would be
                // overwritten.
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.color_00BE06));
                ds.setUnderlineText(false);
            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_agreement;
    }

    @Override
    protected View getDialogView() {
        return null;
    }

    @Override
    protected int getDialogTheme() {
        return R.style.scale_dialog_theme;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
