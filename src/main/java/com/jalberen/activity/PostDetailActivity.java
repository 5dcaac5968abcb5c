/*
 * Shows one feed post passed in the launch Bundle, with a paged list of its comments below it, and
 * lets the user comment or reply, like, dislike, share, follow, block, report or delete. start and
 * startForResult pack the post and a keyboard flag into a Bundle that parseBundle reads back.
 * initData fills the header from that post, while getOutSiteData loads comment pages using the
 * last returned comment id as a cursor. The reply target lives in mAddCommentId and mToUid:
 * whichever tap opens the input bar sets them, and addComment reads them when Send is pressed. An
 * ImmersionBar keyboard listener swaps the bottom icon bar and the input bar as the soft keyboard
 * opens and closes.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.EventBus.EventBusUtil;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.base.BaseListActivity;
import com.jalberen.adapter.CommentAdapter;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.response.ChatListResponse;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.fragment.dialog.ConfirmDialog;
import com.jalberen.inf.ChatNameItemClickListener;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimpleTextWatcher;
import com.jalberen.manager.CommentActionManager;
import com.jalberen.manager.FocusManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.SpUtils;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.CircleUserImageView;
import com.jalberen.view.ItemBottomDesView;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.util.ArrayList;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 动态详情
 */
public class PostDetailActivity extends BaseListActivity<ChatListResponse> implements ChatNameItemClickListener {
    /**
     * Request code that startForResult hands to DriverIntentUtil.redirectForResult, so the caller
     * can match the result to this screen.
     */
    public static final int POST_DETAIL_REQUEST_CODE = 0x01;//请求码
    public static final int POST_DETAIL_RESULT_CODE = 0x02;//结果码
    private CircleUserImageView mHeadView;//头像
    private TextView mNameTv;//名字
    private TextView mTimeTv;//时间
    private TextView mPlatNameTv;//平台名字
    private TextView mFocusTv;//关注
    private TextView mAlreadFocusTv;//已关注
    private TextView mTitleTv;//标题
    private TextView mContentTv;//简介
    private NineGridView mNineGrid;//图片
    private ItemBottomDesView mtbdView;//动态最下方图标
    private LinearLayout mKeyboardLl;//键盘視圖
    private EditText mCommentContentEt;
    private TextView mCommentSendTv;//发送
    /**
     * The post being shown, read from the launch Bundle; the header, the comment request and every
     * action on the page use its fid and uid.
     */
    private CommonListItemBean mCommonListItemBean;
    /**
     * Whether the screen opened in comment mode; it picks the soft-input flags in initObjects and
     * decides whether the input bar is shown at once.
     */
    private boolean isShowKeyboard;
    /**
     * Author of the comment being replied to; empty when the reply goes to the post itself.
     */
    private String mToUid;//被回复的人id
    /**
     * Id of the comment being replied to; it is cleared together with mToUid when the bottom bar's
     * comment icon is tapped, so Send then replies to the post.
     */
    private String mAddCommentId;//添加评论评论cid
    private ImageView mDeleteIv;//删除
    private ImageView mMoreIv;//更多包括分享和反馈
    /**
     * Paging cursor: it is cleared on pull-to-refresh so the first page is fetched, then set to
     * the cid of the last item of each non-empty page. Example: if a page ends with cid "c20", the
     * next load-more request sends "c20".
     */
    private String mCommentId;//上次请求返回的最后一个评论id
    private ImageView mBackIv;//返回
    private TextView mTopTitleTv;//标题

    /**
     * Soft-input flags for comment mode: show the keyboard on entry and resize the window so the
     * input bar stays above it.
     */
    public int isShowKeyboardMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

    /**
     * Flags for normal entry: the window still resizes for the keyboard, but the keyboard starts
     * hidden.
     */
    public int isHidKeyboardMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;

