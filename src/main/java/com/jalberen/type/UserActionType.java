/*
 * Numbers the fan, focus, like and guest actions 0 to 3; this FOCUS_ACTION is the int 1, separate
 * from the String code in FocusType.
 */
package com.jalberen.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class UserActionType {

    private UserActionType() {}

    @Retention(RetentionPolicy.SOURCE)

    @IntDef({FAN_ACTION, FOCUS_ACTION, GOOD_ACTION, GUEST_ACTION})
    public @interface type {

    }

    //粉丝
    public final static int FAN_ACTION = 0;

    //关注
    public final static int FOCUS_ACTION = 1;

    //点赞
    public final static int GOOD_ACTION = 2;

    //来宾
    public final static int GUEST_ACTION = 3;
}
