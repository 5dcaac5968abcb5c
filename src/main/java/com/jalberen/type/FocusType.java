/*
 * Holds the string codes for follow and unfollow; the source-retained type annotation lets lint
 * flag a String argument that is neither one.
 */
package com.jalberen.type;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class FocusType {

    private FocusType() {}

    @Retention(RetentionPolicy.SOURCE)

    @StringDef({FOCUS_ACTION, CANCEL_FOCUS_ACTION})
    public @interface type {

    }

    //关注动作
    public final static String FOCUS_ACTION = "1";

    //取消关注
    public final static String CANCEL_FOCUS_ACTION = "2";
}
