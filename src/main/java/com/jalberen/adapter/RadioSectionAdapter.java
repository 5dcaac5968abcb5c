/*
 * Fills a sectioned list of albums: header rows show a title, and item rows show a rounded cover,
 * play-count text, album title, announcer nickname and a play-state icon. The icon shows the
 * playing image only when the shared player is playing and the row's album id equals
 * SpUtils.getAlbumId(); every other case shows the idle play icon. Taps on that icon go to the
 * adapter's child-click callback.
 */
package com.jalberen.adapter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.section.MyRadioSection;
import com.jalberen.utils.Glide.GlideEngine;
import com.jalberen.utils.SpUtils;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class RadioSectionAdapter extends BaseSectionQuickAdapter<MyRadioSection, BaseViewHolder> {

    private Context mContext;

    /**
     * Taken from the application singleton when the adapter is built, and used only for the player
     * lookup, so that call does not depend on the activity context.
     */
    private Application appContext = SampleApplicationLike.getInstance().getApplication();

    public RadioSectionAdapter(Context context) {
        super(R.layout.radio_section_item, R.layout.radio_section_head_item, null);
        mContext = context;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MyRadioSection item) {
        if (item != null) {
            helper.setText(R.id.tv_header, item.header);
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, MyRadioSection item) {
        // The last argument is the corner radius handed to GlideEngine.
        GlideEngine.getInstance().loadRoundedCorner(mContext, item.t.coverUrlMiddle,
                (ImageView) helper.getView(R.id.iv_head_icon),6);
        if (item != null) {
            if (item.t != null) {
                helper.setText(R.id.tv_good_count,item.t.playCountDesc);
            }
        }

        if (item != null) {
            if (item.t != null) {
                // The title and the nickname are set only when they are non-empty, and the title
                // is trimmed first.
                if (!TextUtils.isEmpty(item.t.albumTitle)) {
                    helper.setText(R.id.tv_album_name, item.t.albumTitle.trim());
                }
            }
        }

        if (item != null) {
            if (item.t != null) {
                if (item.t.announcer != null) {
                    if (!TextUtils.isEmpty(item.t.announcer.nickname)) {
                        helper.setText(R.id.tv_new_posts, item.t.announcer.nickname);
                    }
                }
            }
        }
        if (item.t != null) {
            // The playing state is read at bind time, so rows change their icon only when rebound
            // after the player starts, stops or switches album.
            if (XmPlayerManager.getInstance(appContext).isPlaying()) {
                if (item.t.id.equals(SpUtils.getAlbumId())) {
                    Glide.with(mContext).load(R.mipmap.item_playing)
                            .into((ImageView) helper.getView(R.id.iv_play_start));
                } else {
                    ((ImageView) helper.getView(R.id.iv_play_start)).setImageResource(R.mipmap.paly_detail_item_play_icon);
                }

            } else {
                ((ImageView) helper.getView(R.id.iv_play_start)).setImageResource(R.mipmap.paly_detail_item_play_icon);
            }
        } else {
            ((ImageView) helper.getView(R.id.iv_play_start)).setImageResource(R.mipmap.paly_detail_item_play_icon);
        }
        helper.addOnClickListener(R.id.iv_play_start);
    }


}
