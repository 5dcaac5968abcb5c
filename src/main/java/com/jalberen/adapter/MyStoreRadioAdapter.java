/*
 * Lists albums with their title, announcer nickname, play count and a rounded cover, and makes the
 * row container a child click target.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.play.Albums;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.Glide.GlideEngine;

public class MyStoreRadioAdapter extends BaseQuickAdapter<Albums, BaseViewHolder> {

    private Context mContext;

    public MyStoreRadioAdapter(Context context) {
        super(R.layout.my_store_radio_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Albums item) {
        // The divider decision uses the adapter position, while both the adapter and layout
        // positions are logged through DriverLogUtils.e.
        int position = helper.getAdapterPosition();
        DriverLogUtils.e("MyStoreRadioAdapter","adapterPosition=="+position);
        DriverLogUtils.e("MyStoreRadioAdapter","getLayoutPosition=="+helper.getLayoutPosition());

        // The divider is hidden on the first row only.
        if (position == 0) {
            helper.setVisible(R.id.v_line, false);
        } else {
            helper.setVisible(R.id.v_line, true);
        }
        helper.setText(R.id.tv_good_count, item.playCountDesc);

        if (item != null) {
            helper.setText(R.id.tv_album_name, item.albumTitle.trim());
            helper.setText(R.id.tv_new_posts,item.announcer.nickname);
            ImageView ivBg = helper.getView(R.id.iv_head_icon);
            // The cover is loaded from coverUrlMiddle, with 6 passed to GlideEngine as the corner
            // value.
            GlideEngine.getInstance().loadRoundedCorner(mContext,item.coverUrlMiddle,ivBg,6);
        }
        helper.addOnClickListener(R.id.fl_my_store);
    }

}
