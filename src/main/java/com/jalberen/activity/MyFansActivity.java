package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonUserActionListActivity;
import com.jalberen.adapter.UserActionAdapter;
import com.jalberen.bean.UserActionBean;
import com.jalberen.utils.DriverIntentUtil;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseCommonUserActionListActivity {

    private static final String REQUEST_URL = "fans/getFans";

    public static void start(Context activity, boolean isClearTop) {
        DriverIntentUtil.redirect(activity, MyFansActivity.class, isClearTop, new Bundle());
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle("我的粉丝");
        setBottomLineVisible();
    }

    @Override
    public String requestUrl() {
        return REQUEST_URL;
    }

    @Override
    public BaseQuickAdapter<UserActionBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        return new UserActionAdapter(this);
    }
}
