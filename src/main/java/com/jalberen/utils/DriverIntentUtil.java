/*
 * Starts activities from any Context and can close the current one. Every path builds its Intent
 * through buildIntent, so extras and flags are set the same way. redirectForResult falls back to a
 * plain redirect when the context is not an Activity, because only an Activity can receive a
 * result. pickPhotoFromStorage opens the system image picker and expects the result under
 * REQUEST_PICK_PHOTO.
 */
package com.jalberen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class DriverIntentUtil {

    /**
     * 相册选图的请求码，BaseWebActivity 在 onActivityResult 中按此码处理
     */
    public static final int REQUEST_PICK_PHOTO = 20000;

    /**
     * @param finishCurrent true 时清除目标页面之上的页面，并关闭当前页面
     */
    public static void redirect(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle) {
        context.startActivity(buildIntent(context, cls, finishCurrent, bundle));
        // finish runs only after startActivity, and only for an Activity context. A non-Activity
        // context still starts the target, but nothing is finished.
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void redirectForResult(Context context, Class<?> cls, boolean finishCurrent, Bundle bundle, int requestCode) {
        if (!(context instanceof Activity)) {
            // Without an Activity there is no onActivityResult to return to, so the request code
            // is dropped.
            redirect(context, cls, finishCurrent, bundle);
            return;
        }
        ((Activity) context).startActivityForResult(buildIntent(context, cls, finishCurrent, bundle), requestCode);
        if (finishCurrent) {
            ((Activity) context).finish();
        }
    }

    public static void pickPhotoFromStorage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    private static Intent buildIntent(Context context, Class<?> cls, boolean clearTop, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Android requires NEW_TASK when an activity is started from a context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
