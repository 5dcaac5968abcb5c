package com.jalberen.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.LiveActivity;
import com.jalberen.activity.MyStoreRadioActivity;
import com.jalberen.activity.RadioPlayDetailActivity;
import com.jalberen.adapter.RadioSectionAdapter;
import com.jalberen.bean.ConfigBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.currentAlbum.PlayNeedLocalStoreBean;
import com.jalberen.bean.play.Albums;
import com.jalberen.bean.response.RadioAlbumsResponse;
import com.jalberen.bean.section.MyRadioSection;
import com.jalberen.fragment.base.BaseFragment;
import com.jalberen.inf.LazyListener;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimplePlayerStatusListener;
import com.jalberen.manager.ConfigManager;
import com.jalberen.manager.LocalPlayDataManager;
import com.jalberen.manager.XmlyPlayManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.utils.net.NetUtil;
import com.jalberen.view.RadioHeadView;
import com.jalberen.view.VisibleDelegate;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Radio tab that lazily loads a paged carousel header and a sectioned list of category albums,
 * then starts album playback on click. It also keeps a playback bar in step with the shared
 * player, either resuming a locally stored play list or toggling the current one.
 */
public class RadioFragment extends BaseFragment implements LazyListener {
    private XmPlayerManager mPlayerManager;
    private RadioSectionAdapter mRadioSectionAdapter;
    private RecyclerView mRecyclerView;
    /**
     * 喜马拉雅电台默认页为1
     */
    private int mCurrentRadioPage = 1;
    /**
     * Number of albums asked for per header page; a page that returns fewer than this is treated
     * as the last one and resets the page counter.
     */
    private static final int PAGE_COUNT = 3;
    private RadioHeadView mHeadView;
    private TextView mStoreRadioTv;
    public static final int PAGE_SIZE = 10;
    /**
     * Created in initObject and removed both there (before re-creating) and in onDestroy, so the
     * shared player never holds more than one listener from this fragment.
     */
    private IXmPlayerStatusListener mPlayerStatusListener;
    private RelativeLayout mPlayStateRl;
    private TextView mResumePlayDesTv;
    private LinearLayout mResumPlayLl;
    /**
     * Play list restored from LocalPlayDataManager in loadLocalPlayData. It is played directly
     * when the bar is in state 0 and is handed to the detail screen in that state.
     */
    private List<Track> mLocalAlbumData;
    private String mCurrentPlayTitle;
    /**
     * Album id, category, cover and title are set together by every album click and by
     * loadLocalPlayData. They are what the playback bar passes to RadioPlayDetailActivity.
     */
    private String mCurrentAlbumsId;
    private String mCurrentcoverUrlLarge;
    private TextView mPlayDesTv;
    private Albums mCurrentAlbum;
    /**
     * 当前播放状态 0 上次播放 1 播放 2 停止 3 视图GONE
     */
    private int mCurrentPlayState = 3;
    private ImageView mRadioPlayStateIv;
    private String mCurrentCategoryId;
    private PlayNeedLocalStoreBean mLocalPlayData;
    /**
     * Index into mLocalAlbumData from the stored play data; resuming starts playback at this
     * track.
     */
    private int mCurrentPosition;
    private LinearLayout mLiveLl;

    /**
     * The bundle is empty; the fragment reads no arguments.
     */
    public static RadioFragment newInstance() {
        RadioFragment fragment = new RadioFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initContentView(View mContentView, Bundle savedInstanceState, LayoutInflater inflater) {
        initView(mContentView);
        initObject();
        setListener();
        initData();
    }

    /**
     * The live entry is shown only when a local config exists and its flag is true; a missing
     * config hides it.
     */
    private void initData() {
        ConfigBean mLocalConfig = ConfigManager.getInstance().getLocalConfig();
        if (mLocalConfig != null) {
            mLiveLl.setVisibility(mLocalConfig.getJiuxiu() ? View.VISIBLE : View.GONE);
        } else {
            mLiveLl.setVisibility(View.GONE);
        }
    }

    private void initView(View mContentView) {
        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.rcv_recyclerview);
        mStoreRadioTv = (TextView) mContentView.findViewById(R.id.tv_store_radio);
        mPlayStateRl = (RelativeLayout) mContentView.findViewById(R.id.rl_play_state);
        mResumePlayDesTv = (TextView) mContentView.findViewById(R.id.tv_resume_play_des);
        mResumPlayLl = (LinearLayout) mContentView.findViewById(R.id.ll_resume_play);
        mPlayDesTv = (TextView) mContentView.findViewById(R.id.tv_play_des);
        mRadioPlayStateIv = (ImageView) mContentView.findViewById(R.id.iv_radio_play);
        mLiveLl = (LinearLayout) mContentView.findViewById(R.id.ll_live);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_radio;
    }

