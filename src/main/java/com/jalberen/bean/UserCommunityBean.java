/*
 * Holds one community's id, name, description, feed counts, and profile and background image
 * links, all as strings.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class UserCommunityBean implements Serializable {

    private static final long serialVersionUID = -6880932690952250664L;

    public String communityAllFeeds;
    public String communityDesc;
    public String communityName;
    public String communityewFeeds;
    public String profileImage;
    public String backgroundImage;
    public String communityId;

}
