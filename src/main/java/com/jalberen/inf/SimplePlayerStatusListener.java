/*
 * Ximalaya player status listener that logs each player event. On a sound switch and on every
 * progress tick, it reads the player's current sound and pulls a title and cover URL out of it.
 * How it reads them depends on whether the sound is a Track, a Schedule or a Radio. It then
 * forwards these to an optional PlayStateListener. No other event reaches the listener, and
 * onError always reports false.
 */
package com.jalberen.inf;

import android.app.Application;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.TimeUtil;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

public class SimplePlayerStatusListener implements IXmPlayerStatusListener {
    private static final String TAG = "SimplePlayerStatusListener";
    /**
     * Captured once at class load; used only to reach the XmPlayerManager singleton.
     */
    private static final Application mAppcontext = SampleApplicationLike.getInstance().getApplication();
    private boolean isFirst=false;
    /**
     * Null when the no-argument constructor is used, in which case events are only logged.
     */
    private PlayStateListener mPlayStateListener;

    public SimplePlayerStatusListener() {
    }

    public SimplePlayerStatusListener(PlayStateListener mPlayStateListener) {
        this.mPlayStateListener = mPlayStateListener;
    }

    @Override
    public void onPlayStart() {
        DriverLogUtils.e(TAG,"onPlayStart");
    }

    @Override
    public void onPlayPause() {
        DriverLogUtils.e(TAG,"onPlayPause");
    }

    @Override
    public void onPlayStop() {
        DriverLogUtils.e(TAG,"onPlayStop");
    }

    @Override
    public void onSoundPlayComplete() {
        DriverLogUtils.e(TAG,"onSoundPlayComplete");
    }

    @Override
    public void onSoundPrepared() {
        DriverLogUtils.e(TAG,"onSoundPrepared");
    }

    /**
     * Title and cover come from the player's current sound, not from curModel; both models are
     * still passed on unchanged. With no current sound, nothing is forwarded.
     */
    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        DriverLogUtils.e(TAG,"onSoundSwitch====");
        PlayableModel playableModel = XmPlayerManager.getInstance(mAppcontext).getCurrSound();
        if (playableModel != null) {
            String title = null;
            String coverUrlLarge=null;
            // A Track gives its track title and large cover; its album id is only logged, and only
            // when an album is attached.
            if (playableModel instanceof Track) {

                Track track = (Track) playableModel;
                title = track.getTrackTitle();
                if (track.getAlbum()!=null){
                    track.getAlbum().getAlbumId();
                    DriverLogUtils.e(TAG,"===="+"AlbumId()===="+track.getAlbum().getAlbumId());
                }
                coverUrlLarge = track.getCoverUrlLarge();
            } else if (playableModel instanceof Schedule) {
                Schedule schedule = (Schedule) playableModel;
                title = schedule.getRelatedProgram().getProgramName();
                coverUrlLarge = schedule.getRelatedProgram().getBackPicUrl();
            } else if (playableModel instanceof Radio) {
                Radio radio = (Radio) playableModel;
                title = radio.getRadioName();
                coverUrlLarge = radio.getCoverUrlLarge();
            }
            if (mPlayStateListener!=null){
                mPlayStateListener.onSoundSwitch(lastModel,curModel,title,coverUrlLarge);
            }
            DriverLogUtils.e(TAG,"onSoundSwitch====title="+title);
        }
    }

    @Override
    public void onBufferingStart() {
        DriverLogUtils.e(TAG,"onBufferingStart");
    }

    @Override
    public void onBufferingStop() {
        DriverLogUtils.e(TAG,"onBufferingStop");
    }

    @Override
    public void onBufferProgress(int percent) {
        DriverLogUtils.e(TAG,"onBufferProgress=percent=="+percent);
    }

    /**
     * Runs on every progress tick. The listener is checked first, so no current-sound lookup
     * happens without one. currPos and duration are forwarded unchanged.
     */
    @Override
    public void onPlayProgress(int currPos, int duration) {
        String text = "[" + TimeUtil.formatTime(currPos) + "/" + TimeUtil.formatTime(duration) + "]";
        if (mPlayStateListener != null) {
            PlayableModel playableModel = XmPlayerManager.getInstance(mAppcontext).getCurrSound();
            if (playableModel!=null){
                String title=null;
                String coverUrlLarge=null;
                // Same three-way extraction as onSoundSwitch, so a change to one copy must be made
                // in the other as well.
                if (playableModel instanceof Track) {
                    Track track = (Track) playableModel;
                    title = track.getTrackTitle();
                    if (track.getAlbum()!=null){
                        track.getAlbum().getAlbumId();
                        DriverLogUtils.e(TAG,"===="+"AlbumId()===="+track.getAlbum().getAlbumId());
                    }
                    coverUrlLarge = track.getCoverUrlLarge();
                } else if (playableModel instanceof Schedule) {
                    Schedule schedule = (Schedule) playableModel;
                    title = schedule.getRelatedProgram().getProgramName();
                    coverUrlLarge = schedule.getRelatedProgram().getBackPicUrl();
                } else if (playableModel instanceof Radio) {
                    Radio radio = (Radio) playableModel;
                    title = radio.getRadioName();
                    coverUrlLarge = radio.getCoverUrlLarge();
                }
                if (mPlayStateListener != null) {
                    mPlayStateListener.onPlayProgress(currPos,duration,title,coverUrlLarge);
                }
                DriverLogUtils.e(TAG,"onSoundSwitch====title="+title);
            }

        }
    }

    @Override
    public boolean onError(XmPlayerException exception) {
        DriverLogUtils.e(TAG,"onError==="+exception.getMessage()+"---isPlaying---"+XmPlayerManager.getInstance(mAppcontext).isPlaying());
        // Always returns false after logging the message and whether the player is still playing.
        return false;
    }

    /**
     * title and coverUrl may be null when the current sound is not a Track, Schedule or Radio.
     */
    public interface PlayStateListener{
        void onPlayProgress(int currPos, int duration,String title,String coverUrl);
        void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel,String title,String coverUrl);
    }
}
