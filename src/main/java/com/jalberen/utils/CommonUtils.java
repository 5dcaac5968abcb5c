/*
 * Static helpers over session data kept in SpUtils: clearing login state and reading the token,
 * user id and city id. It also has small formatters for phone checks, unread counts, download
 * speed and percentages. clearLoginData writes both SpUtils and the in-memory fields of
 * CommonSingleton, so the two stay in step after logout.
 */
package com.jalberen.utils;

import android.text.TextUtils;

import com.jalberen.manager.CommonSingleton;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 退出登录，清除本地的登录信息
     */
    public static void clearLoginData() {
        SpUtils.setLogin(false);
        SpUtils.setToken("");
        SpUtils.setUserId("");
        SpUtils.setJiuXiuLogin(false);
        // Also resets the in-memory copies, so readers of CommonSingleton do not keep the old
        // session after logout.
        CommonSingleton.getInstance().token = "";
        CommonSingleton.getInstance().userId = "";
    }

    public static String getToken() {
        return SpUtils.getToken();
    }

    public static String getUserId() {
        return SpUtils.getUserId();
    }

    public static String getCityId() {
        return SpUtils.getCityId();
    }

    /**
     * 手机号校验：11位，1开头
     */
    public static boolean isPhoneNumber(String phone) {
        return !TextUtils.isEmpty(phone) && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 未读消息数，超过99显示99+，没有则为空
     */
    public static String fillMsgCount(String count) {
        int num;
        try {
            // Null or non-numeric input such as "abc" makes parseInt throw, and the result is an
            // empty string, so no badge shows.
            num = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return "";
        }
        if (num <= 0) {
            return "";
        }
        // Example: 5 gives "5" and 150 gives "99+".
        return num > 99 ? "99+" : String.valueOf(num);
    }

    /**
     * 下载速度，speed单位为KB/s
     */
    public static String downSpeedFormat(int speed) {
        if (speed >= 1024) {
            // Example: 1536 KB/s is 1536 / 1024 = 1.5, shown as "1.5MB/s". The decimal separator
            // follows the default locale.
            return String.format(Locale.getDefault(), "%.1fMB/s", speed / 1024f);
        }
        return speed + "KB/s";
    }

    /**
     * 百分比（0-100）
     */
    public static long div(long current, long total) {
        if (total <= 0) {
            return 0;
        }
        // Integer division truncates, so current 1 and total 3 give 100 / 3 = 33. A total of zero
        // or less returns 0 instead of dividing.
        return current * 100 / total;
    }
}
