/*
 * Describes a followed user as strings: id, name, photo, platform code and name, and feed count.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class FocusUserInfoBean implements Serializable {

    private static final long serialVersionUID = -3618370440983645188L;

    public String platform;
    public String name;// 用户昵称
    public String userId;
    public String photoUrl;
    public String feedCount;
    public String platformName;

}
