/*
 * Describes a listed user with platform, name, id, feed count and photo; isFocus starts as true.
 */
package com.jalberen.bean;

public class UserActionBean {

    public String platform;
    public String name;// 用户昵称
    public String userId;



    public String feedCount;
    public String photoUrl;
    public String platformName;

    public boolean isFocus = true;

}
