// Stand-in for the runtime-permission library's request builder (not served by the package
// registries). start() checks each permission with ContextCompat.checkSelfPermission: when all are
// granted, onGranted runs at once. Otherwise a headless support fragment (tag TAG) asks the system
// for the missing ones and, on the answer, checks the real state again: onGranted with all the
// permissions, or onDenied with the ones still refused. An activity that is not a FragmentActivity
// cannot receive the answer: the system is asked, and onDenied gets the missing ones at once.
package com.gbdriver.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimeRequest {

    public static final String TAG = "com.gbdriver.permission.RuntimeRequest";
    // A support fragment's request code must fit in 16 bits.
    private static final int REQUEST_CODE = 0x0A11;

    private final Activity mActivity;
    private String[] mPermissions = new String[0];
    private Action<List<String>> mGranted;
    private Action<List<String>> mDenied;

    RuntimeRequest(Activity activity) {
        mActivity = activity;
    }

    public RuntimeRequest permission(String... permissions) {
        mPermissions = permissions != null ? permissions.clone() : new String[0];
        return this;
    }

    public RuntimeRequest onGranted(Action<List<String>> granted) {
        mGranted = granted;
        return this;
    }

    public RuntimeRequest onDenied(Action<List<String>> denied) {
        mDenied = denied;
        return this;
    }

    public void start() {
        List<String> missing = refused(mActivity, mPermissions);
        if (missing.isEmpty()) {
            report(missing);
        } else if (mActivity instanceof FragmentActivity) {
            RequestFragment fragment = new RequestFragment();
            fragment.mRequest = this;
            fragment.mAsk = missing.toArray(new String[0]);
            ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
        } else {
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_CODE);
            report(missing);
        }
    }

    private void report(List<String> refused) {
        if (refused.isEmpty()) {
            if (mGranted != null) {
                mGranted.onAction(new ArrayList<>(Arrays.asList(mPermissions)));
            }
        } else if (mDenied != null) {
            mDenied.onAction(refused);
        }
    }

    private static List<String> refused(Context context, String[] permissions) {
        List<String> refused = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        return refused;
    }

    /**
     * Asks the system once and hands the answer back to its request. Recreated by the system
     * (after a configuration change) it has no request left and only removes itself.
     */
    public static class RequestFragment extends Fragment {

        RuntimeRequest mRequest;
        String[] mAsk;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mRequest == null) {
                remove();
                return;
            }
            requestPermissions(mAsk, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || mRequest == null) {
                return;
            }
            RuntimeRequest request = mRequest;
            mRequest = null;
            remove();
            request.report(refused(request.mActivity, request.mPermissions));
        }

        private void remove() {
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
