/*
 * Carries out Source's operations on a plain Activity, so results of startActivityForResult are
 * delivered to that activity's onActivityResult.
 */
package com.zalvebex.library.source;

import android.app.Activity;
import android.content.Intent;

/**
 * Source backed by an Activity.
 */
public class ActivitySource extends Source {
    private Activity mActivity;
    /**
     * Keeps a strong reference to the activity for as long as this object lives.
     */
    public ActivitySource(Activity activity){
        this.mActivity = activity;
    }
    @Override
    public Activity getActivity() {
        return mActivity;
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
