/*
 * Sorts URIs into UriDefine page types using a static UriMatcher. The static initializer registers
 * every type except NONE under its authority and path, using the constant's ordinal as the match
 * code. judgeNoneType reports whether a URI matches none of them. PATHPREFIX joins the "sqyc"
 * scheme, the same authority and a slash.
 */
package com.jalberen.push;

import android.app.Activity;
import android.content.UriMatcher;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 解析标准schema跳转
 */
public class WebSchemeRedirect {

    private static final UriMatcher URI_MATCHER;
    private static final String OPENURL_AUTHORITY = "app.example";
    private static final Pattern ID_PATTERN;
    public static String PATHPREFIX;

    /**
     * Constant order sets the match codes; since they are computed at class load, registration and
     * the values()[index] lookup always agree.
     */
    public enum UriDefine {
        NONE(null),
        HOMEPAGE("/specialDriver/homePage"),
        RECOMMEND("/specialDriver/recommend"),
        MESSAGECENTER("/specialDriver/messageCenter"),
        USERCENTER("/specialDriver/userCenter"),
        SPECIALUPGRADE("/specialDriver/specialUpgrade"),
        INVITEAWARD("/specialDriver/inviteAward"),
        BUSINESS("/business");

        final String path;
        /**
         * Set to OPENURL_AUTHORITY by the one-argument constructor; the two-argument constructor
         * allows another authority, though no constant uses it.
         */
        final String authority;

        UriDefine(String path) {
            this.path = path;
            this.authority = OPENURL_AUTHORITY;
        }

        UriDefine(String path, String authority) {
            this.path = path;
            this.authority = authority;
        }
    }

    static {
        // Matches a slash followed by one or more digits, with the digits captured in group 1.
        ID_PATTERN = Pattern.compile("/(\\d+)");
        // NO_MATCH as the root code makes unregistered URIs return -1.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        for (UriDefine def : UriDefine.values()) {
            // NONE has a null path and is never registered, so no URI can match it.
            if (def == UriDefine.NONE) continue;
            addURICompatible(def.authority, def.path, def.ordinal());
        }
        PATHPREFIX = "sqyc://" + OPENURL_AUTHORITY + "/";
    }

    private static void addURICompatible(String authority, String path, int code) {
        // Strips one leading slash, so "/specialDriver/homePage" is registered as
        // "specialDriver/homePage"; an empty path would throw at charAt(0), and no constant has
        // one.
        String newPath = (path != null && path.charAt(0) == '/') ? path.substring(1) : path;
        URI_MATCHER.addURI(authority, newPath, code);
    }

    private WebSchemeRedirect() {
    }


    public static boolean judgeNoneType(Uri uri) {
        UriDefine pageType = UriDefine.NONE;
        int index = URI_MATCHER.match(uri);
        // A NO_MATCH result of -1 fails the range check and leaves NONE, giving true; a URI
        // matching the recommend path returns code 2, which is RECOMMEND, giving false.
        if (index >= 0 && index < UriDefine.values().length) {
            pageType = UriDefine.values()[index];
        }
        if (pageType == UriDefine.NONE) {
            return true;
        } else {
            return false;
        }
    }


    public static void handleWebClick(Activity activity, Uri uri, String desc) {
    }
}
