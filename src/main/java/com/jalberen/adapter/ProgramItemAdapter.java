/*
 * Binds a list of audio tracks into rows and marks the row of the track the shared player is on.
 * Each bind asks XmPlayerManager for its current index and playing state, so the highlight changes
 * only when rows are rebound. A tap on a row's play icon is reported through the adapter's
 * child-click callback.
 */
package com.jalberen.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.TimeUtil;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import java.util.Locale;


public class ProgramItemAdapter extends BaseQuickAdapter<Track, BaseViewHolder> {
    private static final String TAG = "ProgramItemAdapter";
    private Context mContext;

    public ProgramItemAdapter(Context context) {
        super(R.layout.fragment_program_item_layout);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Track track) {
        TextView titleView = helper.getView(R.id.tv_title);

        // The player's index is read on every bind, so after the player moves to another track the
        // list must be rebound (for example by a notify call) before the colours and icons follow.
        int currentIndex = XmPlayerManager.getInstance(mContext).getCurrentIndex();
        DriverLogUtils.e(TAG,"convert===currentIndex="+currentIndex);
        DriverLogUtils.e(TAG,"convert===helper.getAdapterPosition()="+helper.getAdapterPosition());
        DriverLogUtils.e(TAG,"convert===getLayoutPosition="+helper.getLayoutPosition());
        DriverLogUtils.e(TAG,"convert===getOldPosition="+helper.getOldPosition());
        // Layout positions here run one ahead of the player index, so one row is taken to sit
        // above the first track: the row at layout position 3 matches player index 2.
        if (currentIndex==helper.getLayoutPosition()-1){
            titleView.setTextColor(mContext.getResources().getColor(R.color.color_00BE06));
            // In the current row, the playing image shows only while the player is playing. A
            // paused current track gets the stop image but keeps the green title.
            if (XmPlayerManager.getInstance(mContext).isPlaying()){
                Glide.with(mContext).load(R.mipmap.item_playing)
                        .into((ImageView) helper.getView(R.id.iv_play_state));
            }else {
                ((ImageView) helper.getView(R.id.iv_play_state)).setImageResource(R.mipmap.item_stop);
            }
        }else {
            ((ImageView) helper.getView(R.id.iv_play_state)).setImageResource(R.mipmap.paly_detail_item_play_icon);
            titleView.setTextColor(mContext.getResources().getColor(R.color.color_1A1A1A));
        }


        // Title, duration and play count are set only for a non-null track, while the colours
        // above are applied either way.
        if (track != null) {
            helper.setText(R.id.tv_title, track.getTrackTitle().trim());
            helper.setText(R.id.tv_all_time, TimeUtil.formatMinuteAndSecond(track.getDuration()));
            helper.setText(R.id.tv_play_allcount, getPlayCountDesc(track.getPlayCount()));
        }
        helper.addOnClickListener(R.id.iv_play_state);

    }

    /**
     * Shortens a play count for display. Counts below 10000 are printed as they are. Counts below
     * 100000000 are shown in units of 万 with two truncated decimals, so 123456 gives 12 and 3456 /
     * 100 = 34, read as "12.34万". Larger counts are shown in units of 亿, so 250000000 gives
     * "2.50亿". Negative counts show "0".
     */
    public String getPlayCountDesc(int playCount){
        String desc ;
        if(playCount <0){
            desc = "0";
        } else if(playCount < 10000){
            desc = String.valueOf(playCount);
        } else if(playCount < 100000000){
            desc = String.format(Locale.getDefault(),"%d.%02d万",playCount / 10000, playCount%10000 / 100);
        } else if(playCount > 100000000){

            desc = String.format(Locale.getDefault(),"%d.%02d亿",playCount / 100000000, playCount%100000000 / 1000000);
        } else {
            desc = "";
        }
        return desc;
    }
}
