/*
 * Shows the About screen, which holds a version label filled from the app's version name.
 * Navigation goes through start, and the base activity's lifecycle hooks load the layout, find the
 * label, set the title and then fill the label.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ManifestMetaDataUtil;

public class AboutUsActivity extends BaseActivity {
    private TextView mVersionTv;

    /**
     * Opens the screen with an empty bundle, because it needs no arguments. The fade transition is
     * applied only when the caller is an Activity, since a plain Context has no transition to
     * override.
     */
    public static void start(Context context, boolean isFinish) {
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, AboutUsActivity.class, isFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void initViews() {
        // initData writes to this label, so it depends on this lookup having run first.
        mVersionTv = findView(R.id.tv_version);
    }

    @Override
    protected void initObjects() {
        setTitle("关于我们");
        setBottomLineVisible();
    }

    @Override
    protected void initData() {
        // For a version name of "1.0" the label reads "V1.0".
        mVersionTv.setText("V" + ManifestMetaDataUtil.getVersionName(this));
    }

    @Override
    protected void setListener() {

    }


}
