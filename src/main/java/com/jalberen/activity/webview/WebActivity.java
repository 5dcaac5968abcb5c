/*
 * Opens BaseWebActivity's screen from flat arguments and applies the white title style after the
 * base setup has run. Header visibility is not chosen by the caller but worked out from the url's
 * appHideTitle query parameter, and the result is put into the same extras keys that the base
 * class reads.
 */
package com.jalberen.activity.webview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalberen.utils.DriverIntentUtil;

public class WebActivity extends BaseWebActivity {

    public static void start(Context context, boolean finishThis, String title, String url, boolean canBack, boolean canShare, boolean fixedTitle) {
        // Delegates with isLogin set to true.
        start(context, finishThis, title, url, canBack, canShare, fixedTitle, true);
    }

    public static void start(Context context, boolean finishThis, String title, String url, boolean canBack, boolean canShare, boolean fixedTitle, boolean isLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("can_go_back", canBack);
        bundle.putBoolean("show_header", isSelfHeader(url));
        bundle.putBoolean("fixed_title", fixedTitle);
        bundle.putBoolean("is_login", isLogin);

        DriverIntentUtil.redirect(context, WebActivity.class, finishThis, bundle);
    }

    public static void startForResult(Context context, boolean finishThis, String title, String url, boolean canBack, boolean canShare, boolean fixedTitle, int requestCode, boolean isLogin) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("can_go_back", canBack);
        bundle.putBoolean("show_header", isSelfHeader(url));
        bundle.putBoolean("fixed_title", fixedTitle);
        bundle.putBoolean("is_login", isLogin);

        DriverIntentUtil.redirectForResult(context, WebActivity.class, finishThis, bundle, requestCode);
    }

        /**
         * Puts only the url and the derived header flag, so the title starts empty and can_go_back
         * defaults to true in parseBundle.
         */
        public static void start(Context context, boolean finishThis, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("show_header", isSelfHeader(url));
        DriverIntentUtil.redirect(context, WebActivity.class, finishThis, bundle);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleStyleWhite();
    }

    /**
     * Returns false for an empty url or when appHideTitle is exactly "1"; for example,
     * "...?appHideTitle=1" hides the header, while a missing or other value shows it. A parse
     * exception, such as one raised for an opaque url, is swallowed and the header is shown.
     */
    private static boolean isSelfHeader(String url) {

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        try {
            Uri uri = Uri.parse(url);
            String filed = uri.getQueryParameter("appHideTitle");
            if ("1".equals(filed)) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }
}
