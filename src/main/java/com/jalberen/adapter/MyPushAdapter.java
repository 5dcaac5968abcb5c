/*
 * Shows the user's posts. Each row gets a nine-image grid parsed from a semicolon-separated URL
 * string, a bottom bar bound through ItemBottomDesView, the time, the content and an optional
 * title. A constructor flag decides whether the delete icon appears, and the delete icon and the
 * four action buttons are registered as child click targets.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.view.ItemBottomDesView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;

public class MyPushAdapter extends BaseQuickAdapter<CommonListItemBean, BaseViewHolder> {

    private Context mContext;
    /**
     * Set once at construction and applied to every row.
     */
    private boolean isShowDelete;


    public MyPushAdapter(Context context,boolean isShowDelete) {
        super(R.layout.my_push_item);
        mContext = context;
        this.isShowDelete=isShowDelete;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonListItemBean item) {
        if (item != null) {
            helper.getView(R.id.iv_delete).setVisibility(isShowDelete?View.VISIBLE:View.GONE);
            NineGridView gridView = helper.getView(R.id.ngv_nineGrid);
            String imagesExtand = item.imagesExtand;
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // Each piece of imagesExtand becomes one ImageInfo that uses the same URL for
            // thumbnail and large image, so "a.jpg;b.jpg" gives two entries; String.split drops
            // trailing empty strings, so a trailing separator adds none.
            if (!TextUtils.isEmpty(imagesExtand)) {
                String[] split = imagesExtand.split(";");
                for (int i = 0; i < split.length; i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(split[i]);
                    info.setBigImageUrl(split[i]);
                    imageInfo.add(info);
                }
            }
            // A new grid adapter is set on every bind, so a reused grid never keeps the previous
            // row's images, even when the list is empty.
            NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(mContext, imageInfo);
            gridView.setAdapter(nineGridViewClickAdapter);

            ItemBottomDesView bottomDesView = helper.getView(R.id.tbd_view);
            bottomDesView.bindData(item);
            helper.setText(R.id.tv_time,item.createTimeDesc);
            helper.setText(R.id.tv_content, item.content);

            TextView view = helper.getView(R.id.tv_title);

            // An empty or null title hides the title view; a non-empty title makes it visible
            // again, because rows are reused.
            if (TextUtils.isEmpty(item.title)) {
                view.setVisibility(View.GONE);
            } else {
                helper.setText(R.id.tv_title, item.title);
                view.setVisibility(View.VISIBLE);
            }

            View viewById = helper.getView(R.id.v_space);
            // The spacer is hidden only on the first row.
            if (helper.getLayoutPosition() == 0) {
                viewById.setVisibility(View.GONE);
            } else {
                viewById.setVisibility(View.VISIBLE);
            }
        }

        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.tv_store, R.id.tv_share, R.id.tv_speak, R.id.tv_zan);
    }

    public void loadPic(ImageView ivBg, String url) {
        if (TextUtils.isEmpty(url)) {
            ivBg.setVisibility(View.GONE);
        } else {
            ivBg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).centerCrop().into(ivBg);
        }
    }
}
