/*
 * Popup window on BasePopupWindow whose content view is inflated from the popwindow_post layout
 * through createPopupById.
 */
package com.jalberen.popwindow;

import android.content.Context;
import android.view.View;

import com.jalberen.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 帖子详情弹窗
 */
public class PostDetailPop extends BasePopupWindow {

    public PostDetailPop(Context context) {
        // The base class is set up first, so initView runs after the popup exists.
        super(context);
        initView(context);
    }

    @Override
    public View onCreateContentView() {
        View inflate = createPopupById(R.layout.popwindow_post);
        return inflate;
    }

    private void initView(Context context) {
    }

    public void bindData(boolean isLogin) {

    }
}
