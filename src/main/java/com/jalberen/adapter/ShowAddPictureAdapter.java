/*
 * Shows picked images in a grid, followed by an add tile marked by the ADD string while fewer than
 * nine entries are listed. setNewData strips the tile and appends it again at the end when there
 * is room. convert draws either the tile or an image with its delete button, and both views report
 * taps to the adapter's child-click callback.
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

import java.util.ArrayList;
import java.util.List;

public class ShowAddPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;
    public static String ADD = "add-pic";

    public ShowAddPictureAdapter(Context context) {
        super(R.layout.add_picture_item);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.iv_delete);
        // The add tile hides the delete button and uses its own background. A picture row clears
        // that background so a recycled view does not keep it.
        if (TextUtils.equals(ADD, item)) {
            ((ImageView) helper.getView(R.id.iv_show_image)).setImageResource(R.mipmap.add_picture_icon);
            ((ImageView) helper.getView(R.id.iv_show_image)).setBackgroundResource(R.drawable.add_picture_bg);
            helper.getView(R.id.iv_delete).setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(item).centerCrop()
                    .into(((ImageView) helper.getView(R.id.iv_show_image)));
            ((ImageView) helper.getView(R.id.iv_show_image)).setBackground(null);
            helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);

        }

        helper.addOnClickListener(R.id.iv_show_image);

    }

    @Override
    public void setNewData( List<String> data) {
        // data must not be null, since the ArrayList copy constructor throws on null.
        data = new ArrayList<>(data);
        if (mData==null){
            mData=new ArrayList<>();
        }else {
            mData.clear();
        }

        // data was copied before clear(), so passing getData() itself keeps its entries.
        mData.addAll(data);
        // List.remove(Object) drops only the first ADD entry.
        mData.remove(ADD);
        // The tile is appended only when there are fewer than nine entries: eight pictures give
        // nine entries with the tile, while nine pictures get no tile.
        if (mData.size()<9){
            mData.add(ADD);
        }
        super.setNewData(mData);
    }
}
