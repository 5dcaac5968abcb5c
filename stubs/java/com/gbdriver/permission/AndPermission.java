// Stand-in for the runtime-permission library's entry point (not served by the package
// registries). with(activity).runtime() starts a RuntimeRequest, which asks the real
// runtime-permission state.
package com.gbdriver.permission;

import android.app.Activity;

public class AndPermission {

    private final Activity mActivity;

    private AndPermission(Activity activity) {
        mActivity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public RuntimeRequest runtime() {
        return new RuntimeRequest(mActivity);
    }
}
