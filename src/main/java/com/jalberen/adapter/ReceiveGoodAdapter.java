/*
 * Shows message rows, each with the sender's avatar and name, a post excerpt, a time and an
 * optional post image. Taps on the post area go to the adapter's child-click callback.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.MessageBean;
import com.jalberen.view.CircleUserImageView;

public class ReceiveGoodAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
    private Context mContext;
    public ReceiveGoodAdapter(Context context) {
        super(R.layout.my_good_item);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageBean item) {
        if (item!=null){
            ImageView iconView=helper.getView(R.id.iv_feedimage);
            // Rows without an image hide the image view. Rows with one show it and load it
            // centre-cropped through loadPic.
            if (TextUtils.isEmpty(item.feedImage)){
                iconView.setVisibility(View.GONE);
            }else {
                iconView.setVisibility(View.VISIBLE);
                loadPic(iconView,item.feedImage);
            }

            View lineView=helper.getView(R.id.v_line);
            // The divider is hidden on the first row only, so lines appear between rows but not
            // above the list.
            if (helper.getLayoutPosition()==0){
                lineView.setVisibility(View.GONE);
            }else {
                lineView.setVisibility(View.VISIBLE);
            }

            helper.setText(R.id.tv_name,item.fromUserName);
            helper.setText(R.id.tv_content,item.feedContent);
            helper.setText(R.id.tv_time,item.updateDate);
            ((CircleUserImageView)helper.getView(R.id.iv_head_icon)).setUserInfo(item.fromUserPhotoUrl,item.fromUserId);
        }
        helper.addOnClickListener(R.id.ll_post_des);
    }
    /**
     * Loads the URL into the view with Glide, centre-cropped to fill the view.
     */
    public void loadPic(ImageView image, String imgUrl) {
        Glide.with(mContext).load(imgUrl).centerCrop()
                .into(image);
    }
}
