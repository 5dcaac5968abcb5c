/*
 * Numbers the five main bottom tabs 0 to 4 in the order square, radio, follow, message, mine; an
 * int marked with the type annotation is lint-checked against these.
 */
package com.jalberen.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class MainBottomViewType {

    private MainBottomViewType() {}

    @Retention(RetentionPolicy.SOURCE)


    @IntDef({SUQARE_TAB, RADIO_TAB, FOUCE_TAB, MSG_TAB, MY_TAB})
    public @interface type {

    }

    //广场tab
    public final static int SUQARE_TAB = 0;

    //电台tab
    public final static int RADIO_TAB = 1;

    //关注tab
    public final static int FOUCE_TAB = 2;

    //消息tab
    public final static int MSG_TAB = 3;

    //我的tab
    public final static int MY_TAB = 4;
}
