/*
 * Holds two lists of Community entries, one recommended and one belonging to the user, and each
 * entry carries ids, names, a description, image links and an isFix flag. Both the outer and the
 * nested class are Serializable, so the whole tree can be serialized together.
 */
package com.jalberen.bean;

import java.io.Serializable;
import java.util.List;

public class AddQuanBean implements Serializable {

    private static final long serialVersionUID = -6586201745299570767L;
    public List<Community> recommendCommunity;
    public List<Community> userCommunity;


    public static class Community implements Serializable{
        private static final long serialVersionUID = 5580009372960067603L;
        public String communityAllFeeds;
        public String communityDesc;
        public String communityId;
        public String communityName;
        public String communityewFeeds;
        public String profileImage;
        public String backgroundImage;
        public boolean isFix;
    }
}
