/*
 * Opens the player screen for a radio album and decides whether the album's tracks must be fetched
 * first. getTracks asks the Ximalaya player whether it is playing. If it is, and the album id
 * matches the one SpUtils stored, RadioPlayDetailActivity starts at once with the player's current
 * play list. Otherwise requestNetPlay fetches the first page of tracks from the backend and starts
 * the activity with them on the main thread. TrackCallBack brackets that request, and onDestory
 * cancels the pending subscription kept in mTrackSubscription.
 */
package com.jalberen.manager;

import android.app.Application;
import android.content.Context;

import com.jalberen.activity.RadioPlayDetailActivity;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.SpUtils;
import com.jalberen.utils.ToastUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 喜马电台管理类
 */
public class XmlyPlayManager {


    private static final String TAG = "XmlyPlayManager";
    /**
     * The application context is used for every XmPlayerManager lookup, so this process-long
     * singleton holds no activity.
     */
    private Application mAppContext;
    /**
     * Holds the subscription of the most recent request only: each requestNetPlay call overwrites
     * it, and onDestory unsubscribes whatever it holds.
     */
    private Subscription mTrackSubscription;


    /**
     * Sent as the count field together with page 1, so only the first page of up to 10 tracks is
     * requested.
     */
    private static final int PAGE_SIZE = 10;//请求喜马拉雅的size 默认是10 不要随便改动

    private static final int CURRENT_PAGE=1;//请求第一页


    private XmlyPlayManager() {
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs once, giving one instance without locking.
     */
    private static class SingletonHolder {
        private static final XmlyPlayManager sInstance = new XmlyPlayManager();
    }

    public static XmlyPlayManager getInstance() {
        return XmlyPlayManager.SingletonHolder.sInstance;
    }


    /**
     * 页面销毁
     */
    public void onDestory() {
        // Skips the call when no request has been made or the subscription has already ended;
        // after unsubscribing, no observer method and so no onAllOver runs for that request.
        if (mTrackSubscription != null && !mTrackSubscription.isUnsubscribed()) {
            mTrackSubscription.unsubscribe();
        }
    }


    /**
     * Example: with the player stopped, any albumId goes to requestNetPlay; while playing, an
     * albumId equal to SpUtils.getAlbumId() opens the screen with getPlayList() and no callback
     * method runs. albumId must not be null in the playing branch.
     */
    public void getTracks(Context context, String albumId, String categoryId, String coverUrlLarge, String albumTitle, TrackCallBack trackCallBack) {

        if (!XmPlayerManager.getInstance(mAppContext).isPlaying()) {//如果没有再播放 请求数据播放

            requestNetPlay(context, albumId, categoryId, coverUrlLarge, albumTitle, trackCallBack);
        } else {//再播放
            if (albumId.equals(SpUtils.getAlbumId())) {//播放同一个专辑
                RadioPlayDetailActivity.start(context, false, true, false, albumId, categoryId, XmPlayerManager.getInstance(mAppContext).getPlayList(), coverUrlLarge, albumTitle);

            } else {
                //播放另一个专辑 请求数据播放
                requestNetPlay(context, albumId, categoryId, coverUrlLarge, albumTitle, trackCallBack);
            }
        }
    }

    /**
     * subscribeOn(Schedulers.io()) runs the HTTP call off the main thread, and
     * observeOn(AndroidSchedulers.mainThread()) delivers each observer method on the main thread,
     * where the toast and activity start happen. The catch covers only failures thrown while
     * building and subscribing; failures of the request itself reach onException or onDataError.
     */
    private void requestNetPlay(Context context, String albumId, String categoryId, String coverUrlLarge, String albutTitle, TrackCallBack trackCallBack) {
        try {

            if (trackCallBack != null)
                trackCallBack.onBefor();
            //请求专辑 并播放
            mTrackSubscription = ApiServiceFactory.createService(ApiService.class).getTracks(CommonRequest.getInstanse().getDeviceId(), albumId, CURRENT_PAGE, PAGE_SIZE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<TrackList>>(true) {
                        // onAllOver runs before the empty check, so the caller's loading state
                        // ends whether or not tracks arrived.
                        @Override
                        public void onSuccess(BaseResultDataInfo<TrackList> trackListBaseResultDataInfo) {
                            super.onSuccess(trackListBaseResultDataInfo);
                            if (trackCallBack != null)
                                trackCallBack.onAllOver();
                            if (trackListBaseResultDataInfo.data == null || trackListBaseResultDataInfo.data.getTracks() == null || trackListBaseResultDataInfo.data.getTracks().size() <= 0) {
                                ToastUtil.toast("暂无数据");
                                return;
                            }
                            // Differs from the same-album start in getTracks in the second boolean
                            // argument and in passing the freshly fetched tracks instead of the
                            // player's list.
                            RadioPlayDetailActivity.start(context, false, false, false, albumId, categoryId, trackListBaseResultDataInfo.data.getTracks(), coverUrlLarge, albutTitle);

                        }

                        @Override
                        public void onException(String msg) {
                            super.onException(msg);
                            if (trackCallBack != null)
                                trackCallBack.onAllOver();
                        }

                        @Override
                        public void onDataError(BaseResultDataInfo<TrackList> baseAlbumList, String msg) {
                            super.onDataError(baseAlbumList, msg);
                            if (trackCallBack != null)
                                trackCallBack.onAllOver();
                        }
                    });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * onBefor runs on the calling thread just before the request is subscribed; onAllOver runs on
     * the main thread from each of the three observer outcomes. Neither runs when getTracks reuses
     * the playing album, and a null callback is allowed.
     */
    public interface TrackCallBack {
        void onBefor();


        void onAllOver();
    }

}
