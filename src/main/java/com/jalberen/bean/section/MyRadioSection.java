/*
 * Wraps Albums for a sectioned list: each row is either a header carrying a title, or one album.
 */
package com.jalberen.bean.section;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.jalberen.bean.play.Albums;

public class MyRadioSection extends SectionEntity<Albums> {
    public MyRadioSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MyRadioSection(Albums albums) {
        super(albums);
    }
}
