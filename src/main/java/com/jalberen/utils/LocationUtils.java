/*
 * Reads longitude and latitude from the single "longitude;latitude" string stored by SpUtils.
 */
package com.jalberen.utils;

import android.text.TextUtils;

/**
 * 定位结果，SpUtils 中存为 "经度;纬度"
 */
public class LocationUtils {

    public static String getLongitude() {
        return getPart(0);
    }

    public static String getLatitude() {
        return getPart(1);
    }

    private static String getPart(int index) {
        String lola = SpUtils.getLoLa();
        if (TextUtils.isEmpty(lola)) {
            return "";
        }
        String[] parts = lola.split(";");
        // A missing part gives an empty string: for a stored "120.1" with no latitude, getLatitude
        // returns "".
        return parts.length > index ? parts[index] : "";
    }
}