    /**
     * The adapter is reused if already present. Any earlier status listener is removed before a
     * new one is added, so re-running this cannot register two listeners.
     */
    private void initObject() {
        mPlayerManager = XmPlayerManager.getInstance(mAppContext);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (mRadioSectionAdapter == null) {
            mRadioSectionAdapter = new RadioSectionAdapter(mContext);
        }
        mRecyclerView.setAdapter(mRadioSectionAdapter);
        mHeadView = new RadioHeadView(mContext);
        if (mPlayerStatusListener != null) {
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        }
        // While the player is playing, both a track switch and each progress tick store the new
        // sound title and put the bar into state 1.
        mPlayerStatusListener = new SimplePlayerStatusListener(new SimplePlayerStatusListener.PlayStateListener() {
            @Override
            public void onSoundSwitch(final PlayableModel playableModel, final PlayableModel playableModel1, String currentSoundTitle, String categoryName) {
                if (mPlayerManager.isPlaying()) {
                    mCurrentPlayTitle = currentSoundTitle;
                    setTitleState(1, mCurrentPlayTitle);
                }
            }

            @Override
            public void onPlayProgress(final int currPos, final int duration, String currentSoundTitle, String categoryName) {
                if (mPlayerManager.isPlaying()) {
                    mCurrentPlayTitle = currentSoundTitle;
                    setTitleState(1, mCurrentPlayTitle);
                }
            }
        }) {
            // Refreshing the whole list on start and pause lets the rows redraw their play icons
            // from the player state.
            @Override
            public void onPlayStart() {
                super.onPlayStart();
                if (mRadioSectionAdapter != null) {
                    mRadioSectionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPlayPause() {
                super.onPlayPause();
                if (mRadioSectionAdapter != null) {
                    mRadioSectionAdapter.notifyDataSetChanged();
                }
                // Pause moves the bar to state 2, which itself calls pause on the player again.
                setTitleState(2, mCurrentPlayTitle);
            }
        };
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
    }

    private void setListener() {
        mPlayStateRl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // In state 0 the player has not been given the stored list yet, so the stored list
                // is passed. Otherwise the player's current play list is passed.
                if (mCurrentPlayState == 0) {
                    //说明是本地存储的播放状态
                    RadioPlayDetailActivity.start(mContext, true, true, false, mCurrentAlbumsId, mCurrentCategoryId, mLocalAlbumData, mCurrentcoverUrlLarge, mCurrentPlayTitle);
                } else {
                    RadioPlayDetailActivity.start(mContext, false, true, false, mCurrentAlbumsId, mCurrentCategoryId, mPlayerManager.getPlayList(), mCurrentcoverUrlLarge, mCurrentPlayTitle);
                }
            }
        });
        mHeadView.setOnItemClickListener(new RadioHeadView.ClickListener() {
            @Override
            public void onItemClickListener(int currentIndex, Albums item) {
                // The selection fields are stored before getTracks because getTracks reads
                // mCurrentPlayTitle when it calls XmlyPlayManager.
                mCurrentAlbumsId = item.id;
                mCurrentCategoryId = item.categoryId;
                mCurrentcoverUrlLarge = item.coverUrlLarge;
                mCurrentPlayTitle = item.albumTitle;
                mCurrentAlbum = item;
                getTracks(item.id, item.categoryId, item.coverUrlLarge);
            }

            @Override
            public void onChangeListener() {
                // Pre-increment fetches the next header page. After a short last page the counter
                // is 0, so the next change wraps to page 1. For example, page 1 returns 3 albums
                // and the next change asks for page 2; if page 2 returns 2, the counter resets to
                // 0 and the following change asks for page 1.
                getRadioData(++mCurrentRadioPage);
            }
        });
        mRadioSectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The casts to MyRadioSection and Albums, and any null item, are caught here and
                // reported as a data error toast plus a log entry.
                try {
                    MyRadioSection mBaseModel = (MyRadioSection) adapter.getItem(position);
                    // Header rows only carry a category name, so clicks on them do nothing.
                    if (!mBaseModel.isHeader) {
                        mCurrentAlbumsId = ((Albums) mBaseModel.t).id;
                        mCurrentCategoryId = ((Albums) mBaseModel.t).categoryId;
                        mCurrentcoverUrlLarge = ((Albums) mBaseModel.t).coverUrlLarge;
                        mCurrentAlbum = (Albums) mBaseModel.t;
                        mCurrentPlayTitle = ((Albums) mBaseModel.t).albumTitle;
                        getTracks(((Albums) mBaseModel.t).id, ((Albums) mBaseModel.t).categoryId, ((Albums) mBaseModel.t).coverUrlLarge);
                    }
                } catch (Throwable e) {
                    ToastUtil.toast(R.string.data_error);
                    e.printStackTrace();
                    DriverLogUtils.e(e, true);
                }
            }
        });
        mRadioSectionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the play button inside a row is handled; it loads the same album as a row
                // click.
                switch (view.getId()) {
                    case R.id.iv_play_start:
                        try {
                            MyRadioSection mBaseModel = (MyRadioSection) adapter.getItem(position);
                            mCurrentAlbumsId = ((Albums) mBaseModel.t).id;
                            mCurrentCategoryId = ((Albums) mBaseModel.t).categoryId;
                            mCurrentcoverUrlLarge = ((Albums) mBaseModel.t).coverUrlLarge;
                            mCurrentAlbum = (Albums) mBaseModel.t;
                            mCurrentPlayTitle = ((Albums) mBaseModel.t).albumTitle;
                            getTracks(((Albums) mBaseModel.t).id, ((Albums) mBaseModel.t).categoryId, ((Albums) mBaseModel.t).coverUrlLarge);
                        } catch (Throwable e) {
                            ToastUtil.toast(R.string.data_error);
                            e.printStackTrace();
                            DriverLogUtils.e(e, true);
                        }
                        break;
                }
            }
        });
        mStoreRadioTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                MyStoreRadioActivity.start(mContext, false);
            }
        });
        mResumPlayLl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // In state 0 the stored list is played from the saved position, and the bar then
                // switches to state 1.
                if (mCurrentPlayState == 0) {
                    //直接播放上一次的播放列表
                    mPlayerManager.playList(mLocalAlbumData, mCurrentPosition);
                    setTitleState(1, mCurrentPlayTitle);
                } else {
                    // Otherwise the button toggles. While playing, state 2 pauses the player; when
                    // stopped, state 1 calls play.
                    if (mPlayerManager.isPlaying()) {
                        setTitleState(2, mCurrentPlayTitle);
                    } else {
                        setTitleState(1, mCurrentPlayTitle);
                    }
                }
            }
        });
        mLiveLl.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                LiveActivity.start(mContext, false);
            }
        });
    }


    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    /**
     * With lazy support on, the network loads happen in onLazyInitView rather than in
     * initContentView.
     */
    @Override
    public boolean isSupportLazy() {
        return true;
    }

    @Override
    public void onSupportInvisible() {

    }

    /**
     * Each time the tab becomes visible, the rows are redrawn so their play icons match the
     * player.
     */
    @Override
    public void onSupportVisible() {
        //更新播放状态
        if (mRadioSectionAdapter != null) {
            mRadioSectionAdapter.notifyDataSetChanged();
        }

    }

    /**
     * When offline, the list only shows an error view. Otherwise the header restarts at page 1 and
     * both requests are sent. The dialog shown here is hidden only by getCategoryAlbums'
     * callbacks, not by the header request.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        if (NetUtil.isUnConnected()) {
            mRadioSectionAdapter.setEmptyView(getBaseDefaultErrorView(0));
        } else {
            mCurrentRadioPage = 1;
            getRadioData(mCurrentRadioPage);
            showDialog();
            getCategoryAlbums();
        }
    }

    @Override
    public VisibleDelegate getDelegate() {

        return getVisibleDelegate();
    }

    /**
     * 请求喜马拉雅电台数据加载头视图数据
     */
    private void getRadioData(final int currentPage) {
        // Logs each requested page number so paging through onChangeListener can be followed.
        DriverLogUtils.e(BaseTAG, "page===" + currentPage);
        try {
            addSubscription(ApiServiceFactory.createService(ApiService.class).getRadioAlbums(CommonRequest.getInstanse().getDeviceId(), currentPage, PAGE_COUNT).
                    observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<RadioAlbumsResponse>>(true) {
                        @Override
                        public void onSuccess(BaseResultDataInfo<RadioAlbumsResponse> data) {
                            super.onSuccess(data);
                            if (data != null && data.data != null && data.data.albums != null) {
                                // A short page marks the end, so the counter goes to 0 and the
                                // next ++ in onChangeListener requests page 1 again.
                                if (data.data.albums.size() < RadioFragment.PAGE_COUNT) {
                                    mCurrentRadioPage = 0;
                                }

                                //绑定轮播图数据
                                mHeadView.bindData(data.data);
                                if (mRadioSectionAdapter != null) {
                                    mRadioSectionAdapter.setHeaderView(mHeadView);
                                }
                            } else {
                                //数据有误，页码重置
                                mCurrentRadioPage = 0;
                            }
                        }

                        @Override
                        public void onException(String exceptionMessage) {
                            super.onException(exceptionMessage);
                        }

                        @Override
                        public void onDataError(BaseResultDataInfo<RadioAlbumsResponse> model, String errorMessage) {
                            super.onDataError(model, errorMessage);
                        }
                    }));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Builds the sectioned list. Each category adds a header row named after it, followed by one
     * row per album. An empty or failed response instead sets an error view on the adapter.
     */
    private void getCategoryAlbums() {
        try {
            // The network is checked again here because onErrorAction also calls this directly.
            // The dialog must be hidden on this path too.
            if (NetUtil.isUnConnected()) {
                hideDialog();
                mRadioSectionAdapter.setEmptyView(getBaseDefaultErrorView(0));
            } else {
                addSubscription(ApiServiceFactory.createService(ApiService.class).getCategoryAlbums(CommonRequest.getInstanse().getDeviceId()).
                        observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<RadioAlbumsResponse>>(true) {
                            @Override
                            public void onSuccess(BaseResultDataList<RadioAlbumsResponse> data) {
                                super.onSuccess(data);
                                hideDialog();
                                if (data != null && data.data != null && data.data.size() > 0) {
                                    List<MyRadioSection> mDataList = new ArrayList<MyRadioSection>();
                                    for (RadioAlbumsResponse response : data.data) {
                                        if (response.category != null) {
                                            // A response without a category adds its albums with
                                            // no header row above them.
                                            mDataList.add(new MyRadioSection(true, response.category.categoryName));
                                        }
                                        for (Albums mAlbums : response.albums) {
                                            mDataList.add(new MyRadioSection(mAlbums));
                                        }
                                    }
                                    // The new list replaces the old one, so a retry does not
                                    // append duplicate sections.
                                    mRadioSectionAdapter.setNewData(mDataList);
                                    // The stored play state is read only after the album list
                                    // loads, so the playback bar appears after a successful load.
                                    loadLocalPlayData();
                                } else {
                                    // An empty response and a data error both use error view 1,
                                    // while an exception uses error view 2.
                                    mRadioSectionAdapter.setEmptyView(getBaseDefaultErrorView(1));
                                }
                            }

                            @Override
                            public void onException(String exceptionMessage) {
                                super.onException(exceptionMessage);
                                hideDialog();
                                mRadioSectionAdapter.setEmptyView(getBaseDefaultErrorView(2));
                            }

                            @Override
                            public void onDataError(BaseResultDataList<RadioAlbumsResponse> model, String errorMessage) {
                                super.onDataError(model, errorMessage);
                                hideDialog();
                                mRadioSectionAdapter.setEmptyView(getBaseDefaultErrorView(1));
                            }
                        }));
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * Track loading is delegated to XmlyPlayManager. Its callbacks only show the dialog before the
     * request and hide it when everything is done.
     */
    private void getTracks(String albumsId, String categoryId, String coverUrlLarge) {
        XmlyPlayManager.getInstance().getTracks(mContext, albumsId, categoryId, coverUrlLarge, mCurrentPlayTitle, new XmlyPlayManager.TrackCallBack() {
            @Override
            public void onBefor() {
                showDialog();
            }

            @Override
            public void onAllOver() {
                hideDialog();
            }
        });

    }


    /**
     * The event with code 1118481 hides the playback bar without changing mCurrentPlayState.
     */
    @Override
    protected void receiveEvent(MessageEvent mMessageEvent) {
        super.receiveEvent(mMessageEvent);
        switch (mMessageEvent.getCode()) {
            case 1118481:
                mPlayStateRl.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Removing the listener keeps the shared player from calling back into a destroyed fragment.
     * XmlyPlayManager's own teardown also runs here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPlayerStatusListener != null) {
            mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        }
        XmlyPlayManager.getInstance().onDestory();

    }

    /**
     * Retrying restarts the header at page 1 and reloads the category list, which also hides the
     * dialog and re-reads local play data on success.
     */
    @Override
    protected void onErrorAction() {
        super.onErrorAction();
        showDialog();
        mCurrentRadioPage = 1;
        getRadioData(mCurrentRadioPage);
        getCategoryAlbums();
    }

    /**
     * @param playState
     * @param playTitle 设置播放状态  playState 播放状态 0 上次播放 1 播放 2 停止 3 视图GONE
     */
    private void setTitleState(int playState, String playTitle) {
        DriverLogUtils.e("setTitleState", "playState====" + playState);
        mCurrentPlayState = playState;
        if (playState == 0) {
            // State 0 shows the stored title with a resume prefix and the play icon; the player is
            // not touched until the resume button is pressed.
            mResumePlayDesTv.setText("上次播放：" + playTitle);
            mPlayDesTv.setVisibility(View.VISIBLE);
            mRadioPlayStateIv.setImageResource(R.mipmap.title_radio_play);
            mPlayStateRl.setVisibility(View.VISIBLE);
            mPlayDesTv.setVisibility(View.VISIBLE);
        } else if (playState == 1) {
            mPlayStateRl.setVisibility(View.VISIBLE);
            mResumePlayDesTv.setText("正在播放：" + playTitle);
            mRadioPlayStateIv.setImageResource(R.mipmap.title_radio_stop);
            mPlayStateRl.setVisibility(View.VISIBLE);
            mPlayDesTv.setVisibility(View.GONE);
            // Every call in state 1 calls play, including the repeated calls from onPlayProgress
            // while already playing.
            mPlayerManager.play();
        } else if (playState == 2) {
            mPlayDesTv.setVisibility(View.VISIBLE);
            // State 2 uses the field mCurrentPlayTitle rather than the playTitle argument for the
            // text.
            mResumePlayDesTv.setText("停止播放：" + mCurrentPlayTitle);
            mRadioPlayStateIv.setImageResource(R.mipmap.title_radio_play);
            mPlayStateRl.setVisibility(View.VISIBLE);
            mPlayDesTv.setVisibility(View.VISIBLE);
            mPlayerManager.pause();
        } else if (playState == 3) {
            // State 3 only hides the bar; text, icon and player are left as they were.
            mPlayStateRl.setVisibility(View.GONE);
        }
    }

    /**
     * 加载本地存储数据
     */
    private void loadLocalPlayData() {
        mLocalAlbumData = LocalPlayDataManager.getInstance().getAlbumLocalData();
        if (mLocalAlbumData != null && mLocalAlbumData.size() > 0) {
            mLocalPlayData = LocalPlayDataManager.getInstance().getLocalPlayData();
            if (mLocalPlayData != null) {
                mCurrentPosition = mLocalPlayData.position;
                mCurrentAlbumsId = mLocalPlayData.albumId;
                mCurrentCategoryId = mLocalPlayData.categoryId;
                mCurrentcoverUrlLarge = mLocalPlayData.coverUrlLarge;
                mCurrentPlayTitle = mLocalPlayData.title;
                setTitleState(0, mCurrentPlayTitle);
            } else {
                setTitleState(3, "");
            }
        } else {
            setTitleState(3, "");
        }
    }
}
