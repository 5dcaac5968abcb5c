/*
 * Shows saved posts. Each row has an optional nine-image grid built from a semicolon-separated URL
 * string, the author's avatar and name, the platform, the content, an optional title, a bottom
 * stats bar and, when enabled, a time label. The four action buttons are registered as child click
 * targets.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.view.CircleUserImageView;
import com.jalberen.view.ItemBottomDesView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;

public class MyStoreAdapter extends BaseQuickAdapter<CommonListItemBean,BaseViewHolder> {
    private Context mContext;
    /**
     * Stays false with the one-argument constructor, so that form never shows the time label.
     */
    private boolean isShowTime;

    public MyStoreAdapter(Context context){
        super(R.layout.my_recommend_item);
        mContext=context;
    }

    public MyStoreAdapter(Context context, boolean isShowTime){
        super(R.layout.my_recommend_item);
        mContext=context;
        this.isShowTime=isShowTime;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonListItemBean item) {
        NineGridView gridView = helper.getView(R.id.ngv_nineGrid);
        String imagesExtand = item.imagesExtand;
        ArrayList<ImageInfo> imageInfo = new ArrayList<>();
        // The grid is hidden when there are no images and rebuilt on each bind otherwise; "a;b"
        // gives two ImageInfo entries, each using one URL for both thumbnail and large image.
        if (!TextUtils.isEmpty(imagesExtand)){
            String []split=imagesExtand.split(";");
            for (int i=0;i<split.length;i++){
                ImageInfo info=new ImageInfo();
                info.setThumbnailUrl(split[i]);
                info.setBigImageUrl(split[i]);
                imageInfo.add(info);
            }
            gridView.setVisibility(View.VISIBLE);
            NineGridViewClickAdapter nineGridViewClickAdapter=new NineGridViewClickAdapter(mContext,imageInfo);
            gridView.setAdapter(nineGridViewClickAdapter);
        }else {
            gridView.setVisibility(View.GONE);
        }
        if (item!=null){
            CircleUserImageView userImageView = helper.getView(R.id.iv_head_icon);
            userImageView.setUserInfo(item.uidPhotoUrl,item.uid);

            helper.setText(R.id.tv_name,item.uidName);
            helper.setText(R.id.tv_plat_name,item.platformName);
            helper.setText(R.id.tv_content,item.content);
            View view = helper.getView(R.id.v_space);

            // The spacer is hidden only on the first row.
            if (helper.getLayoutPosition()==0){
                view.setVisibility(View.GONE);
            }else {
                view.setVisibility(View.VISIBLE);
            }
            //回复量，点赞量
            ItemBottomDesView bottomDesView = helper.getView(R.id.tbd_view);
            bottomDesView.bindData(item);

            TextView viewById = helper.getView(R.id.tv_title);
            // The title view is hidden when the title is empty and shown and filled otherwise,
            // because views are reused.
            if (TextUtils.isEmpty(item.title)){
                viewById.setVisibility(View.GONE);
            }else {
                helper.setText(R.id.tv_title,item.title);
                viewById.setVisibility(View.VISIBLE);
            }

        }
        TextView view = helper.getView(R.id.tv_timedes);
        // When isShowTime is true, tv_timedes shows createTimeDesc; otherwise it is hidden.
        if (isShowTime){
            view.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_timedes,item.createTimeDesc);
        }else {
            view.setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.tv_store,R.id.tv_share,R.id.tv_speak,R.id.tv_zan);
    }



}
