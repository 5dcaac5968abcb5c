package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonUserActionListActivity;
import com.jalberen.adapter.UserActionAdapter;
import com.jalberen.bean.UserActionBean;
import com.jalberen.utils.DriverIntentUtil;

public class MyFocusPersonActivity extends BaseCommonUserActionListActivity {

    private static final String REQUEST_URL = "fans/getFocusUser";

    public static void start(Context activity, boolean isFinishCurrent) {
        DriverIntentUtil.redirect(activity, MyFocusPersonActivity.class, isFinishCurrent, new Bundle());
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle("我关注的人");
        setBottomLineVisible();
    }

    @Override
    public BaseQuickAdapter<UserActionBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        return new UserActionAdapter(this);
    }

    @Override
    protected View getCustomEmptyDataLayout() {
        return getBaseDefaultErrorView(4);
    }

    @Override
    protected boolean isItemDelete() {
        return true;
    }

    @Override
    public String requestUrl() {
        return REQUEST_URL;
    }
}
