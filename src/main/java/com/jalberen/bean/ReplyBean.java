/*
 * Holds one reply as strings: sender and recipient ids, names, photos and platform names, parent
 * and comment ids, text, a count and times.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class ReplyBean implements Serializable{

    public String toUidPhotoUrl;
    public String updateTime;
    public String fromUidPlatformName;
    public String fromUidName;
    public String commentCount;
    public String fromUidPhotoUrl;
    public String toUidName;
    public String fromUid;
    public String toUid;
    public String pid;
    public String id;
    public String toUidPlatformName;
    public String cid;
    public String content;
    public String createTime;
}
