/*
 * Returns device data: an identifier, the brand and model, and the Android release. getIMEI gets
 * the application through SampleApplicationLike, so callers pass no Context.
 */
package com.jalberen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalberen.app.SampleApplicationLike;

/**
 * 设备信息
 */
public class PhoneUtils {

    private static final String TAG = "PhoneUtils";

    /**
     * 设备唯一标识：有电话权限时取IMEI，否则取 ANDROID_ID
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = SampleApplicationLike.getInstance().getApplication();
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission, getDeviceId throws SecurityException, which is caught
            // below, and the id stays null.
            imei = manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            DriverLogUtils.e(TAG, e);
        }
        // Falls back to ANDROID_ID when the device id is null or empty.
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never returns null; the result is an empty string if both sources give nothing.
        return imei == null ? "" : imei;
    }

    public static String getMobelBrand() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
