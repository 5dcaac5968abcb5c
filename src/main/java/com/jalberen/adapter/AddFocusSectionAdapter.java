/*
 * Binds a sectioned list into rows: header rows show the section title, and entry rows show a
 * community name and icon from the wrapped item. The community id given to the constructor marks
 * one entry, which gets the color_F9F9F9 background while every other entry stays white.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.AddQuanBean;
import com.jalberen.bean.AddQuanSection;
import com.jalberen.utils.Glide.GlideEngine;

/**
 * 添加关注社区
 */
public class AddFocusSectionAdapter extends BaseSectionQuickAdapter<AddQuanSection, BaseViewHolder> {

    private Context mContext;
    /**
     * Id of the entry to highlight; when it is empty or null, no entry is highlighted.
     */
    private String mCommunityId;

    public AddFocusSectionAdapter(Context context, String communityId) {
        super(R.layout.add_focus_section_item, R.layout.add_focus_section_head_item, null);
        this.mContext = context;
        this.mCommunityId = communityId;
    }


    @Override
    protected void convertHead(BaseViewHolder helper, AddQuanSection item) {
        if (item != null) {
            helper.setText(R.id.tv_fouces_name, item.header);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AddQuanSection item) {
        if (item == null || item.t == null) {
            return;
        }
        helper.setText(R.id.tv_plat_name, item.t.communityName);
        GlideEngine.getInstance().loadQuanIcon(mContext, item.t.profileImage, (ImageView) helper.getView(R.id.iv_head));
        // Each branch sets the background explicitly because row views are reused; with id "7",
        // the row whose communityId is "7" gets color_F9F9F9, and a reused row that was
        // highlighted before goes back to white.
        if (!TextUtils.isEmpty(mCommunityId)) {
            if (mCommunityId.equals(item.t.communityId)) {
                helper.getView(R.id.ll_item).setBackgroundColor(mContext.getResources().getColor(R.color.color_F9F9F9));
            } else {
                helper.getView(R.id.ll_item).setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        } else {
            helper.getView(R.id.ll_item).setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

    }
}
