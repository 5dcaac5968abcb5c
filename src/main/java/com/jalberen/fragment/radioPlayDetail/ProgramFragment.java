/*
 * Lists an album's tracks, starts playback from a tapped row, and keeps the rows in step with the
 * shared XmPlayerManager. The first page comes from the fragment arguments and is shown without a
 * request. Later pages are fetched by requestTracks and, when the player's queue belongs to this
 * album, appended to that queue and to the locally stored album data. A player status listener is
 * registered in initContentView and removed in onDestroy; it redraws the rows and scrolls to the
 * playing track on start, pause, switch and error. A header view sits above the tracks, so list
 * positions are the player index plus one.
 */
package com.jalberen.fragment.radioPlayDetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.adapter.ProgramItemAdapter;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.fragment.base.BaseListFragment;
import com.jalberen.inf.RadioCommentItemClickListener;
import com.jalberen.inf.SimplePlayerStatusListener;
import com.jalberen.manager.LocalPlayDataManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 节目列表信息
 */
public class ProgramFragment extends BaseListFragment<Track> {
    /**
     * Album whose tracks are listed; playListIsThisAlbum also compares it with the album of the
     * player queue.
     */
    private String mAlbumId;
    /**
     * First page of tracks handed in through the arguments; it is shown on a pull in place of a
     * request.
     */
    private ArrayList<Track> mTrackList;
    /**
     * Chooses how the next page number is derived from mTrackList when that list is shown.
     */
    private boolean isGoOnPlaying;
    private XmPlayerManager mPlayerManager;
    /**
     * Kept so that onDestroy can unregister the same listener instance that was added.
     */
    private IXmPlayerStatusListener mPlayerStatusListener;
    private ProgramItemAdapter mProgramItemAdapter;
    private RadioCommentItemClickListener mRadioCommentItemClickListener;


    /**
     * mTrackList is cast to ArrayList for the bundle, so callers must pass an ArrayList or null.
     */
    public static ProgramFragment newInstance(String albumId, List<Track> mTrackList, boolean isGoOnPlaying) {
        ProgramFragment fragment = new ProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putString("albumId", albumId);
        bundle.putBoolean("isGoOnPlaying", isGoOnPlaying);
        bundle.putParcelableArrayList("trackList", (ArrayList<Track>) mTrackList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is optional here. When the host does not implement it, the field stays
        // null.
        if (context instanceof RadioCommentItemClickListener) {
            mRadioCommentItemClickListener = (RadioCommentItemClickListener) context;
        }
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState, LayoutInflater inflater) {
        parseBundle();
        super.initContentView(view, savedInstanceState, inflater);
        // The header takes adapter position 0, which is why every scroll target is the player
        // index plus one.
        mAdapter.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.fragment_program_head_layout, null));
        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        mPlayerManager = XmPlayerManager.getInstance(mAppContext);
        mPlayerStatusListener = new SimplePlayerStatusListener() {
            @Override
            public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
                super.onSoundSwitch(lastModel, curModel);
                syncPlayStateNotifyItem();
            }

            @Override
            public boolean onError(XmPlayerException exception) {
                syncPlayStateNotifyItem();
                return super.onError(exception);
            }

            @Override
            public void onPlayStart() {
                super.onPlayStart();
                syncPlayStateNotifyItem();
            }

            @Override
            public void onPlayPause() {
                super.onPlayPause();
                syncPlayStateNotifyItem();
            }

