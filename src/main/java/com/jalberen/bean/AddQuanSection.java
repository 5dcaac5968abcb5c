/*
 * Wraps Community entries as SectionEntity rows: one constructor builds a header row with a title,
 * and the other builds a data row.
 */
package com.jalberen.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class AddQuanSection extends SectionEntity<AddQuanBean.Community> {
    public AddQuanSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
    public AddQuanSection(AddQuanBean.Community community) {
        super(community);
    }
}
