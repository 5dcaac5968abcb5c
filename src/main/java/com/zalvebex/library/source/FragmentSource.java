/*
 * Carries out Source's operations through a framework Fragment, so the host activity is looked up
 * on each call rather than stored.
 */
package com.zalvebex.library.source;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

/**
 * Source backed by a framework Fragment; results come back to the fragment.
 */
public class FragmentSource extends Source {
    private Fragment mFragment;
    public FragmentSource(Fragment fragment){
        this.mFragment = fragment;
    }
    @Override
    public Activity getActivity() {
        // Gives null while the fragment is not attached to an activity.
        return mFragment.getActivity();
    }

    @Override
    public void startActivity(Intent intent) {
        mFragment.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The result comes back to this fragment's onActivityResult with the same request code.
        mFragment.startActivityForResult(intent, requestCode);
    }
}
