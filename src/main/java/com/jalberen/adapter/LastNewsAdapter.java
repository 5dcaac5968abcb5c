/*
 * Adapter over the follow-person row layout that binds no item fields and only registers the
 * follow button as a child click target.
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
import com.jalberen.bean.LastInfoBean;

public class LastNewsAdapter extends BaseQuickAdapter<LastInfoBean, BaseViewHolder> {

    private Context mContext;

    public LastNewsAdapter(Context context) {
        super(R.layout.focus_person_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LastInfoBean item) {
        helper.addOnClickListener(R.id.tv_focus);
    }

    /**
     * Hides the image view when the url is empty or null; otherwise it shows the view and loads
     * the url with Glide, center-cropped.
     */
    public void loadPic(ImageView ivBg, String url) {
        if (TextUtils.isEmpty(url)) {
            ivBg.setVisibility(View.GONE);
        } else {
            ivBg.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).centerCrop().into(ivBg);
        }
    }
}
