/*
 * Platform ids as plain int constants; the source-retention IntDef lets lint check that annotated
 * parameters receive one of these four values.
 */
package com.jalberen.fragment.dialog.share;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 分享的平台(QZONE,QQ,WX,WX_TIMELINE)
 *
 */
public class SharePlatform {
    @IntDef({QZONE, QQ, WX, WX_TIMELINE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Platform {
    }

    public static final int QZONE = 1;
    public static final int QQ = 0;
    public static final int WX = 2;
    public static final int WX_TIMELINE = 3;
}
