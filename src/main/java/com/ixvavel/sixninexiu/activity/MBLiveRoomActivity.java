/*
 * Hosts a live-room screen: it builds a horizontal container holding a main IjkVideoView and a
 * hidden second (PK) player, loads the fragment class passed in the intent, and starts the main
 * stream from the anchor's domain plus flow path. After creation, playback is driven mostly by
 * broadcasts handled in onReceive. "act_mb_play_control" bundles carry an "act" code that chooses
 * start, stop, pause, rebuild, resize, URL or room-type changes, and "act_mb_pk_play_control"
 * bundles carry a "pk_act" code for the PK player. Room type maps to a height-to-width ratio
 * (radio) that switchVideoMode uses to size both players. Player callbacks report state back out
 * through AppBroadcastHelper, and mRtmpUrl and currentRtmpUrl are the shared state that lets
 * startPlayUrl skip restarting a stream that is already playing.
 */
package com.ixvavel.sixninexiu.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ijkplayer.widget.media.IjkVideoView;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.statistics.StatisticsUtil;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.common.util.NotificationExtend;
import com.ixvavel.sixninexiu.common.util.UIShowsUtils;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Both IjkVideoView instances register this activity as their info, error and completion listener,
 * so callbacks from the main and PK players arrive at the same methods; onInfo compares the
 * IMediaPlayer to tell them apart.
 */
