/*
 * Describes one app advertisement as strings: title, image and detail links, type, and start and
 * end dates.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class AppAdBean implements Serializable {

    private static final long serialVersionUID = -7438736844779012570L;

    public String endDate;
    public String title;
    public String photoUrl;
    public String detailUrl;
    public String adType;
    public String startDate;

   
}
