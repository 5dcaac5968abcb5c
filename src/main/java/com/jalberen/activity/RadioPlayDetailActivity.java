/*
 * Drives a playback screen for one album's track list. start passes the album details in a bundle
 * and the tracks through the static mPlayData; the activity hands those tracks to the shared
 * player manager, then mirrors player events back into the cover, title, times, seek bar and
 * previous/next buttons. The setup hooks depend on one another's fields: initObjects uses the
 * views bound in initViews and the ids read in parseBundle, and setListener pages through the
 * fragments built in initObjects. Two side flows run alongside playback. Comment posting keeps a
 * reply target (mToUid, mAddCommentId) that a comment-row tap sets and a keyboard close clears.
 * The favourite toggle follows the state reported by RadioStoreManager.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.currentAlbum.PlayNeedLocalStoreBean;
import com.jalberen.fragment.radioPlayDetail.CommentsFragment;
import com.jalberen.fragment.radioPlayDetail.ProgramFragment;
import com.jalberen.helper.ViewPagerHelper;
import com.jalberen.inf.AppBarStateChangeListener;
import com.jalberen.inf.RadioCommentItemClickListener;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimplePlayerStatusListener;
import com.jalberen.inf.SimpleTextWatcher;
import com.jalberen.manager.CommentActionManager;
import com.jalberen.manager.LocalPlayDataManager;
import com.jalberen.manager.RadioStoreManager;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.SpUtils;
import com.jalberen.utils.TimeUtil;
import com.jalberen.utils.ToastUtil;
import com.jalberen.utils.net.NetUtil;
import com.jalberen.view.Magic.ext.titles.ScaleTransitionPagerTitleView;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Implements RadioCommentItemClickListener so a tap on a comment row can set the reply target and
 * open the keyboard here.
 */
public class RadioPlayDetailActivity extends BaseActivity implements RadioCommentItemClickListener {

    private MagicIndicator mMagicIndicator;
    private ViewPager mViewPager;
    private TextView mAlbumTitleTv, mPlayStartTimeTv, mPlayEndTimeTv, mCommentSendTv;
    private ImageView mAlbumCoverIv, mPreIv, mPlayIv, mPlayNext, mStoreIv, mTitlePlayStateIv,mBackIv;
    private EditText mCommentContentEt;
    private SeekBar mSeekBar;
    private LinearLayout mPlayStateLl, mKeyboardLl;
    private AppBarLayout mAppBarLayout;
    private TextView mTitlePlayStateDesTv;

    private String mAlbumId;
    private String mCategoryId;
    private String mCoverUrlLarge;
    private String mAlbumTitle;


    /**
     * Left null until the first comment-row tap or keyboard close, set to "" again each time the
     * keyboard hides, and passed unchanged to addComment.
     */
    private String mToUid;//对哪个用户进行评论
    private String mAddCommentId;//对哪条评论进行回复