            @Override
            public void onPlayStop() {
                // Stop is the only event here that neither redraws nor scrolls.
                super.onPlayStop();
            }
        };
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
    }

    /**
     * Redraws every row so each can show its play state, then scrolls to the playing track. With
     * the player on index 4, both the RecyclerView and its layout manager are asked for position
     * 5, one past the header.
     */
    private void syncPlayStateNotifyItem() {
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        int index = mPlayerManager.getCurrentIndex();
        DriverLogUtils.e("onSoundSwitch=============", "currentIndex==" + index);
        mRecyclerView.scrollToPosition(index + 1);
        mRecyclerView.getLayoutManager().scrollToPosition(index + 1);
    }

    private void parseBundle() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mAlbumId = arguments.getString("albumId");
            // Missing keys yield false and null.
            isGoOnPlaying = arguments.getBoolean("isGoOnPlaying");
            mTrackList = arguments.getParcelableArrayList("trackList");
            if (mTrackList != null) {
                DriverLogUtils.e("parseBundle", "mTrackList===" + mTrackList.size());
            }
        }
    }


    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
        if (adapter.getData() != null && adapter.getData().size() > 0) {
            mPlayerManager.playList(adapter.getData(), position);
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.toast(R.string.data_error);
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Only the play-state icon acts here, and it starts playback the same way a row tap does.
        if (view.getId() == R.id.iv_play_state) {
            if (adapter.getData() != null && adapter.getData().size() > 0) {
                mPlayerManager.playList(adapter.getData(), position);
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.toast(R.string.data_error);
            }
        }
    }

    @Override
    public BaseQuickAdapter<Track, ? extends BaseViewHolder> onCreateAdapter() {
        mProgramItemAdapter = new ProgramItemAdapter(mContext);
        return mProgramItemAdapter;
    }

    @Override
    public void getOutSiteData(boolean isPull, int pageIndex, int pageSize) {
        // Any Throwable raised here is logged instead of passed on, and the dialog is closed on
        // both paths.
        try {
            hideDialog();
            DriverLogUtils.e("getOutSiteData", "=isGoOnPlaying===" + isGoOnPlaying);
            // A pull shows the tracks from the arguments; a load-more fetches the requested page.
            if (isGoOnPlaying) {
                if (isPull) {
                    mAdapter.setNewData(mTrackList);
                    // Pages are taken as 10 tracks, and a full multiple means more may follow.
                    // With 30 tracks the next page is 4 and loading stays open; with 25 the list
                    // is marked complete. An empty list counts as a multiple and sets page 1.
                    if (mTrackList.size() % 10 == 0) {
                        setCurrentPageNumber(mTrackList.size() / 10 + 1);
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                    mRecyclerView.scrollToPosition(XmPlayerManager.getInstance(mAppContext).getCurrentIndex() + 1);
                    mRecyclerView.getLayoutManager().scrollToPosition(XmPlayerManager.getInstance(mAppContext).getCurrentIndex() + 1);
                } else {
                    requestTracks(isPull, pageIndex, pageSize);
                }
            } else {
                if (isPull) {
                    // Here the argument list is taken as exactly the first page, so the next
                    // request asks for page 2.
                    mAdapter.setNewData(mTrackList);
                    setCurrentPageNumber(2);
                    mAdapter.loadMoreComplete();
                } else {
                    requestTracks(isPull, pageIndex, pageSize);
                }
            }
        } catch (Throwable e) {
            hideDialog();
            e.printStackTrace();
            DriverLogUtils.e(e, true);
        }
    }

    /**
     * The device id from CommonRequest is sent along with the album id and the paging values.
     */
    private void requestTracks(final boolean isPull, int pageIndex, int pageSize) {
        try {
            addSubscription(ApiServiceFactory.createService(ApiService.class)
                    .getTracks(CommonRequest.getInstanse().getDeviceId(), mAlbumId, pageIndex, pageSize)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<TrackList>>(true) {
                        @Override
                        public void onSuccess(BaseResultDataInfo<TrackList> trackListBaseResultDataInfo) {
                            super.onSuccess(trackListBaseResultDataInfo);
                            // A response that lacks data or a track list is handled as a data
                            // error.
                            if (trackListBaseResultDataInfo != null && trackListBaseResultDataInfo.data != null && trackListBaseResultDataInfo.data.getTracks() != null) {
                                handSuccess(isPull, trackListBaseResultDataInfo.data.getTracks());
                                // 更新播放列表数据
                                DriverLogUtils.e("updatePlayData", "更新过来的数据==size=" + trackListBaseResultDataInfo.data.getTracks().size());
                                // When the player's queue is this album, append the new page to
                                // it so playback can run on into it. Keep the locally stored album
                                // data in step too.
                                if (playListIsThisAlbum()) {
                                    XmPlayerManager.getInstance(mAppContext).addTracksToPlayList(trackListBaseResultDataInfo.data.getTracks());
                                    LocalPlayDataManager.getInstance().updataLocalAlbumData(trackListBaseResultDataInfo.data.getTracks(), false);
                                }
                                DriverLogUtils.e("updatePlayData", "播放列表更新数据==size=" + XmPlayerManager.getInstance(mAppContext).getPlayList().size());
                            } else {
                                handDataError(isPull);
                            }
                        }

                        @Override
                        public void onException(String msg) {
                            super.onException(msg);
                            handException(isPull);
                        }

                        @Override
                        public void onDataError(BaseResultDataInfo<TrackList> trackListBaseResultDataInfo, String msg) {
                            super.onDataError(trackListBaseResultDataInfo, msg);
                            handDataError(isPull);
                        }
                    })
            );
        } catch (Throwable e) {
            e.printStackTrace();
            DriverLogUtils.e(e, true);
        }
    }

    /**
     * Decides from the last track alone: its album id, turned into a string, must equal mAlbumId.
     * A null or empty queue, or a last track with no album, gives false. For a last track in album
     * 123 and an mAlbumId of "123", the result is true.
     */
    private boolean playListIsThisAlbum() {
        List<Track> playList = mPlayerManager.getPlayList();
        Track last = playList == null || playList.isEmpty() ? null : playList.get(playList.size() - 1);
        return last != null && last.getAlbum() != null && String.valueOf(last.getAlbum().getAlbumId()).equals(mAlbumId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a view that was never set up, in which case no listener was
        // registered.
        if (mPlayerStatusListener != null)
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
    }

    @Override
    protected boolean isEnableRefresh() {
        // Pull to refresh is disabled for this list.
        return false;
    }
}
