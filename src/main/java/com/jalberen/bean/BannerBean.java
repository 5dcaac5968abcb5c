/*
 * Holds one banner record as strings: the same fields as an app ad, plus an id and create and
 * update dates.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class BannerBean implements Serializable {

    private static final long serialVersionUID = -5331630140235350496L;

    public String adType;
    public String createDate;
    public String startDate;
    public String photoUrl;
    public String id;
    public String title;
    public String detailUrl;
    public String updateDate;
    public String endDate;

   
}
