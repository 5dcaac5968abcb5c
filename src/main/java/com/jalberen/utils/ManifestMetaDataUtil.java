/*
 * Reads values about the running app from the PackageManager: a meta-data entry by key, the
 * version code and name, and the app label. A failed lookup is logged and replaced with a default,
 * either an empty string or 0, so NameNotFoundException never reaches the caller.
 */
package com.jalberen.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中的 meta-data 和版本信息
 */
public class ManifestMetaDataUtil {

    private static final String TAG = "ManifestMetaDataUtil";

    public static String getString(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it, metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Any meta-data type is turned into text; for example, an integer value 5 gives
                // "5". A missing key or absent metaData falls through to "".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            DriverLogUtils.e(TAG, e);
        }
        return "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 marks a failed lookup.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getAppName(Context context) {
        // The label is a CharSequence and may come from a string resource; String.valueOf turns it
        // into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            DriverLogUtils.e(TAG, e);
            return null;
        }
    }
}
