/*
 * Shows messages as toasts built from custom layouts, each created from the application context
 * that SampleApplicationLike returns. The single static mToast is cancelled before each new toast
 * is shown, so a toast from this class replaces the previous one from this class instead of
 * queueing behind it. Any exception thrown while building or showing a toast is caught and passed
 * to DriverLogUtils.e, so it never reaches the caller. The cornerToastCenter overloads all lead
 * into the two-argument version, which can add an icon.
 */
package com.jalberen.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;

/**
 * toast工具类
 */

public class ToastUtil {
    /**
     * Holds the last toast shown by any method here; it is replaced on every call and used only to
     * cancel that toast.
     */
    private static Toast mToast;

    /**
     * 提供统一的Toast风格
     */
    public static void toast(String msg) {
        try {
            // Null or empty text shows nothing and leaves the current toast on screen.
            if (TextUtils.isEmpty(msg)){
                return;
            }
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = new Toast(SampleApplicationLike.getInstance().getApplication());
            // Inflated with no parent, since the toast holds the view itself.
            View layout = LayoutInflater.from(SampleApplicationLike.getInstance().getApplication()).inflate(R.layout.view_toast, null);
            TextView text = (TextView) layout.findViewById(R.id.tv_toast);
            text.setText(TextUtils.isEmpty(msg) ? "" : msg.trim());

            mToast.setView(layout);
            mToast.show();
        } catch (Exception e) {
            DriverLogUtils.e(e, true);
        }
    }

    /**
     * The int goes to TextView.setText(int), so it is treated as a string resource id, not a
     * number to print. Unlike the String overloads, it has no empty check.
     */
    public static void toast(int msg) {

        try {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = new Toast(SampleApplicationLike.getInstance().getApplication());
            View layout = LayoutInflater.from(SampleApplicationLike.getInstance().getApplication()).inflate(R.layout.view_toast, null);
            TextView text = (TextView) layout.findViewById(R.id.tv_toast);
            text.setText(msg);

            mToast.setView(layout);
            mToast.show();
        } catch (Exception e) {
            DriverLogUtils.e(e, true);
        }
    }

    public static void toastCenter(String msg) {
        try {
            if (TextUtils.isEmpty(msg)){
                return;
            }
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = new Toast(SampleApplicationLike.getInstance().getApplication());
            View layout = LayoutInflater.from(SampleApplicationLike.getInstance().getApplication()).inflate(R.layout.view_toast, null);
            TextView text = (TextView) layout.findViewById(R.id.tv_toast);
            text.setText(TextUtils.isEmpty(msg)?"":msg.trim());
            mToast.setView(layout);
            // Same as toast(String), but centred on screen with no offset.
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();

        } catch (Exception e) {
            DriverLogUtils.e(e, true);
        }
    }


    public static void toastCenterLong(String msg) {
        try {
            if (TextUtils.isEmpty(msg)){
                return;
            }
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = new Toast(SampleApplicationLike.getInstance().getApplication());
            View layout = LayoutInflater.from(SampleApplicationLike.getInstance().getApplication()).inflate(R.layout.view_toast, null);
            TextView text = (TextView) layout.findViewById(R.id.tv_toast);
            text.setText(TextUtils.isEmpty(msg)?"":msg.trim());
            mToast.setView(layout);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            // Uses the long duration; the other methods keep the Toast default of LENGTH_SHORT.
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();

        } catch (Exception e) {
            DriverLogUtils.e(e, true);
        }
    }

    public static void cornerToastCenter(String msg) {
        // -1 is the marker for no icon in the two-argument version.
        cornerToastCenter(msg, -1);
    }

    public static void cornerToastCenter(int msgIcon) {
        // An empty message leaves the text view blank, so only the icon carries the content.
        cornerToastCenter("", msgIcon);
    }

    public static void cornerToastCenter(String msg, int msgIcon) {
        try {
            if (mToast != null) {
                mToast.cancel();
            }
            mToast = new Toast(SampleApplicationLike.getInstance().getApplication());
            // Uses a separate layout that has both a text view and an image view.
            View layout = LayoutInflater.from(SampleApplicationLike.getInstance().getApplication()).inflate(R.layout.view_common_toast, null);
            TextView text = (TextView) layout.findViewById(R.id.ToastTextView);
            text.setText(TextUtils.isEmpty(msg)?"":msg.trim());
            ImageView icon = (ImageView) layout.findViewById(R.id.ToastImageView);
            // With -1, the image view keeps whatever the layout sets.
            if (msgIcon != -1) {
                icon.setImageResource(msgIcon);
            }
            mToast.setView(layout);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();

        } catch (Exception e) {
            DriverLogUtils.e(e, true);
        }

    }

}