    /**
     * 跳入另一个activity
     *
     * @param context
     * @param isFinishOldPage                是否将这个页面finish
     * @param isShowKeyBoard                 是否需要弹出软键盘
     * @param mCommentFeedClickResponseModel
     */
    public static void start(Context context, boolean isFinishOldPage, boolean isShowKeyBoard,
                             CommonListItemBean mCommentFeedClickResponseModel) {
        // The keys "isShowKeyboard" and "commonListItemBean" must match the ones parseBundle
        // reads, or the screen opens without its post.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowKeyboard", isShowKeyBoard);
        bundle.putSerializable("commonListItemBean", mCommentFeedClickResponseModel);
        DriverIntentUtil.redirect(context, PostDetailActivity.class, isFinishOldPage, bundle);
        // A fade transition can only be set on an Activity context; any other context keeps the
        // default animation.
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }



    /**
     * Same Bundle as start, but launched through redirectForResult with POST_DETAIL_REQUEST_CODE
     * so the caller receives a result callback.
     */
    public static void startForResult(Context context,  boolean isFinishOldPage, boolean isShowKeyBoard
                                      , CommonListItemBean mCommentFeedClickResponseModel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowKeyboard", isShowKeyBoard);
        bundle.putSerializable("commonListItemBean", mCommentFeedClickResponseModel);
        DriverIntentUtil.redirectForResult(context, PostDetailActivity.class, isFinishOldPage,
                bundle, POST_DETAIL_REQUEST_CODE);
        if(context instanceof Activity){

            ((Activity) context).overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // With no Bundle the fields keep their defaults: a null post and the keyboard flag false.
        if (bundle != null) {
            mCommonListItemBean = (CommonListItemBean) bundle.getSerializable("commonListItemBean");
            isShowKeyboard = bundle.getBoolean("isShowKeyboard");
        }
    }

    @Override
    public BaseQuickAdapter<ChatListResponse,? extends BaseViewHolder> onCreateAdapter() {
        // The activity is passed both as the context and as the ChatNameItemClickListener, so taps
        // on names inside comments come back to onNameClickListener.
        return new CommentAdapter(this, this);
    }

    /**
     * 弹出软键盘
     *
     * @param activity
     * @param mContent
     */
    public void showSoftInputFromWindow(Activity activity, EditText mContent) {
        // The field is made focusable in both modes before focus is requested, because
        // showSoftInput only opens the keyboard for a focused view.
        mContent.setFocusable(true);
        // 在文本框中请求焦点
        mContent.setFocusableInTouchMode(true);
        mContent.requestFocus();
        InputMethodManager mInputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(mContent, 0);
    }


    @Override
    public void getOutSiteData(final boolean isPull, int toPageIndex, int toPageSize) {
        // A pull restarts paging from the first page by clearing the cursor.
        if (isPull) {
            mCommentId = "";
        }
        // Requests comments for this post by post id, author uid and cursor; the call runs on the
        // io scheduler and results come back on the main thread, and the subscription is
        // registered with the base class.
        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .getFeedList(mCommonListItemBean.fid, mCommonListItemBean.uid, mCommentId).
                        observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
                        subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<ChatListResponse>>(false) {
                            @Override
                            public void onSuccess(BaseResultDataList<ChatListResponse> mto) {
                                super.onSuccess(mto);
                                if (mto != null) {
                                    // An empty page leaves the cursor and the displayed comment
                                    // count unchanged.
                                    if(mto.data.size() > 0){
                                        mCommentId = mto.data.get(mto.data.size() - 1).cid;
                                        // The bottom bar's comment count is taken from the
                                        // feedCommentCount of the page's last item.
                                        mtbdView.setCommentDes(mto.data.get(mto.data.size() - 1).feedCommentCount);
                                    }
                                    // The page goes to the base list handler, which tells a
                                    // refresh apart from a load-more by isPull; a null response
                                    // passes null.
                                    handSuccess(isPull, mto.data);
                                } else {
                                    handSuccess(isPull, null);
                                }

                            }

                            @Override
                            public void onDataError(BaseResultDataList<ChatListResponse> mto, String msg) {
                                // The loading dialog is hidden before the base error handling
                                // runs; handDataError then lets the list show the failure for this
                                // refresh or load-more.
                                hideDialog();
                                super.onDataError(mto, msg);
                                handDataError(isPull);

                            }

                            @Override
                            public void onException(String erro) {
                                hideDialog();
                                super.onException(erro);
                                handException(isPull);
                            }

                        })
        );
    }

    @Override
    public void initViews() {
        super.initViews();
        // Every view is looked up in activity_post_detail, including the back button and title,
        // which this layout supplies itself.
        mHeadView = (CircleUserImageView) findView(R.id.iv_head_icon);
        mNameTv = (TextView) findView(R.id.tv_name);
        mTimeTv = (TextView) findView(R.id.tv_time);
        mPlatNameTv = (TextView) findView(R.id.tv_plat_name);
        mFocusTv = (TextView) findView(R.id.tv_focus);
        mAlreadFocusTv = (TextView) findView(R.id.tv_alread_focus);
        mTitleTv = (TextView) findView(R.id.tv_title);
        mContentTv = (TextView) findView(R.id.tv_content);
        mNineGrid = (NineGridView) findView(R.id.ngv_nineGrid);
        mtbdView = (ItemBottomDesView) findView(R.id.tbd_view);
        mKeyboardLl = (LinearLayout) findView(R.id.ll_keyboard);
        mCommentContentEt = (EditText) findView(R.id.et_comment_content);
        mCommentSendTv = (TextView) findView(R.id.tv_comment_send);
        mDeleteIv = (ImageView) findView(R.id.iv_delete);
        mMoreIv = (ImageView) findView(R.id.iv_right_icon);
        mBackIv = (ImageView) findView(R.id.action_bar_left_btn);
        mTopTitleTv = (TextView) findView(R.id.action_bar_title);
    }

    @Override
    protected void initObjects() {
        // Keyboard handling is set up here instead of in the base class; it reads isShowKeyboard,
        // so parseBundle must have run first.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .keyboardEnable(true,isShowKeyboard?isShowKeyboardMode:isHidKeyboardMode)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        // While the keyboard is up only the input bar shows, and when it closes
                        // only the icon bar shows, so the two never appear together.
                        if (isPopup) {
                            mtbdView.setVisibility(View.GONE);
                            mKeyboardLl.setVisibility(View.VISIBLE);
                        } else {
                            mtbdView.setVisibility(View.VISIBLE);
                            mKeyboardLl.setVisibility(View.GONE);

                        }
                    }
                })
                .fitsSystemWindows(true)//解决状态栏和布局重叠问题，任选其一，默认为false，当为true时一定要指定statusBarColor(),不然状态栏为透明色值
                .statusBarDarkFont(true)//改变状态栏字体必须为黑色
                .autoStatusBarDarkModeEnable(true,0.2f)
                .init();
        super.initObjects();
        // In comment mode the input bar appears at once with a hint to reply to the post author,
        // and the focus request is deferred by 1000 ms instead of being made during setup.
        if(isShowKeyboard){
            mKeyboardLl.setVisibility(View.VISIBLE);
            mCommentContentEt.setHint("@回复楼主");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCommentContentEt.requestFocus();
                    mCommentContentEt.setSelection(0);
                }
            },1000);
        }

    }


    @Override
    public void setListener() {
        super.setListener();
        mCommentContentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (!TextUtils.isEmpty(s)) {
                    // This only warns and does not shorten the text; the toast fires again on
                    // every change while the length is 100 or more.
                    if (s.length() >= 100) {//评论字数最多100个字
                        ToastUtil.toast("您输入的内容超过字数限制");
                    }
                }
            }
        });
        mBackIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                finish();
            }
        });
        mFocusTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // "1" asks FocusManager to follow the author; the Following button below sends "2"
                // to unfollow.
                focusAction("1");
            }
        });
        mAlreadFocusTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                focusAction("2");
            }
        });
        // Bottom bar menu indices: 0 like, 1 comment, 2 share, 3 dislike. Like and dislike pass
        // the post's current favourDone or collectDone flag so the manager knows the current
        // state.
        mtbdView.setOnItemClickListener(new ItemBottomDesView.ItemClickListener() {
            @Override
            public void onItemClickListener(int menu, TextView view) {
                if (menu == 3) {//不喜欢
                    setUserAction(view, mCommonListItemBean, false, mCommonListItemBean.collectDone);
                } else if (menu == 2) {//分享
                    if (mCommonListItemBean != null) {
                        ShareManager.getInstance().shareAction(PostDetailActivity.this,
                                getSupportFragmentManager(), mCommonListItemBean.fid, mCommonListItemBean.uid);
                    } else {
                        ToastUtil.toast(R.string.data_error);
                    }
                } else if (menu == 1) {//跳键盘
                    // Clearing both reply fields makes the next Send a reply to the post itself.
                    mAddCommentId = "";
                    mToUid = "";
                    showKeyboard("@回复楼主");
                } else if (menu == 0) {//点赞
                    setUserAction(view, mCommonListItemBean, true, mCommonListItemBean.favourDone);
                }
            }
        });

        mCommentSendTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Empty input only shows a toast; otherwise the text is sent with empty strings
                // for the two location arguments.
                if (!TextUtils.isEmpty(mCommentContentEt.getText().toString())) {
                    addComment(mCommentContentEt.getText().toString(), "", "");

                } else {
                    ToastUtil.toast("请输入内容");
                }
            }
        });

        mMoreIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The popup opens on mMoreIv, at bottom-right gravity, shifted left and up by the
                // qb_px_104 and qb_px_14 dimensions, over a transparent background.
                QuickPopupBuilder.with(PostDetailActivity.this)
                        .contentView(R.layout.popwindow_post)
                        .config(new QuickPopupConfig()
                                .gravity(Gravity.BOTTOM | Gravity.RIGHT)
                                .offsetX(-(int) getResources().getDimension(R.dimen.qb_px_104))
                                .offsetY(-(int) getResources().getDimension(R.dimen.qb_px_14))
                                .backgroundColor(getResources().getColor(R.color.transparent_color))
                                .withClick(R.id.tv_forbid, new SimpleClickListener() {
                                    @Override
                                    public void singOnClick(View v) {
                                        if (mCommonListItemBean != null) {
                                            // Comparing the signed-in user id with the post author
                                            // stops users from blocking their own post; the report
                                            // entry below uses the same check.
                                            if (SpUtils.getUserId().equals(mCommonListItemBean.uid)) {
                                                ToastUtil.toast("自己不能屏蔽自己");
                                            } else {
                                                blackUser(mCommonListItemBean.uid);
                                            }

                                        } else {
                                            ToastUtil.toast(R.string.data_error);
                                        }
                                    }
                                }, true)
                                .withClick(R.id.tv_share, new SimpleClickListener() {
                                    @Override
                                    public void singOnClick(View v) {
                                        if (mCommonListItemBean != null) {
                                            ShareManager.getInstance()
                                                    .shareAction(PostDetailActivity.this,
                                                            getSupportFragmentManager(), mCommonListItemBean.fid,
                                                            mCommonListItemBean.uid);
                                        } else {
                                            ToastUtil.toast(R.string.data_error);
                                        }
                                    }
                                }, true)
                                .withClick(R.id.feedback_post, new SimpleClickListener() {
                                    @Override
                                    public void singOnClick(View v) {
                                        // With no post loaded, the report entry does nothing.
                                        if (mCommonListItemBean != null) {
                                            if (SpUtils.getUserId().equals(mCommonListItemBean.uid)) {
                                                ToastUtil.toast("自己不能举报自己");
                                            } else {
                                                FeedBackPostActivity.start(PostDetailActivity.this,false,
                                                        mCommonListItemBean.fid, mCommonListItemBean.uid);
                                            }

                                        }
                                    }
                                }, true))
                        .show(mMoreIv);

            }
        });

        mDeleteIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Deletion runs only after the user confirms; cancelling does nothing.
                ConfirmDialog.ConfirmListener confirmListener = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (mCommonListItemBean != null) {
                            deleteFeed(mCommonListItemBean.fid);
                        } else {
                            ToastUtil.toast(R.string.data_error);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                ConfirmDialog.getInstance(confirmListener).showDialog(getSupportFragmentManager(), "ConfirmDialog");
            }
        });
    }

    /**
     * 关注、取消关注
     *
     * @param type
     */
    private void focusAction(final String type) {
        // The loading dialog is shown in onBefore and hidden on every outcome. On success "1"
        // shows Following and any other type shows Follow again; on failure the buttons stay as
        // they were.
        FocusManager.getInstance().fanFocus(type, mCommonListItemBean.uid, new FocusManager.FocusCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess() {
                hideDialog();
                if (type.equals("1")) {
                    mFocusTv.setVisibility(View.GONE);
                    mAlreadFocusTv.setVisibility(View.VISIBLE);
                } else {
                    mFocusTv.setVisibility(View.VISIBLE);
                    mAlreadFocusTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String error) {
                hideDialog();
            }
        });

    }

    @Override
    protected void initData() {
        // The header is filled only when a post was passed in; otherwise only the top title is
        // set.
        mTopTitleTv.setText("动态详情");
        if (mCommonListItemBean != null) {
            mHeadView.setUserInfo(mCommonListItemBean.uidPhotoUrl,mCommonListItemBean.uid);
            mNameTv.setText(mCommonListItemBean.uidName);
            mTimeTv.setText(mCommonListItemBean.createTimeDesc);
            mPlatNameTv.setText(mCommonListItemBean.platformName);
            // On one's own post both follow buttons are hidden and delete is offered. For other
            // authors isFix picks which follow button is shown.
            if (SpUtils.getUserId().equals(mCommonListItemBean.uid)) {
                mFocusTv.setVisibility(View.GONE);
                mAlreadFocusTv.setVisibility(View.GONE);
                mDeleteIv.setVisibility(View.VISIBLE);
            } else {
                mDeleteIv.setVisibility(View.GONE);
                if (mCommonListItemBean.isFix) {
                    mAlreadFocusTv.setVisibility(View.VISIBLE);
                    mFocusTv.setVisibility(View.GONE);

                } else {
                    mAlreadFocusTv.setVisibility(View.GONE);
                    mFocusTv.setVisibility(View.VISIBLE);
                }
            }

            // Empty title or content hides its TextView instead of leaving a blank line.
            if (TextUtils.isEmpty(mCommonListItemBean.title)) {
                mTitleTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setText(mCommonListItemBean.title);
                mTitleTv.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(mCommonListItemBean.content)) {
                mContentTv.setVisibility(View.GONE);
            } else {
                mContentTv.setText(mCommonListItemBean.content);
                mContentTv.setVisibility(View.VISIBLE);
            }
            // imagesExtand holds image URLs separated by ";", and each URL is used as both
            // thumbnail and large image. Example: "a.jpg;b.jpg" gives two ImageInfo entries, while
            // "a.jpg;" gives one, because split drops trailing empty strings.
            String imges = mCommonListItemBean.imagesExtand;

            ArrayList<ImageInfo> imageInfo = new ArrayList<>();

            if (!TextUtils.isEmpty(imges)) {
                String[] imgs = imges.split(";");
                for (int i = 0; i < imgs.length; i++) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(imgs[i]);
                    info.setBigImageUrl(imgs[i]);
                    imageInfo.add(info);
                }
                mNineGrid.setVisibility(View.VISIBLE);
                mNineGrid.setAdapter(new NineGridViewClickAdapter(PostDetailActivity.this, imageInfo));
            } else {
                mNineGrid.setVisibility(View.GONE);
            }
            // The bottom bar gets the whole post so it can show its counts and like or dislike
            // state.
            mtbdView.bindData(mCommonListItemBean);
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        super.onItemChildClick(adapter, view, position);
        // The comment at the tapped position; each branch below is chosen by the id of the child
        // view that was clicked.
        final ChatListResponse item = (ChatListResponse) adapter.getItem(position);

        // Tapping a comment's text targets a reply to that comment and its author, and the input
        // hint shows "@name".
        if (view.getId() == R.id.tv_content) {
            mAddCommentId = item.id;
            mToUid = item.fromUid;
            showKeyboard("@" + item.fromUidName);
        } else if (view.getId() == R.id.iv_head_icon) {
            // Tapping an avatar first loads the profile with a loading dialog, and only opens
            // TAInfoActivity once the data arrives.
            UserInfoManager.getInstance().getUserInfo(item.fromUid, new UserInfoManager.UserInfoCallBack() {
                @Override
                public void onBefore() {
                    showDialog();
                }

                @Override
                public void onSuccess(UserResponse userResponse) {
                    hideDialog();
                    TAInfoActivity.start(PostDetailActivity.this, false, item.fromUid, userResponse);
                }

                @Override
                public void onError(String error) {
                    hideDialog();
                }
            });

        } else if (view.getId() == R.id.tv_second_line) {
            TextView mTextView = (TextView) view;
            // Acts only when the TextView has no selection (both ends -1); a tap that left a
            // selection is not taken as a reply to that line.
            if (mTextView.getSelectionStart() == -1 && mTextView.getSelectionEnd() == -1) {
                // The second preview line maps to sub-reply index 1, and the first line below maps
                // to index 0.
                ChatListResponse.CommentFeedPNList temp = item.commentFeedPNList.get(1);
                mAddCommentId = temp.id;
                mToUid = temp.fromUid;
                showKeyboard("@" + temp.fromUidName);
            }
        } else if (view.getId() == R.id.tv_first_line) {
            TextView mTextView = (TextView) view;
            if (mTextView.getSelectionStart() == -1 && mTextView.getSelectionEnd() == -1) {
                ChatListResponse.CommentFeedPNList temp = item.commentFeedPNList.get(0);
                mAddCommentId = temp.id;
                mToUid = temp.fromUid;
                showKeyboard("@" + temp.fromUidName);
            }
        } else if (view.getId() == R.id.tv_more) {
            // "More" opens the full reply list for this comment.
            PostChatReplyLisActivity.start(this, false, item);
        }
    }

    /**
     * like or dislike
     *
     * @param item   动态item
     * @param isGood 点赞还是不喜欢
     * @param done   是否已经操作过
     */
    private void setUserAction(final TextView view, final CommonListItemBean item, final boolean isGood, final boolean done) {
        // isGood picks like or dislike, and done tells the manager whether that action is already
        // set; on success HandSuccessAction updates the tapped view and the post from the returned
        // ActionBean.
        UserActionManager.getInstance().userAction(isGood, done,
                item.uid, item.id, new UserActionManager.UserActionCallBack() {
            @Override
            public void onBefore(boolean isFavourFlag) {
                showDialog();
            }

            @Override
            public void onSuccess(boolean isFavourFlag, ActionBean rs) {
                hideDialog();
                UserActionManager.getInstance().HandSuccessAction(view, item, rs, isGood);
            }

            @Override
            public void onFail(boolean isFavourFlag, String error) {
                hideDialog();
            }
        });
    }

    /**
     * 增加首贴回复
     */
    private void addComment(String mCommentContent, String mLongitude, String mLatitude) {
        // Sends post id, author uid, mToUid, the text and mAddCommentId. With both reply fields
        // empty, the comment goes to the post itself.
        CommentActionManager.getInstance()
                .addPostComment(mCommonListItemBean.fid, mCommonListItemBean.uid, mToUid,
                        mCommentContent, mAddCommentId, new CommentActionManager.CommentActionCallBack() {
                    @Override
                    public void onBefore() {
                        showDialog();
                    }

                    @Override
                    public void onSuccess(BaseResultInfo rs) {
                        hideDialog();
                        // Success clears the input and triggers an automatic refresh of the list.
                        if (mCommentContentEt != null) {
                            mCommentContentEt.setText("");
                        }
                        ToastUtil.toast("评论成功");
                        if(mSmartRefreshLayout != null){
                            mSmartRefreshLayout.autoRefresh();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        hideDialog();
                        // On error the input is cleared too, so the typed text is lost.
                        if (mCommentContentEt != null) {
                            mCommentContentEt.setText("");
                        }
                    }
                });
    }

    @Override
    public void onNameClickListener(final String uid) {
        // Name taps inside comments arrive here through CommentAdapter; the profile is fetched and
        // then TAInfoActivity opens for that uid.
        UserInfoManager.getInstance().getUserInfo(uid, new UserInfoManager.UserInfoCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess(UserResponse userResponse) {
                hideDialog();
                TAInfoActivity.start(PostDetailActivity.this, false, uid, userResponse);
            }

            @Override
            public void onError(String error) {
                hideDialog();
            }
        });
    }


    /**
     * 显示软键盘
     *
     * @param aciton
     */
    private void showKeyboard(String aciton) {
        // Shows the input bar, puts the target into the hint with the cursor at the start, then
        // forces the soft keyboard open. An empty argument keeps the previous hint.
        mKeyboardLl.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(aciton)) {
            mCommentContentEt.setHint(aciton);
            mCommentContentEt.setSelection(0);
        }
        showSoftInputFromWindow(PostDetailActivity.this, mCommentContentEt);
    }

    @Override
    protected boolean userInnerImmersionBar() {
        // Returning false keeps the base class from setting up its own ImmersionBar, since
        // initObjects configures it with the keyboard listener.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CommentActionManager is a shared singleton, so it is told when this screen goes away.
        CommentActionManager.getInstance().onDestroy();
    }

    /**
     * 删除动态
     *
     * @param feedId
     */
    private void deleteFeed(String feedId) {
        // On success the screen closes after a toast; a data error or an exception only shows its
        // message and keeps the screen open.
        addSubscription(ApiServiceFactory.createService(ApiService.class).deleteFeed(feedId).
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {
                    @Override
                    public void onSuccess(BaseResultInfo mto) {
                        super.onSuccess(mto);
                        ToastUtil.toast("删除成功");
                        finish();
                    }

                    @Override
                    public void onException(String erro) {
                        super.onException(erro);
                        ToastUtil.toast(erro);
                    }

                    @Override
                    public void onDataError(BaseResultInfo mto, String msg) {
                        super.onDataError(mto, msg);
                        ToastUtil.toast(msg);
                    }

                }));
    }


    @Override
    protected View getCustomEmptyDataLayout() {
        return getBaseDefaultErrorView(3);
    }

    @Override
    protected boolean userContainTopTitleViewLayout() {
        // False because activity_post_detail carries its own action bar with the back button and
        // title.
        return false;
    }

    @Override
    protected int getCustomContentLayoutResId() {
        return R.layout.activity_post_detail;
    }

    /**
     * 拉黑用户
     * @param uid
     */
    private void blackUser(String uid){
        // Blocks the post author with the "1" argument. On success the screen closes and a
        // MessageEvent carrying a fixed code is posted over EventBus so other screens can react.
        addSubscription(ApiServiceFactory.createService(ApiService.class).blackUser(uid,"1").
                observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {
                    @Override
                    public void onSuccess(BaseResultInfo mto) {
                        super.onSuccess(mto);
                        ToastUtil.toast("拉黑成功");
                        finish();
                        EventBusUtil.sendEvent(new MessageEvent<>(5592405));
                    }

                    @Override
                    public void onDataError(BaseResultInfo mto, String msg) {
                        super.onDataError(mto, msg);
                        ToastUtil.toast(msg);
                    }

                    @Override
                    public void onException(String erro) {
                        super.onException(erro);
                        ToastUtil.toast(erro);
                    }

                }));
    }

}
