/*
 * Numbers the bottom-bar descriptions for like, comment, share and store from 0 to 3.
 */
package com.jalberen.type;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ItemBottomDesViewType {

    private ItemBottomDesViewType() {}

    /**
     * SOURCE retention means the type annotation only serves lint checks that an int is one of
     * these four.
     */
    @Retention(RetentionPolicy.SOURCE)

    @IntDef({DIANZAN_BOTTOM_DES, COMMENT_BOTTOM_DES, SHARE_BOTTOM_DES, STORE_BOTTOM_DES})
    public @interface type {

    }

    //点赞底部栏的描述
    public final static int DIANZAN_BOTTOM_DES = 0;

    //评论底部栏的描述
    public final static int COMMENT_BOTTOM_DES = 1;

    //分享底部栏的描述
    public final static int SHARE_BOTTOM_DES = 2;

    //收藏底部栏的描述
    public final static int STORE_BOTTOM_DES = 3;
}
