/*
 * Carries share data for a feed as strings: title, content, photo, share link, feed and author
 * ids, and a shareSign value.
 */
package com.jalberen.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {


    private static final long serialVersionUID = -192794341083014110L;

    public String shareSign;
    public String content;
    public String feedId;
    public String shareFeedUrl;
    public String title;
    public String feedUid;
    public String photoUrl;
}
