/*
 * Holds one feed list row: author, community, text, image data, counts, and the viewer's collect
 * and favour flags.
 */
package com.jalberen.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing any
 * field stops earlier serialized copies from being read.
 */
public class CommonListItemBean implements Serializable {

    public String collectCount;
    public boolean collectDone;
    public String uid;
    public boolean isFix;
    public String communityId;
    public String commentCount;
    public String uidPhotoUrl;
    public String title;// 标题
    public String uidName;
    public String contentShort;
    public String id;
    public String createTimeDesc;// 发布时间
    public String content;
    public String imagesExtand;
    public String favourCount;// 点赞数量
    public boolean favourDone;
    public String platformName;// 所属平台
    public String communityName;
    public boolean extand;
    public String fid;

}