    /**
     * Tab titles in page order: index 0 pairs with the CommentsFragment and index 1 with the
     * ProgramFragment added in initObjects, so the two lists must stay aligned.
     */
    private final static String[] CHANNELS = {"评论", "节目"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Static so start can hand over the track list without putting it in the bundle; parseBundle,
     * initObjects and initData read it later. Every call to start replaces it, and all instances
     * share it.
     */
    public static List<Track> mPlayData = new ArrayList<>();
    private boolean isGoOnPlaying;//是否是续播
    private boolean isLastPlay;//是否上次播放

    private XmPlayerManager mPlayerManager;
    private IXmPlayerStatusListener mPlayStatusListener;
    /**
     * False while the user drags the seek bar, so onPlayProgress does not move the thumb under
     * their finger; set back to true in onStopTrackingTouch.
     */
    private boolean mUpdateProgress = true;

    /**
     * Set from isStore's callback and flipped after each successful store request; storeRadio
     * sends its negation, so it must match the server state before the first tap.
     */
    private boolean isCollect;//是否收藏

    private CommentsFragment mCommentsFragment;


    @Override
    protected boolean userInnerImmersionBar() {
        return false;
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_my_radio;
    }

    @Override
    protected boolean userContainTopTitleViewLayout() {
        return false;
    }

    /**
     * isFinifish is passed through to DriverIntentUtil.redirect unchanged; the fade transition is
     * applied only when the caller is an Activity, because overridePendingTransition exists only
     * there.
     */
    public static void start(Context context, boolean isLastPlay, boolean isGoOnPlaying, boolean isFinifish,
                             String albumId, String categoryId, List<Track> trackList, String coverUrlLarge, String albumTitle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isGoOnPlaying", isGoOnPlaying);
        bundle.putBoolean("isLastPlay", isLastPlay);
        bundle.putString("albumId", albumId);
        bundle.putString("albumTitle", albumTitle);
        bundle.putString("categoryId", categoryId);
        bundle.putString("coverUrlLarge", coverUrlLarge);
        // Assigned before the redirect so the list is already in place when the new activity reads
        // it.
        mPlayData = trackList;
        DriverIntentUtil.redirect(context, RadioPlayDetailActivity.class, isFinifish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        // With a null bundle every field keeps its default: the ids and title stay null and both
        // flags stay false, which sends initData down the play-from-start branch.
        if (bundle != null) {
            mAlbumId = bundle.getString("albumId");
            mCategoryId = bundle.getString("categoryId");
            mCoverUrlLarge = bundle.getString("coverUrlLarge");
            isGoOnPlaying = bundle.getBoolean("isGoOnPlaying", false);
            isLastPlay = bundle.getBoolean("isLastPlay", false);
            mAlbumTitle = bundle.getString("albumTitle");
            // mPlayData is null only when start received a null list; the size is logged only for
            // diagnosis.
            if (mPlayData != null) {
                DriverLogUtils.e("parseBundle", "mTrackList===" + mPlayData.size());
            }
        }
    }

    @Override
    protected void initViews() {
        mMagicIndicator = (MagicIndicator) findView(R.id.magic_indicator);
        mViewPager = (ViewPager) findView(R.id.view_pager);
        mAlbumTitleTv = (TextView) findView(R.id.tv_album_title);
        mAlbumCoverIv = (ImageView) findView(R.id.iv_album_cover);
        mPlayStartTimeTv = (TextView) findView(R.id.tv_play_start_time);
        mPlayEndTimeTv = (TextView) findView(R.id.tv_play_end_time);
        mPreIv = (ImageView) findView(R.id.iv_pre);
        mPlayIv = (ImageView) findView(R.id.iv_play);
        mPlayNext = (ImageView) findView(R.id.iv_next);
        mSeekBar = (SeekBar) findView(R.id.seek_bar);
        mStoreIv = (ImageView) findView(R.id.iv_store);
        mPlayStateLl = (LinearLayout) findView(R.id.ll_play_state);
        mTitlePlayStateIv = (ImageView) findView(R.id.iv_title_play_state);
        mTitlePlayStateDesTv = (TextView) findView(R.id.tv_title_play_des_state);
        mKeyboardLl = (LinearLayout) findView(R.id.ll_keyboard);
        mCommentContentEt = (EditText) findView(R.id.et_comment_content);
        mCommentSendTv = (TextView) findView(R.id.tv_comment_send);
        mBackIv = (ImageView) findView(R.id.iv_back);
        mAppBarLayout = (AppBarLayout) findView(R.id.abl_appbarlayout);
    }

    @Override
    protected void initObjects() {

        // The comment input row is shown from the start, with the album-level hint.
        mKeyboardLl.setVisibility(View.VISIBLE);
        mCommentContentEt.setHint("@评论专辑");
        // The keyboard listener resets the hint and clears the reply target whenever the keyboard
        // closes, so a send after that goes to the album unless a comment row is tapped again.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimary)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        if (!isPopup) {
                            mCommentContentEt.setHint("@评论专辑");
                            mToUid = "";
                            mAddCommentId = "";
                        }
                    }
                })
                .fitsSystemWindows(true).statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.2f).init();
        mPlayerManager = XmPlayerManager.getInstance(mAppContext);


        // Kept in a field so addComment can refresh the comment list after a successful post.
        mFragmentList.add(mCommentsFragment = CommentsFragment.newInstance(mAlbumId, mCategoryId));
        // The program page gets the same static track list and the resume flag, so both views work
        // from one list.
        mFragmentList.add(ProgramFragment.newInstance(mAlbumId, mPlayData, isGoOnPlaying));

        mMagicIndicator.setBackgroundColor(Color.parseColor("#ffffff"));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // With adjust mode off, titles keep their natural width and the strip can scroll; the
        // pivot sets where the selected title settles while scrolling.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against a null title list; with the two fixed titles this returns 2.
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#1A1A1A"));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // A tap on a title moves the pager to that index; ViewPagerHelper.bind handles the
                // opposite direction when the user swipes.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator under the selected title; only the scale
                // transition marks it.
                return null;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        // Keeps the indicator's selection and scroll in step with the pager's page changes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }


    /**
     * Enables and swaps the icons of the previous/next buttons from hasPreSound/hasNextSound. It
     * runs after initData, on each sound switch and on each progress tick, so the buttons follow
     * the position in the list, for example disabling previous on the first track.
     */
    private void updatePlayBtnStatus() {
        if (mPlayerManager.hasPreSound()) {
            mPreIv.setImageResource(R.mipmap.pre_play_icon);
            mPreIv.setEnabled(true);
        } else {
            mPreIv.setImageResource(R.mipmap.pre_play_disenable);
            mPreIv.setEnabled(false);
        }
        if (mPlayerManager.hasNextSound()) {
            mPlayNext.setImageResource(R.mipmap.next_play_icon);
            mPlayNext.setEnabled(true);
        } else {
            mPlayNext.setImageResource(R.mipmap.next_play_icon_diseable);
            mPlayNext.setEnabled(false);
        }

    }

    /**
     * Chooses one of three start paths. If this is not a resume, it plays the list from index 0
     * and stores index 0 locally. If this is a resume of the last session and the player is idle,
     * it only queues the tracks, and the first play tap starts them (see mPlayIv's listener). In
     * any other resume case, a playing player is restarted on the same list at its current index,
     * while a paused one is only queued and its saved position is shown.
     */
    @Override
    protected void initData() {
        try {
            if (isGoOnPlaying) {
                if (isLastPlay && !mPlayerManager.isPlaying()) {
                    mPlayIv.setImageResource(R.mipmap.play_icon);
                    mPlayerManager.addTracksToPlayList(mPlayData);
                } else {
                    int currentIndex = mPlayerManager.getCurrentIndex();
                    int playCurrPositon = mPlayerManager.getPlayCurrPositon();
                    int duration = mPlayerManager.getDuration();
                    DriverLogUtils.e("initData", "currentIndex===" + currentIndex);
                    DriverLogUtils.e("initData", "mPlayData==size=" + mPlayData.size());
                    DriverLogUtils.e("initData", "playCurrPositon====" + playCurrPositon);

                    if (mPlayerManager.isPlaying()) {
                        mPlayerManager.playList(mPlayData, currentIndex);
                        LocalPlayDataManager.getInstance().updataLocalPlayData(mAlbumId, mCategoryId, mCoverUrlLarge, getPlayTitle(), currentIndex);
                    } else {
                        mPlayIv.setImageResource(R.mipmap.play_icon);
                        mPlayerManager.addTracksToPlayList(mPlayData);
                        // Guards the division: with float division a zero duration would give
                        // infinity or NaN instead of throwing, and the int cast would turn that
                        // into a meaningless progress value.
                        if (mPlayerManager.getDuration() != 0) {
                            // Progress is a percentage of the duration: a position of 30000 ms in
                            // a 120000 ms sound gives 3000000 / 120000 = 25.
                            mSeekBar.setProgress((int) (((float) (playCurrPositon * 100)) / duration));
                        }
                        mPlayStartTimeTv.setText(TimeUtil.formatTime(playCurrPositon));
                        mPlayEndTimeTv.setText(TimeUtil.formatTime(duration));
                    }
                }
            } else {
                mPlayerManager.playList(mPlayData, 0);
                LocalPlayDataManager.getInstance().updataLocalPlayData(mAlbumId, mCategoryId, mCoverUrlLarge, getPlayTitle(), 0);
            }
            // Shows the album title at first; onPlayProgress later replaces it with the current
            // sound's title on every tick.
            mAlbumTitleTv.setText(mAlbumTitle);
            LocalPlayDataManager.getInstance().updataLocalAlbumData(mPlayData, true);
            if (!TextUtils.isEmpty(mCoverUrlLarge)) {
                // Loads the cover only when a URL was passed; RoundedCorners(12) rounds the
                // centre-cropped image by 12 px.
                Glide.with(this).load(mCoverUrlLarge).centerCrop().apply(RequestOptions.bitmapTransform(new RoundedCorners(12))).into(mAlbumCoverIv);
            }
            updatePlayBtnStatus();
            isStore();
        } catch (Throwable e) {
            e.printStackTrace();
            DriverLogUtils.e(e, true);
        }
    }

    @Override
    protected void setListener() {

        mCommentContentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Only warns: the toast fires on each change once the text reaches 100 characters,
                // and the text itself is not cut.
                if (!TextUtils.isEmpty(s) && s.length() >= 100) {
                    ToastUtil.toast("您输入的内容超过字数限制");
                }

            }
        });

        mStoreIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                // Whether this adds or removes the favourite depends on the current isCollect
                // value.
                storeRadio(mAlbumId, mCategoryId);
            }
        });

        // getItem returns the instances prebuilt in initObjects, so the adapter must be set after
        // initObjects has filled mFragmentList.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

        });

        // Opens on index 1, the ProgramFragment page, rather than on the comments page.
        mViewPager.setCurrentItem(1);
        // The limit equals the page count, so both pages stay alive and the CommentsFragment can
        // be refreshed while the program page is showing.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());


        mPreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayerManager.playPre();
            }
        });

        mPlayIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap after a restored session starts the list at the locally stored
                // position, or at 0 when none is stored. It then clears isLastPlay, so every later
                // tap only toggles pause and play.
                if (isLastPlay && !mPlayerManager.isPlaying()) {
                    PlayNeedLocalStoreBean localPlayData = LocalPlayDataManager.getInstance().getLocalPlayData();
                    if (localPlayData != null) {
                        mPlayerManager.playList(mPlayData, localPlayData.getPosition());
                    } else {
                        mPlayerManager.playList(mPlayData, 0);
                    }
                    isLastPlay = false;
                } else {
                    if (mPlayerManager.isPlaying()) {
                        mPlayerManager.pause();
                    } else {
                        mPlayerManager.play();
                    }
                }
            }
        });

        // The collapsed title-bar button only toggles pause and play; it has no restored-session
        // branch, so it relies on tracks already being queued.
        mTitlePlayStateIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                if (mPlayerManager.isPlaying()) {
                    mPlayerManager.pause();
                } else {
                    mPlayerManager.play();
                }
            }
        });


        mPlayNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayerManager.playNext();
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops progress ticks from moving the thumb while the user drags it.
                mUpdateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Converts the thumb to a fraction of the bar's max: progress 40 of max 100 gives
                // 0.4, which seekToByPercent maps onto the current sound.
                float precent = (float) (seekBar.getProgress()) / seekBar.getMax();
                mPlayerManager.seekToByPercent(precent);
                mUpdateProgress = true;
            }
        });

        // The listener is kept in a field so onDestroy can unregister this exact instance.
        mPlayerManager.addPlayerStatusListener(mPlayStatusListener = new SimplePlayerStatusListener() {
            @Override
            public void onPlayStart() {
                super.onPlayStart();
                DriverLogUtils.e(TAG, "mAlbumId===" + mAlbumId);
                // Records the album id each time playback starts.
                SpUtils.setAlbumId(mAlbumId);
                mPlayIv.setImageResource(R.mipmap.stop_icon);
                updateTitlePlayState(true);
            }

            @Override
            public void onPlayPause() {
                super.onPlayPause();
                mPlayIv.setImageResource(R.mipmap.play_icon);
                updateTitlePlayState(false);
            }

            @Override
            public void onPlayStop() {
                super.onPlayStop();
                mPlayIv.setImageResource(R.mipmap.play_icon);
                updateTitlePlayState(false);
            }

            @Override
            public void onSoundPlayComplete() {
                super.onSoundPlayComplete();
                mPlayIv.setImageResource(R.mipmap.play_icon);
                updateTitlePlayState(false);
            }

            @Override
            public void onSoundPrepared() {
                super.onSoundPrepared();
                mSeekBar.setEnabled(true);
            }

            @Override
            public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
                super.onSoundSwitch(lastModel, curModel);
                // Skips a switch that arrives while the activity is finishing, so no views or
                // Glide loads are touched on a screen that is going away.
                if (isFinishing()) {
                    return;
                }
                String title = null;
                String coverUrl = null;
                // Reads the player's current sound rather than curModel. A Schedule takes its
                // title and picture from its related program; Track and Radio use their own title
                // and large cover.
                PlayableModel playModel = mPlayerManager.getCurrSound();
                if (playModel != null) {
                    if (playModel instanceof Track) {
                        Track track = (Track) playModel;
                        title = track.getTrackTitle();
                        coverUrl = track.getCoverUrlLarge();
                    } else if (playModel instanceof Schedule) {
                        Schedule schedule = (Schedule) playModel;
                        title = schedule.getRelatedProgram().getProgramName();
                        coverUrl = schedule.getRelatedProgram().getBackPicUrl();
                    } else if (playModel instanceof Radio) {
                        Radio radio = (Radio) playModel;
                        title = radio.getRadioName();
                        coverUrl = radio.getCoverUrlLarge();
                    }
                    // Stores the current album, sound and index so a later resume starts here; for
                    // any other model type the title and cover stored are null.
                    LocalPlayDataManager.getInstance().updataLocalPlayData(mAlbumId, mCategoryId, coverUrl, title, mPlayerManager.getCurrentIndex());
                    DriverLogUtils.e(TAG, "title===" + title + "---coverUrl===" + coverUrl);
                    mAlbumTitleTv.setText(title);
                    Glide.with(RadioPlayDetailActivity.this).load(coverUrl).centerCrop().apply(RequestOptions.bitmapTransform(new RoundedCorners(12))).into(mAlbumCoverIv);
                }
                updatePlayBtnStatus();
            }

            @Override
            public void onBufferingStart() {
                super.onBufferingStart();
                // Seeking is disabled while buffering and enabled again on onBufferingStop or
                // onSoundPrepared.
                mSeekBar.setEnabled(false);
            }

            @Override
            public void onBufferingStop() {
                super.onBufferingStop();
                mSeekBar.setEnabled(true);
            }


            @Override
            public void onBufferProgress(int position) {
                super.onBufferProgress(position);
                // The buffer value from the player is passed to the secondary progress as is.
                mSeekBar.setSecondaryProgress(position);
            }

            @Override
            public void onPlayProgress(int currPos, int duration) {
                super.onPlayProgress(currPos, duration);
                // Each tick overwrites the title with the current sound's title, or with "" when
                // getPlayTitle finds none.
                mAlbumTitleTv.setText(getPlayTitle());
                mPlayStartTimeTv.setText(TimeUtil.formatTime(currPos));
                mPlayEndTimeTv.setText(TimeUtil.formatTime(duration));

                // Skipped while the user drags the thumb, and when duration is 0, to avoid
                // dividing by zero; the percentage works as in initData.
                if (mUpdateProgress && duration != 0) {
                    mSeekBar.setProgress((int) (((float) (currPos * 100)) / duration));
                }
                updatePlayBtnStatus();
                // Each tick marks the title bar as playing, which corrects it if a pause or stop
                // event was missed.
                updateTitlePlayState(true);
            }

            @Override
            public boolean onError(XmPlayerException exception) {
                mPlayIv.setImageResource(R.mipmap.play_icon);
                updateTitlePlayState(false);
                // Shows the network toast only when the device is offline; the return value comes
                // from the base listener.
                if (NetUtil.isUnConnected()) {
                    ToastUtil.toast("请检查网络");
                }
                return super.onError(exception);
            }
        });

        mCommentSendTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                // Blank input is rejected here; the reply target may still be null if no row was
                // tapped and the keyboard never closed.
                if (!TextUtils.isEmpty(mCommentContentEt.getText().toString())) {
                    addComment(mAlbumId, mCategoryId, mToUid, mCommentContentEt.getText().toString(), mAddCommentId);
                } else {
                    ToastUtil.toast("请输入内容");
                }
            }
        });

        mBackIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                finish();
            }
        });


        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // The title-bar play-state row shows only when the app bar is fully collapsed and
                // hides while it is expanded or part-way.
                if (state == State.EXPANDED) {
                    mPlayStateLl.setVisibility(View.GONE);
                    DriverLogUtils.e("onStateChanged", "展开");
                } else if (state == State.COLLAPSED) {
                    mPlayStateLl.setVisibility(View.VISIBLE);
                    DriverLogUtils.e("onStateChanged", "折叠");
                } else {
                    mPlayStateLl.setVisibility(View.GONE);
                    DriverLogUtils.e("onStateChanged", "中间状态");
                }
            }
        });
    }

    /**
     * Sets the collapsed title bar's text and icon to the playing or paused state; it is called
     * from the player callbacks.
     */
    private void updateTitlePlayState(boolean isPlaying) {
        if (isPlaying) {
            mTitlePlayStateDesTv.setText("播放中");
            mTitlePlayStateIv.setImageResource(R.mipmap.stop_play_detail_title_icon);
        } else {
            mTitlePlayStateDesTv.setText("已暂停");
            mTitlePlayStateIv.setImageResource(R.mipmap.play_detail_title_icon);
        }

    }

    private void storeRadio(String albumId, String categaryId) {
        DriverLogUtils.e(TAG, "albumId===" + albumId + "==categaryId==" + categaryId);
        // Asks for the opposite of the current state. The flag and icon change only in
        // onStoreSuccess, so a failed request leaves both as they were.
        RadioStoreManager.getInstance().storeRadio(this, !isCollect, true, true, albumId, categaryId, new RadioStoreManager.RadioStoreCallBack() {
            @Override
            public void onStoreSuccess() {
                // isCollect still holds the old state at this point, so true means the favourite
                // has just been removed.
                if (isCollect) {
                    ToastUtil.toast("取消收藏成功");
                    mStoreIv.setImageResource(R.mipmap.my_radio_unstore);
                } else {
                    ToastUtil.toast("收藏成功");
                    mStoreIv.setImageResource(R.mipmap.my_radio_store);
                }
                isCollect = !isCollect;
            }

            @Override
            public void onIsStore(boolean isStore) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        // The manager comes from getInstance and the listener refers to this activity's views, so
        // it is removed here to stop callbacks into a destroyed screen.
        super.onDestroy();
        if (mPlayStatusListener != null && mPlayerManager != null) {
            mPlayerManager.removePlayerStatusListener(mPlayStatusListener);
        }
        RadioStoreManager.getInstance().onDestory();
    }

    /**
     * Returns "" when nothing is loaded or the sound is of another type, so callers can pass the
     * result straight to setText.
     */
    private String getPlayTitle() {
        PlayableModel playModel = mPlayerManager.getCurrSound();
        String title = "";
        if (playModel != null) {
            if (playModel instanceof Track) {
                Track track = (Track) playModel;
                title = track.getTrackTitle();
            } else if (playModel instanceof Schedule) {
                Schedule schedule = (Schedule) playModel;
                title = schedule.getRelatedProgram().getProgramName();
            } else if (playModel instanceof Radio) {
                Radio radio = (Radio) playModel;
                title = radio.getRadioName();
            }
        }
        return title;
    }


    /**
     * onBefore shows the progress dialog and both outcomes hide it. On success the keyboard is
     * closed, which lets the keyboard listener clear the reply target; then the text is cleared
     * and the comment list is refreshed. On error the typed text is cleared as well.
     */
    private void addComment(String albumId, String categoryId, String toUid, String commentContent, String addCommentId) {
        CommentActionManager.getInstance().addRadioComment(albumId, categoryId, toUid, commentContent, addCommentId, new CommentActionManager.CommentActionCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess(BaseResultInfo baseResultInfo) {
                hideDialog();
                hideInput();
                if (mCommentContentEt != null) {
                    mCommentContentEt.setText("");
                }
                mCommentsFragment.reflushItem();
                ToastUtil.toast("评论成功");
            }

            @Override
            public void onError(String msg) {
                hideDialog();
                if (mCommentContentEt != null) {
                    mCommentContentEt.setText("");
                }
            }
        });

    }


    private void showKeyboard(String uidName) {
        // The hint changes only for a non-empty name; setSelection(0) puts the cursor at the start
        // of the field.
        if (!TextUtils.isEmpty(uidName)) {
            mCommentContentEt.setHint(uidName);
            mCommentContentEt.setSelection(0);
        }
        showSoftInputFromWindow(this, mCommentContentEt);
    }

    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        // The field is made focusable and given focus first, because showSoftInput only opens the
        // keyboard for a view that has focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public void onCommentItemListener(String toUid, String id, String toUidName) {
        DriverLogUtils.e("onCommentItemListener", "toUid==" + toUid + "====id====" + id + "====toUidName===" + toUidName);
        // The reply target is stored before the keyboard opens so the next send goes to this
        // comment. Because "@" is prepended, showKeyboard always gets a non-empty hint.
        mToUid = toUid;
        mAddCommentId = id;
        showKeyboard("@" + toUidName);
    }

    /**
     * 隐藏输入面板
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists; in that case there is no
        // window token to hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void isStore() {
        // The store icon stays in its layout state until this callback makes it visible. The
        // callback also sets isCollect, so a toggle sent after it knows the real state.
        RadioStoreManager.getInstance().isStore(mAlbumId, mCategoryId, new RadioStoreManager.RadioStoreCallBack() {
            @Override
            public void onStoreSuccess() {

            }

            @Override
            public void onIsStore(boolean isStore) {
                mStoreIv.setVisibility(View.VISIBLE);
                isCollect = isStore;
                if (isStore) {
                    mStoreIv.setImageResource(R.mipmap.my_radio_store);
                } else {
                    mStoreIv.setImageResource(R.mipmap.my_radio_unstore);
                }
            }
        });
    }
}
