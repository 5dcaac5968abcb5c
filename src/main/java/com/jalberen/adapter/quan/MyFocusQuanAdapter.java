/*
 * Binds each QuanDetailBean to one my_focus_quan_item row, showing its name, new-post count and
 * total-post count and loading its icon through GlideEngine with the context given at
 * construction.
 */
package com.jalberen.adapter.quan;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.QuanDetailBean;
import com.jalberen.utils.Glide.GlideEngine;

public class MyFocusQuanAdapter extends BaseQuickAdapter<QuanDetailBean, BaseViewHolder> {
    private Context mContext;

    public MyFocusQuanAdapter(Context context) {
        super(R.layout.my_focus_quan_item);
        mContext = context;

    }

    @Override
    protected void convert(BaseViewHolder helper, QuanDetailBean item) {
        if(item!=null){
            helper.setText(R.id.tv_quan_name,item.communityName);
            helper.setText(R.id.tv_new_posts,"新帖 "+item.communityewFeeds);
            helper.setText(R.id.tv_all_posts,"共 "+item.communityAllFeeds+"帖子");
            GlideEngine.getInstance().loadQuanIcon(mContext,item.profileImage,(ImageView)helper.getView(R.id.iv_head_icon));
        }
        // Registered outside the null check, so the tv_focus tap reaches the adapter's child-click
        // listener on every row, even one whose item is null.
        helper.addOnClickListener(R.id.tv_focus);
    }
}
