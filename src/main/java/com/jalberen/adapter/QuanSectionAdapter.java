/*
 * Fills a sectioned list of communities: header rows show a group title, and item rows show one
 * community's name, new and total post counts, description and icon. Rows whose item or wrapped
 * community is null are not filled.
 */
package com.jalberen.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.AddQuanSection;
import com.jalberen.utils.Glide.GlideEngine;

public class QuanSectionAdapter extends BaseSectionQuickAdapter<AddQuanSection, BaseViewHolder> {
    private Context mContext;

    public QuanSectionAdapter(Context context) {
        // The item layout and the header layout are passed in that order, and the data starts as
        // null to be supplied later.
        super(R.layout.quan_section_item, R.layout.quan_section_head_item, null);
        mContext = context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, AddQuanSection item) {
        if (item!=null){
            helper.setText(R.id.tv_fouces_name,item.header);
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, AddQuanSection item) {
        if (item!=null){
            if (item.t!=null){
                helper.setText(R.id.tv_plat_name,item.t.communityName);
                helper.setText(R.id.tv_new_post,"新帖 "+item.t.communityewFeeds);
                helper.setText(R.id.tv_all_post,"共 "+item.t.communityAllFeeds+" 帖子");
                helper.setText(R.id.tv_des, item.t.communityDesc);
                GlideEngine.getInstance().loadQuanIcon(mContext,item.t.profileImage,
                        helper.getView(R.id.iv_head));
            }

        }
    }


}
