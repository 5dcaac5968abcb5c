/*
 * Hosts the live hall screen by placing a LiveHallFragment into fl_content. The activity returns
 * false for both the built-in title layout and the inner immersion bar. initObjects instead styles
 * the status bar itself with ImmersionBar. initData then calls onTabSelected, which does the
 * fragment transaction.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.ixvavel.sixninexiu.fragment.LiveHallFragment;

public class LiveActivity extends BaseActivity {

    public static void start(Context context, boolean needFinish) {
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, LiveActivity.class, needFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_live;
    }

    @Override
    protected boolean userContainTopTitleViewLayout() {
        return false;
    }

    /**
     * Returns false so the status bar setup done in initObjects with ImmersionBar is the one
     * applied.
     */
    @Override
    protected boolean userInnerImmersionBar() {
        return false;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initObjects() {
        // Uses color_35A4DA for the status bar, makes content fit the system windows, and requests
        // dark status bar text.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_35A4DA)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();
    }

    @Override
    protected void initData() {
        onTabSelected();
    }

    @Override
    protected void setListener() {

    }


    /**
     * Skips the transaction when the fragment manager is already destroyed. Each call replaces
     * fl_content with a new LiveHallFragment. commitAllowingStateLoss lets the commit go through
     * even after state has been saved, and any Throwable is logged instead of propagating.
     */
    private void onTabSelected() {

        if (getSupportFragmentManager() != null && getSupportFragmentManager().isDestroyed()) {
            return;
        }

        try {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.fl_content, new LiveHallFragment());
            tx.commitAllowingStateLoss();
        } catch (Throwable e) {
            DriverLogUtils.e(e, true);
        }
    }


}
