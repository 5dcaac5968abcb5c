/*
 * Describes one comment in a feed discussion: who wrote it, its ids, counts and times, plus a
 * nested list of reply entries. Both classes are plain Serializable holders with public fields and
 * no logic. Most values, counts and ids included, are strings, so they stay null until set and
 * need parsing before use as numbers.
 */
package com.jalberen.bean.response;

import java.io.Serializable;
import java.util.List;

public class ChatListResponse implements Serializable {

    /**
     * cid : 2
     * content : fgdfgdf
     * fromUid : 11
     * id : 19
     * pid :
     * residualCount : 0
     * updateTime : 1528794151872
     * feedId : 13
     * feedUid : 1
     * commentCount : 0
     * fromUidPlatformName : WeChat
     * feedCommentCount : 3
     * commentPNMore : false
     * createTimeDesc : 4小时前
     */

    private static final long serialVersionUID = 8231019494191425340L;
    public String cid;
    public String content;
    public String fromUid;
    public String id;
    public String pid;
    public String residualCount;
    public String updateTime;
    public String feedId;
    public String feedUid;
    public String fromUidPhotoUrl;
    public String commentCount;
    public String fromUidName;
    public String fromUidPlatformName;
    public String feedCommentCount;
    /**
     * A real boolean, unlike the string counts beside it, so it defaults to false until set.
     */
    public boolean commentPNMore;
    public String createTimeDesc;
    /**
     * The reply entries under this comment, each a CommentFeedPNList with its own sender and
     * receiver fields.
     */
    public List<CommentFeedPNList> commentFeedPNList;


    /**
     * One nested reply: its sender (the fromUid fields), its receiver (the toUid fields), feed and
     * comment ids, counts and times. It has its own serialVersionUID, so its serialized form is
     * versioned apart from the outer class.
     */
    public static class CommentFeedPNList implements Serializable {

        private static final long serialVersionUID = 8639166687710148459L;
        /**
         * favourDone : false
         * toUidPhotoUrl :
         * toUid : 11
         * fromUidPlatformName : WeChat
         * feedId : 12
         * cid : 22
         * controlOperation : {"N":"删除","A":"举报"}
         * fromUid : 11
         * createTimeDesc : 5小时前
         * id : 47
         * updateTime : 1528731208347
         * commentCount : 0
         * favourCount : 0
         * createTime : 1528731208347
         * content : 沙发
         * toUidPlatformName : WeChat
         * pid :
         */

        public boolean favourDone;
        public String toUidPhotoUrl;
        public String toUid;
        public String fromUidPlatformName;
        public String feedId;
        public String cid;
        public String fromUid;
        public String createTimeDesc;
        public String fromUidPhotoUrl;
        public String id;
        public String updateTime;
        public String commentCount;
        public String favourCount;
        public String createTime;
        public String fromUidName;
        public String content;
        public String toUidName;
        public String toUidPlatformName;
        public String pid;
    }
}
