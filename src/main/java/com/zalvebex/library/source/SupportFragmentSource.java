/*
 * Carries out Source's operations through a support-library Fragment, so the host activity is
 * looked up on each call rather than stored.
 */
package com.zalvebex.library.source;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.content.Intent;

/**
 * Source backed by a support-library Fragment; results come back to the fragment.
 */
public class SupportFragmentSource extends Source {
    private Fragment mFragment;
    public SupportFragmentSource(Fragment fragment){
        this.mFragment = fragment;
    }
    @Override
    public Activity getActivity() {
        // Gives null while the fragment is not attached.
        return mFragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Support-library fragments accept only request codes that fit in the lower 16 bits; the
        // result returns to this fragment.
        mFragment.startActivityForResult(intent, requestCode);
    }
}
