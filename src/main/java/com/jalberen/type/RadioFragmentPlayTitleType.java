/*
 * Codes the play-title states as 0 last played, 1 playing, 2 stopped and 3 unknown; the type
 * annotation lets lint reject any other int.
 */
package com.jalberen.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class RadioFragmentPlayTitleType {

    private RadioFragmentPlayTitleType() {}

    @Retention(RetentionPolicy.SOURCE)

    @IntDef({LAST_PLAY, ON_PLAYING, STOP_PLAY, UNKOWN_STATE})
    public @interface type {

    }

    //上次播放
    public final static int LAST_PLAY = 0;

    //正在播放
    public final static int ON_PLAYING = 1;

    //停止播放
    public final static int STOP_PLAY = 2;

    //未知状态
    public final static int UNKOWN_STATE = 3;
}