public class MBLiveRoomActivity extends BaseActivity implements View.OnClickListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener {
    public static final String CLASSFRAMENT = "CLASSFRAMENT";
    /**
     * MBLIVE_PLAYER_* values are the "act" codes read from "act_mb_play_control" bundles; the
     * MBLIVE_PK_* values below are the "pk_act" codes read from "act_mb_pk_play_control" bundles.
     */
    public static final int MBLIVE_PLAYER_START = 123321;
    public static final int MBLIVE_PLAYER_PUASE = 123322;
    public static final int MBLIVE_PLAYER_END = 123323;
    public static final int MBLIVE_PLAYER_RETRY = 123324;
    public static final int MBLIVE_PLAYER_RESET = 123325;
    public static final int MBLIVE_PLAYER_SWITCH_VIEW = 123326;
    public static final int MBLIVE_PLAYER_SWITCH_URL = 123327;
    public static final int MBLIVE_PLAYER_RESET_ROOM_TYPE = 123328;
    public static final int MBLIVE_PK_PLAYER_SHOW = 123432;
    public static final int MBLIVE_PK_PLAYER_HIDE = 123433;
    public static final int MBLIVE_PK_PLAYER_START_PLAY = 123435;
    public static final int MBLIVE_PK_PLAYER_START_STOP = 123436; //停止播放
    public static final int MBLIVE_PK_PLAYER_CHANGE_VOICE = 123437; //静音，音量控制
    private static final String TAG = MBLiveRoomActivity.class.getSimpleName();
    public boolean isStopPlay = true;
    /**
     * mRtmpUrl is the URL to play next, while currentRtmpUrl is the one last handed to the player;
     * startPlayUrl compares the two to decide whether a playing stream must be replaced.
     */
    public String mRtmpUrl;
    public String currentRtmpUrl;
    public String mainVideoDomain;
    private String roomId;
    /**
     * Stream path appended to mVideoDomain; initRtmpUrl falls back to roomId when no path is
     * given.
     */
    private String mVideoFllow;
    private String mVideoDomain;
    private FrameLayout mVideoParentView;
    private IjkVideoView mVideoView;
    private IjkVideoView mPKVideoView;
    private NotificationExtend notification;
    private AnchorInfo mMBAnchor;
    private int videoLine;
    /**
     * roomType is the type from the anchor or the last RESET_ROOM_TYPE command; changedRoomType is
     * the type whose ratio is currently applied, and it differs from roomType after onInfo forces
     * a 4:3 layout.
     */
    private int roomType;
    private LinearLayout videoLinear;
    private String anchorRid;
    /**
     * Portrait size of the main player, saved on switching to landscape and restored on switching
     * back to portrait.
     */
    private int screenCacheWidth, screenCacheHeight;
    /**
     * Height divided by width of the portrait video area; at 0.75 (4:3) a 1080-pixel-wide screen
     * gives an 810-pixel-high player.
     */
    private float radio = 0.75f;
    /**
     * Set to true by the "enter_voice_room" broadcast; nothing in this class sets it back to
     * false.
     */
    boolean isAudioMode = false; //　是否播放纯音频流
    private int changedRoomType = 0; //当前画面比例所对应的房间类型
    /**
     * Receives the system broadcasts registered in settings(): the close-system-dialogs broadcast,
     * used to detect the home key, and volume changes.
     */
    private BroadcastReceiver mLiveRoomReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);

                // A home press while no game is running posts a notification for the current
                // anchor and moves the task to the back; playback itself is not stopped here.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY) && !Utils.isGameRunning()) {
                    //表示按了home键，程序切到后台
                    if (mMBAnchor != null) {
                        notification = new NotificationExtend(MBLiveRoomActivity.this);
                        notification.showNotification(mMBAnchor);

                        // Any exception from moveTaskToBack is swallowed, so the keyboard is still
                        // hidden afterwards.
                        try {
                            moveTaskToBack(true);
                        } catch (Exception e) {
                        }

                        //隐藏键盘
                        Utils.hiddenKeyBoard(context);
                    }

                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //表示长按home键,显示最近使用的程序列表
                }
            } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                //变更音量通知
                AppBroadcastHelper.getInstance().sendBroadcast("android.media.VOLUME_CHANGED_ACTION");
            }
        }
    };
    /**
     * Cached on-screen Y of the main player; stays -1 until getVideoViewYPos measures a positive
     * value.
     */
    private int firstVideoYpos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, which is why these calls come
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ns_liveroom);
        Intent intent = getIntent();
        // The players are created before the fragment and before playback, so mVideoView exists
        // when startPlayUrl runs below.
        initVideoView();
        // The fragment to show arrives as a serialized Class object; changeFragment instantiates
        // it and places it in R.id.main.
        if (intent.getSerializableExtra(CLASSFRAMENT) != null) {
            changeFragment((Class<? extends Fragment>) intent
                    .getSerializableExtra(CLASSFRAMENT));
        }
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            mMBAnchor = (AnchorInfo) bundle.getSerializable("mb_anchor");
            if (mMBAnchor != null) {
                // The numeric rid becomes a string here; initRtmpUrl uses it as the stream path
                // when the anchor has no video flow.
                roomId = mMBAnchor.getRid() + "";
                mVideoFllow = mMBAnchor.getVideo_flow();
                mVideoDomain = mMBAnchor.getVideo_domain();
                // The ratio is set before switchVideoMode runs below, so the first layout already
                // matches this room; changedRoomType starts equal to roomType.
                resetRadio(mMBAnchor.getRoomType());
                roomType = mMBAnchor.getRoomType();
                changedRoomType = roomType;
            }
        }
        // When the domain or the flow is missing, nothing starts playing here; playback then waits
        // for a later START control broadcast.
        if (!TextUtils.isEmpty(mVideoDomain) && !TextUtils.isEmpty(mVideoFllow)) {
            initRtmpUrl(mVideoDomain, mVideoFllow);
            // Sizes both players to the portrait ratio height (flag false) without animation
            // before the stream starts.
            switchVideoMode(false, false);
            startPlayUrl();
            Log.e("RRRRRR", "setContentView startPlayUrl");
        }

        // Receivers are registered last; onDestroy unregisters mLiveRoomReceiver.
        settings();
    }

    /**
     * Builds the URL by plain concatenation, so the domain must already end with its separator.
     * For example, domain "D" with an empty flow and roomId "42" gives "D42". When both the flow
     * and roomId are empty, mVideoFllow keeps its previous value.
     */
    public void initRtmpUrl(String mVideoDomain, String mVideoFllow) {
        if (TextUtils.isEmpty(mVideoFllow)) {
            if (!TextUtils.isEmpty(roomId)) {
                this.mVideoFllow = roomId;
            }
        } else {
            this.mVideoFllow = mVideoFllow;
        }
        mRtmpUrl = mVideoDomain + this.mVideoFllow;
        // Both URL fields are set equal, so a startPlayUrl call right after this one treats the
        // URL as unchanged.
        currentRtmpUrl = mRtmpUrl;
    }

    public void startPlayUrl() {
        // The statistics event is logged on every attempt, including attempts that end in
        // finish().
        StatisticsUtil.onEvent("8802");
        // An empty URL shows a toast and closes the room; finish() also calls stopPlay(true),
        // which drops the main player.
        if (TextUtils.isEmpty(mRtmpUrl)) {
            MyToast.MakeToast(MBLiveRoomActivity.this, "播放地址数据异常!");
            finish();
            return;
        }

        if (mVideoView == null) {
            finish();
            return;
        }

        // While playing, an unchanged URL returns without doing anything, and a different URL
        // pauses the current stream before the new path is set. When the player is not playing,
        // the path is set and started again even if the URL is unchanged.
        if (mVideoView.isPlaying()) {
            if (TextUtils.equals(currentRtmpUrl, mRtmpUrl)) {
                return;
            } else {
                currentRtmpUrl = mRtmpUrl;
                mVideoView.pause();
            }
        } else {
            if (!TextUtils.equals(currentRtmpUrl, mRtmpUrl)) {
                currentRtmpUrl = mRtmpUrl;
            }
        }

        if (!TextUtils.isEmpty(mRtmpUrl)) {
            NSLog.e("--mRtmpUrl---" + mRtmpUrl);
            // Audio mode adds only-audio=1 as a new query string or as an extra parameter: "x"
            // becomes "x?only-audio=1" and "x?a=1" becomes "x?a=1&only-audio=1".
            if (isAudioMode) {
                StringBuffer url = new StringBuffer(mRtmpUrl);
                if (mRtmpUrl.contains("?")) {
                    url.append("&");
                } else {
                    url.append("?");
                }
                url.append("only-audio=1");

                mVideoView.setVideoPath(url.toString());
            } else {
                mVideoView.setVideoPath(mRtmpUrl);
            }
        } else {
            NSLog.e("--mRtmpUrl---" + mRtmpUrl);
            if (isAudioMode) {
                StringBuffer url = new StringBuffer(mRtmpUrl);
                if (mRtmpUrl.contains("?")) {
                    url.append("&");
                } else {
                    url.append("?");
                }
                url.append("only-audio=1");

                mVideoView.setVideoPath(url.toString());
            } else {
                mVideoView.setVideoPath(mRtmpUrl);
            }
        }
        // start() follows setVideoPath, so each path change begins playback straight away.
        mVideoView.start();
    }

    /**
     * Maps room type to the portrait height/width ratio: 0, 7, 8 and 10 give 0.75, 5 gives 0.5625,
     * and every other type gives 1. On a 1080-pixel-wide screen these are 810, 607 and 1080
     * pixels. Only the field changes; callers must run switchVideoMode for the layout to follow.
     */
    public void resetRadio(int roomType) {
        switch (roomType) {
            case 0:
            case 7:
            case 8:
            case 10:
                radio = 0.75f;
                break;
            case 5:
                radio = 0.5625f;
                break;
            default:
                radio = 1f;
                break;
        }
    }

    /**
     * The close-system-dialogs filter, which carries the home-key detection, is registered only on
     * API 23 and below, while the volume filter is registered on every version. The same receiver
     * is registered twice, and the single unregisterReceiver in onDestroy removes both
     * registrations.
     */
    private void settings() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mLiveRoomReceiver, filter);
        }
        IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(mLiveRoomReceiver, filter);
    }

    /**
     * Rebuilds the player area from scratch: a horizontal LinearLayout holding the main player and
     * then the PK player, both with weight 1. While the PK view is GONE the main player takes the
     * full width, and when it is visible the two split the width equally.
     */
    public void initVideoView() {
        mVideoParentView = (FrameLayout) findViewById(R.id.ijk_videoview);
        // Clears any views already in the container, so calling this again does not stack old
        // players.
        mVideoParentView.removeAllViews();
        videoLinear = new LinearLayout(this);
        videoLinear.setOrientation(LinearLayout.HORIZONTAL);
        videoLinear.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mVideoView = new IjkVideoView(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mVideoView.setLayoutParams(params);
        videoLinear.addView(mVideoView);
        // 创建PK端的播放器
        initPKVideoView();
        mVideoParentView.addView(videoLinear);
    }

    private void initPKVideoView() {
        mPKVideoView = new IjkVideoView(this);
        mPKVideoView.setOnInfoListener(this);
        mPKVideoView.setOnErrorListener(this);
        mPKVideoView.setOnCompletionListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        mPKVideoView.setLayoutParams(params);
        mPKVideoView.setVisibility(View.GONE);
        videoLinear.addView(mPKVideoView);
    }


    /**
     * Creates the fragment by reflection, which needs a public no-argument constructor, and gives
     * it the same "bundle" extra the activity reads. If instantiation fails, the error is only
     * printed and no fragment is shown. commitAllowingStateLoss lets the commit go ahead even
     * after the state has been saved.
     */
    private void changeFragment(Class<? extends Fragment> class1) {
        Fragment fragment = null;
        try {
            fragment = class1.newInstance();
            fragment.setArguments(this.getIntent().getBundleExtra("bundle"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.main, fragment);
            ft.commitAllowingStateLoss();

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    /**
     * Adds the three actions that onReceive handles to the filter the base class builds.
     */
    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        super.setBroadcastFilter(filter);
        filter.addAction("act_mb_play_control");
        filter.addAction("act_mb_pk_play_control");
        filter.addAction("enter_voice_room");//进入音频房间
    }

    /**
     * Play-control and PK-control bundles are null-checked before use; the voice-room action needs
     * no bundle.
     */
    @Override
    public void onReceive(String action, int resultCode, Bundle result) {
        super.onReceive(action, resultCode, result);
        if ("act_mb_play_control".equals(action)) {
            if (result != null) {
                int act = result.getInt("act");
                switch (act) {
                    case MBLIVE_PLAYER_START:
                        // A missing "url" key gives "", which makes startPlayUrl show a toast and
                        // finish the activity.
                        mRtmpUrl = result.getString("url", "");
                        Log.e("RRRRRR", "action == " + action + "   act == " + act + " 播放 " + mRtmpUrl);
                        startPlayUrl();
                        break;
                    case MBLIVE_PLAYER_END:
                        // With destroy set, stopPlay(true) nulls mVideoView, so the isRemove step
                        // below is skipped. After that, rebuild commands do nothing and
                        // startPlayUrl finishes the activity.
                        boolean destroy = result.getBoolean("destroy", false);
                        boolean isRemove = result.getBoolean("isRemove", false);
                        Log.e("RRRRRR", "action == " + action + "   act == " + act + " 停止 destroy =" + destroy + " remove = " + isRemove);
                        stopPlay(destroy);
                        if (isRemove && mVideoView != null) {
                            mVideoView.removeAllViews();
                        }
                        break;
                    case MBLIVE_PLAYER_PUASE:
                        Log.e("RRRRRR", "action == " + action + "   act == " + act + " 暂停");
                        // withOutStop pauses and releases only the main player; the normal path
                        // pauses both players without releasing them.
                        if (result != null && result.getBoolean("withOutStop")) {
                            releaseWhithoutStopPlay();
                        } else {
                            pausePlay();
                        }
                        break;
                    case MBLIVE_PLAYER_RETRY:
                        Log.e("RRRRRR", "action == " + action + "   act == " + act + " 重试");
                        break;
                    case MBLIVE_PLAYER_RESET:
                        Log.e("RRRRRR", "action == " + action + "   act == " + act + " 重置");
                        // Both branches replace the main player with a new, unstarted
                        // IjkVideoView; isVideoLine only chooses which of the two rebuild methods
                        // runs.
                        boolean isFull = result.getBoolean("isFull");
                        boolean isLineFull = result.getBoolean("isVideoLine", false);
                        if (isLineFull)
                            resetVideoLineView(isFull);
                        else
                            resetVideoView(isFull);
                        break;
                    case MBLIVE_PLAYER_SWITCH_VIEW:
                        // flag true resizes to full screen height at Y 0, and false resizes to the
                        // ratio height below the top margin; hasAnima animates the main player
                        // only.
                        boolean flag = result.getBoolean("flag");
                        boolean hasAnima = result.getBoolean("hasAnima");
                        switchVideoMode(flag, hasAnima);
                        break;
                    case MBLIVE_PLAYER_SWITCH_URL:
                        String rtmpUrl = result.getString("url", "");
                        Log.e("RRRRRR", "action == " + action + "   act == " + act + " 重置url = " + rtmpUrl);
                        // Only stores the URL; it plays on the next startPlayUrl call, but a START
                        // command first replaces mRtmpUrl with its own "url".
                        mRtmpUrl = rtmpUrl;
                        break;
                    case MBLIVE_PLAYER_RESET_ROOM_TYPE:
                        // roomType changes here but changedRoomType does not, so the next
                        // buffering-start info in onInfo sees them differ and applies the same
                        // ratio again, then syncs the two.
                        int type = result.getInt("roomType", 0);
                        resetRadio(type);
                        roomType = type;
                        Log.e("RRRRRR", "action == " + action + "   act == " + act + " 重置房间类型 " + type);
                        switchVideoMode(false, false);
                        break;
                    default:
                        break;
                }
            }
        } else if ("act_mb_pk_play_control".equals(action)) {
            if (result != null) {
                int act = result.getInt("pk_act");
                switch (act) {
                    // Only makes the PK view visible, which halves the main player's width; it
                    // starts nothing.
                    case MBLIVE_PK_PLAYER_SHOW:
                        if (mPKVideoView != null) {
                            mPKVideoView.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Stopping and hiding gives the full width back to the main player.
                    case MBLIVE_PK_PLAYER_HIDE:
                        if (mPKVideoView != null) {
                            mPKVideoView.stopPlayback();
                            mPKVideoView.setVisibility(View.GONE);
                        }
                        break;
                    // The PK stream replaces any current PK playback and starts muted (volume 0,
                    // 0); CHANGE_VOICE with isClosed false unmutes it.
                    case MBLIVE_PK_PLAYER_START_PLAY:
                        String url = result.getString("url");
                        if (mPKVideoView == null) {
                            MyToast.MakeToast(this, "直播间状态异常");
                            return;
                        }
                        if (mPKVideoView.isPlaying()) {
                            mPKVideoView.stopPlayback();
                        }
                        mPKVideoView.setVisibility(View.VISIBLE);
                        mPKVideoView.setVolume(0, 0);
                        mPKVideoView.setVideoPath(url);
                        mPKVideoView.start();
                        break;
                    // After mPKVideoView is nulled, SHOW, HIDE and CHANGE_VOICE do nothing, and
                    // START_PLAY shows a toast and returns.
                    case MBLIVE_PK_PLAYER_START_STOP:
                        if (mPKVideoView != null) {
                            mPKVideoView.stopPlayback();
                            mPKVideoView = null;
                        }
                        break;
                    case MBLIVE_PK_PLAYER_CHANGE_VOICE:
                        // Volume changes apply only while the PK player is playing; isClosed true
                        // mutes and false sets full volume.
                        boolean isClosed = result.getBoolean("isClosed", false);
                        if (mPKVideoView != null && mPKVideoView.isPlaying()) {
                            if (isClosed) {
                                mPKVideoView.setVolume(0, 0);
                            } else {
                                mPKVideoView.setVolume(1, 1);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if ("enter_voice_room".equals(action)) {//语音房间类型直播,隐藏播放器
            // Voice rooms hide the video container but keep its layout space, so the voice
            // background shows in its place, and play the audio-only stream from then on.
            isAudioMode = true;
            ImageView ivLiveImg = (ImageView) findViewById(R.id.mb_live_half_bg);
            ivLiveImg.setImageResource(R.drawable.mb_live_voice_screen_bg);
            UIShowsUtils.showsMeaneger(mVideoParentView, View.INVISIBLE);
        }
    }

    /**
     * Sizes both players from the screen size and radio. flag true gives full screen height at Y
     * 0, and false gives width times radio at the top-margin Y. For example, a 1080 by 1920 screen
     * at 0.75 gives 1920 or 810 pixels.
     */
    public void switchVideoMode(boolean flag, boolean hasAnima) {
        if (mVideoView == null) return;

        final int h = NsApp.getScreenHeight(this);
        final int w = NsApp.getScreenWidth(this);
        Log.e("RRRRRR", "radio ==" + radio);
        final float two = getResources().getDimension(R.dimen.mb_live_video_margin_top);
        if (hasAnima) {
            // Animates from 1 to 100 over 240 ms with deceleration; cu is the percentage of the
            // way to the target layout.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(1, 100);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.setDuration(4 * 60);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public void onAnimationUpdate(ValueAnimator animation) {
                                                    if (mVideoView != null) {
                                                        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                                                        int cu = (int) animation.getAnimatedValue();

                                                        if (flag) {
                                                            // Full-screen direction: height moves from w*radio
                                                            // toward h, and Y from the margin toward 0. With h
                                                            // 1920, w*radio 810 and cu 50: 1920 - 1110*50/100 =
                                                            // 1365.
                                                            params.height = (int) ((h + 0) - (((h + 0) - w * radio) * (100 - cu) / 100f));
                                                            mVideoView.setLayoutParams(params);
                                                            mVideoView.setY(two - two * cu / 100f);
                                                        } else {
                                                            // Ratio direction: height moves from h toward
                                                            // w*radio, and Y from 0 toward the margin; at cu 100
                                                            // this reaches 810 and the full margin.
                                                            params.height = (int) (h + 0 - (h + 0 - w * radio) * cu / 100f);
                                                            mVideoView.setLayoutParams(params);
                                                            mVideoView.setY(two * cu / 100f);
                                                        }
                                                    }
                                                }
                                            }
            );
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            valueAnimator.start();
        } else {
            if (mVideoView != null) {
                ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                if (flag) {
                    params.height = h + 0;
                    mVideoView.setLayoutParams(params);
                    mVideoView.setY(0);

                } else {
                    params.height = (int) ((w) * radio);
                    mVideoView.setLayoutParams(params);
                    mVideoView.setY(two);
                }
            }
        }
        // The PK player jumps straight to its final size and position, even when the main player
        // is animating.
        if (mPKVideoView != null) {
            ViewGroup.LayoutParams params = mPKVideoView.getLayoutParams();
            if (flag) {
                params.height = h + 0;
                mPKVideoView.setLayoutParams(params);
                mPKVideoView.setY(0);
            } else {
                params.height = (int) ((w) * radio);
                mPKVideoView.setLayoutParams(params);
                mPKVideoView.setY(two);
            }
        }
    }

    //暂停播放
    public void pausePlay() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            NSLog.i("PhoneStatReceiver", "播放过程来电话，暂停播放");
            mVideoView.pause();
        }

        if (mPKVideoView != null && mPKVideoView.isPlaying()) {
            mPKVideoView.pause();
        }
    }

    //停止播放
    public void stopPlay(boolean remove) {
        Log.e("RRRRRR", "stopPlay mVideoView== null?" + (mVideoView == null));
        if (mVideoView != null) {
            Log.e("RRRRRR", "stopPlay mVideoView==" + (mVideoView == null ? false : true) + "isPlaying ==" + mVideoView.isPlaying());
            if (mVideoView.isPlaying()) {
                Log.e("RRRRRR", "停止播放");
                mVideoView.stopPlayback();
            }
            if (remove) {
                mVideoView.stopPlayback();
                mVideoView = null;
                Log.e("RRRRRR", "播放器销毁");
            }

        }
    }

    /**
     * Replaces the main player with a new instance that reuses the old layout params and the
     * top-margin Y, inserted at index 0 so it stays left of the PK view. The new view has no path,
     * and because it is not playing, the next startPlayUrl sets the path and starts it even with
     * an unchanged URL. When mVideoView is already null, nothing happens.
     */
    private void resetVideoView(boolean flag) {
        if (mVideoView == null) return;
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        videoLinear.removeView(mVideoView);
        mVideoView.stopPlayback();
        mVideoView = null;
        mVideoView = new IjkVideoView(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setLayoutParams(lp);

        float two = getResources().getDimension(R.dimen.mb_live_video_margin_top);
        mVideoView.setY(two);

        videoLinear.addView(mVideoView, 0);

    }

    /**
     * Runs the same rebuild steps as resetVideoView when a main player exists.
     */
    private void resetVideoLineView(boolean flag) {
        if (mVideoView != null) {
            ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
            videoLinear.removeView(mVideoView);
            mVideoView.stopPlayback();
            mVideoView = null;
            mVideoView = new IjkVideoView(this);
            mVideoView.setOnInfoListener(this);
            mVideoView.setOnErrorListener(this);
            mVideoView.setOnCompletionListener(this);
            mVideoView.setLayoutParams(lp);

            float two = getResources().getDimension(R.dimen.mb_live_video_margin_top);
            mVideoView.setY(two);

            videoLinear.addView(mVideoView, 0);
        }
    }

    /**
     * The no-argument hook is left empty; the layout is set in onCreate with
     * setContentView(R.layout.ns_liveroom).
     */
    @Override
    protected void setContentView() {

    }

    /**
     * Pauses and releases the main player but keeps the reference, so later calls such as
     * isPlaying still run against this view.
     */
    public void releaseWhithoutStopPlay() {
        if (mVideoView == null) return;
        mVideoView.pause();
        mVideoView.release();
    }

    /**
     * Unregisters the receiver from settings() and stops the PK player; the main player is torn
     * down in finish() through stopPlay(true).
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mLiveRoomReceiver);
        if (mPKVideoView != null) {
            mPKVideoView.stopPlayback();
            mPKVideoView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The main player is stopped and dropped after super.finish(), so every path that finishes the
     * room, including startPlayUrl's failure paths, releases it.
     */
    @Override
    public void finish() {
        super.finish();
        stopPlay(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }


    /**
     * Passes every result straight to the fragment in R.id.main.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment frag = fm.findFragmentById(R.id.main);
        frag.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses go to the fragment when it is an MBLiveFragment; a failed cast or any other
     * exception falls back to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment frag = fm.findFragmentById(R.id.main);
            try {
                if (frag != null) {
                    MBLiveFragment mbfrag = (MBLiveFragment) frag;
                    return mbfrag.onKeyDown(keyCode, event);
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } catch (Exception e) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reopens the room only when the new intent has a "bundle", ishome is false, pushAppstatus is
     * not "offline" and roomType is not 1 to 4. In that case the current fragment and activity are
     * finished and the intent is started fresh. For example, roomType 5 or a missing roomType
     * (read as 0) restarts, while roomType 2 keeps the current room.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null)
            return;
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras().getBundle("bundle");
            if (bundle == null) {
                return;
            }
            boolean ishome = bundle.getBoolean("ishome");
            int roomType = bundle.getInt("roomType");
            String pushAppStatus = bundle.getString("pushAppstatus");
            if (bundle == null || ishome || TextUtils.equals(pushAppStatus, "offline")
                    || roomType == 1 || roomType == 3
                    || roomType == 4 || roomType == 2) {
                return;
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            ((MBLiveFragment) fragmentManager.findFragmentById(R.id.main)).finish();
            this.finish();
            startActivity(intent);
        }
    }

    /**
     * Callbacks from both players land here. Info 3 (video rendering started) broadcasts act 600
     * on "act_mb_play_status", and also act 700 on the PK channel when the event comes from the PK
     * player.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Log.e(TAG, "what  == " + what + "  IMediaPlayer  == " + mp.toString() + "  extra = " + extra);
        switch (what) {
            case 3://开始渲染视频
                Bundle bundle = new Bundle();
                bundle.putInt("act", 600);
                AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_status", bundle);

                if (mPKVideoView != null && mPKVideoView.getIMediaPlayer() != null && mp.equals(mPKVideoView.getIMediaPlayer())) {
                    bundle = new Bundle();
                    bundle.putInt("act", 700);
                    AppBroadcastHelper.getInstance().sendBroadcast("act_mb_pk_status_control", bundle);
                }
                break;
            // Buffering start rechecks the layout. An 800x600 stream with a ratio other than 0.75
            // forces the 4:3 layout and sets changedRoomType to 0. Otherwise, if the applied type
            // differs from roomType, the room type's ratio is restored. Example: room type 5
            // (0.5625) with an 800x600 stream switches to 0.75; a later buffering start with
            // another size sees 5 differ from 0 and returns to 0.5625.
            case 701://at the beginning of the buffer，视频大小可能已变化，需要重置直播间模式
                Log.e(TAG, "MEDIA_INFO_BUFFERING_START:");
                if (mp.getVideoHeight() == 600 && mp.getVideoWidth() == 800 && radio != 0.75f) {
                    changedRoomType = 0;
                    resetRadio(changedRoomType);
                    switchVideoMode(false, false);
                    Log.e("RRRRRR", "MEDIA_INFO_BUFFERING_START ==" + radio);
                } else if (roomType != changedRoomType) {
                    changedRoomType = roomType;
                    resetRadio(roomType);
                    switchVideoMode(false, false);
                    Log.e("RRRRRR", "MEDIA_INFO_BUFFERING_START ==  roomType!=changedRoomType " + radio + " roomtype=" + roomType + " change=" + changedRoomType);

                }
                break;
            case 702://at the end of the buffer
                Log.e(TAG, "MEDIA_INFO_BUFFERING_END:");
                break;
            case 703: //network bandwidth information
                Log.e(TAG, "MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                break;
            case 800: //bad interleaving
                Log.e(TAG, "MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case 801: //not seekable
                Log.e(TAG, "MEDIA_INFO_NOT_SEEKABLE:");

                break;
            case 802:
                Log.e(TAG, "MEDIA_INFO_METADATA_UPDATE:");
                break;
            case 901:
                Log.e(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case 902:
                Log.e(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case 10001:
                Log.e(TAG, "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            // Audio rendering started is announced with "enter_voice_room_michael_success"; the
            // event comes from either player.
            case 10002:
                Log.e(TAG, "MEDIA_INFO_AUDIO_RENDERING_START:");
                AppBroadcastHelper.getInstance().sendBroadcast("enter_voice_room_michael_success");
                break;
            case 700:
                Log.e(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING:");
                break;
        }
        return false;
    }

    /**
     * Any player error, main or PK, is reported as act 601 on "act_mb_play_status".
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        NSLog.e(TAG, "onError");

        Bundle bundle = new Bundle();
        bundle.putInt("act", 601);
        AppBroadcastHelper.getInstance().sendBroadcast("act_mb_play_status", bundle);

        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        NSLog.e(TAG, "onPrepared");
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        NSLog.e(TAG, "onCompletion");
    }

    /**
     * Runs only when the activity handles orientation changes itself. In landscape, the current
     * portrait size is saved, and the width takes the value from getScreenHeight while the height
     * takes the value from getScreenWidth. In portrait, the saved size is restored; before any
     * landscape change, both saved values are 0.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int cu = newConfig.orientation;
        switch (cu) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                if (mVideoView != null) {
                    int h = NsApp.getScreenHeight(this);
                    int w = NsApp.getScreenWidth(this);
                    NsApp.getStatusBarHeight(this);
                    ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                    screenCacheWidth = params.width;
                    screenCacheHeight = params.height;
                    params.width = h;
                    params.height = w;
                    mVideoView.setY(0);
                    mVideoView.setLayoutParams(params);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                if (mVideoView != null) {
                    ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
                    params.width = screenCacheWidth;
                    params.height = screenCacheHeight;
                    float two = getResources().getDimension(R.dimen.mb_live_video_margin_top);
                    mVideoView.setY(two);
                    mVideoView.setLayoutParams(params);
                }
                break;
        }
    }

    /**
     * Measures the main player's screen Y lazily and caches the first positive value; a 0 from a
     * view not yet laid out is not cached, so later calls retry. Once cached, the value is not
     * measured again, even after the player is resized.
     */
    public int getVideoViewYPos() {
        if (mVideoView != null && firstVideoYpos < 1) {
            int[] location = new int[2];
            mVideoView.getLocationOnScreen(location);
            if (location[1] > 0) {
                firstVideoYpos = location[1];
            }
        }
        return firstVideoYpos;
    }
}
