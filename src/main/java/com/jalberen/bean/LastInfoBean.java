/*
 * Holds a feed record with author, community, text, images, counts and times. Here extand and
 * collectDone are strings, while the list row bean holds them as booleans, so values need
 * converting when moved between the two.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class LastInfoBean implements Serializable {

    private static final long serialVersionUID = -2515691108830966794L;

    public String collectCount;
    public String extand;
    public String createTime;
    public String contentShort;
    public String platformName;
    public String title;
    public String createTimeDesc;
    public String content;
    public String favourCount;
    public String communityId;
    public String communityName;
    public String uidName;
    public String fid;
    public String uidPhotoUrl;
    public String id;
    public String images;
    public String collectDone;
    public String updateTime;
    public String commentCount;
    public String uid;

}
