/*
 * Codes the five list failure and empty states (network error, no data, load error, no comments,
 * no follows) as 0 to 4, so one int carries which case a list hit.
 */
package com.jalberen.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 列表数据的错误类型
 */
public final class ListDataErrorType {

    private ListDataErrorType() {}

    @Retention(RetentionPolicy.SOURCE)

    @IntDef({NET_ERROR, NO_DATA, LOAD_ERROR, NO_COMMENT, NO_FOCUS})
    public @interface type {

    }

    //网络错误
    public final static int NET_ERROR = 0;

    //没有数据
    public final static int NO_DATA = 1;

    //加载出错
    public final static int LOAD_ERROR = 2;

    //没有评论内容
    public final static int NO_COMMENT = 3;

    //这还没有关注任何司机
    public final static int NO_FOCUS = 4;
}
