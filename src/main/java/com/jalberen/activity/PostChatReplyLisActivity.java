/*
 * Shows the second-level replies to one comment, passed in as a ChatListResponse through start, as
 * a paged list with that comment as the header, and lets the user post replies. Loading uses a
 * cursor: mpnCommentId holds the id of the last reply loaded, is cleared on refresh and is sent
 * with the next page request. The reply target, mAddCommentId and mToUid, starts as the top
 * comment, is switched to a reply when its content is tapped and returns to the top comment
 * whenever the soft keyboard closes. A posted reply goes through CommentActionManager and then
 * triggers a full refresh so that the new reply shows up.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseListActivity;
import com.jalberen.adapter.ReplyListAdapter;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.response.ChatListResponse;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.inf.ChatNameItemClickListener;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimpleTextWatcher;
import com.jalberen.manager.CommentActionManager;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.ReplyHeadView;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

// 发言评论回复界面
public class PostChatReplyLisActivity extends BaseListActivity<ChatListResponse.CommentFeedPNList> implements ChatNameItemClickListener {

    private LinearLayout mKeyboardLl;//键盘的布局
    private EditText mCommentContentEt;//评论的内容
    private TextView mCommentSendTv;//发送的按钮
    private String mFeedId;
    private String mFeedUid;
    /**
     * Id of the comment whose replies are listed; it stays fixed and is sent with every page
     * request.
     */
    private String mParentCommentId = "";
    /**
     * Paging cursor: the id of the last reply loaded, empty for the first page.
     */
    private String mpnCommentId;
    /**
     * Id of the comment a new reply is attached to, with mToUid as the user it is addressed to;
     * both are changed by tapping a reply.
     */
    private String mAddCommentId;
    private String mToUid;

    private ReplyHeadView mReplyHeadView;
    private ChatListResponse mChatListResponse;

    @Override
    protected int getCustomContentLayoutResId() {
        return R.layout.chat_frag_list;
    }

    @Override
    protected boolean userInnerImmersionBar() {
        return false;
    }

    public static void start(Context mContext, boolean shouldFinish, ChatListResponse chatListResponse) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("chatListResponse", chatListResponse);
        DriverIntentUtil.redirect(mContext, PostChatReplyLisActivity.class, shouldFinish, bundle);
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        if (bundle != null) {
            mChatListResponse = (ChatListResponse) bundle.getSerializable("chatListResponse");
        }
    }

    @Override
    protected void initObjects() {
        setBottomLineVisible();
        // mKeyboardLl is assigned in initViews, so this line needs that call to have run first.
        mKeyboardLl.setVisibility(View.VISIBLE);
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimary)
                .keyboardEnable(true)
                .setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
                        // When the keyboard hides, the target resets to the top comment and its
                        // hint, so a reply chosen by tapping applies only while the keyboard is
                        // open.
                        if (!isPopup) {
                            mAddCommentId = mChatListResponse.id;
                            mToUid = mChatListResponse.fromUid;
                            mCommentContentEt.setHint("@回复楼主");
                        }
                    }
                })
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .init();
        mSmartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.color_F9F9F9));
        // Feed ids and the default reply target all come from the comment passed to start.
        if (mChatListResponse != null) {
            mFeedId = mChatListResponse.feedId;
            mFeedUid = mChatListResponse.feedUid;
            mParentCommentId = mChatListResponse.id;
            mAddCommentId = mChatListResponse.id;
            mToUid = mChatListResponse.fromUid;
        }
        super.initObjects();
        mReplyHeadView = new ReplyHeadView(this);
        // The header shows the top comment itself, above its replies.
        mReplyHeadView.bindData(mChatListResponse);
        mAdapter.setHeaderView(mReplyHeadView);
        mAdapter.setHeaderViewAsFlow(true);
    }

    @Override
    public void initViews() {
        super.initViews();
        mKeyboardLl = findView(R.id.ll_keyboard);
        mCommentContentEt = findView(R.id.et_comment_content);
        mCommentSendTv = findView(R.id.tv_comment_send);
    }

    @Override
    protected void initData() {
        super.initData();
        mCommentContentEt.setHint("@回复楼主");
    }

    @Override
    public void setListener() {
        super.setListener();
        mCommentSendTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // 点击发送评论
                if (!TextUtils.isEmpty(mCommentContentEt.getText().toString())) {
                    addComment(mCommentContentEt.getText().toString());
                } else {
                    ToastUtil.toast("请输入内容");
                }
            }
        });

        mCommentContentEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Only warns at 100 or more characters; the text is neither cut nor blocked from
                // sending.
                if (!TextUtils.isEmpty(s) && s.length() >= 100) {
                    ToastUtil.toast("您输入的内容超过字数限制");
                }
            }
        });
    }

    @Override
    public BaseQuickAdapter<ChatListResponse.CommentFeedPNList, ? extends BaseViewHolder> onCreateAdapter() {
        // The top comment's author uid goes to the adapter, and this activity receives name clicks
        // through onNameClickListener.
        return new ReplyListAdapter(this, mChatListResponse.fromUid, this);
    }

    @Override
    public void getOutSiteData(final boolean isRefresh, int startPage, int pageSize) {
        // A refresh restarts from the first page by clearing the cursor.
        if (isRefresh) {
            mpnCommentId = "";
        }
        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .getFeedSecondList(mFeedId, mFeedUid, mParentCommentId, mpnCommentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<ChatListResponse.CommentFeedPNList>>(true) {
                    @Override
                    public void onSuccess(BaseResultDataList<ChatListResponse.CommentFeedPNList> baseResultDataList) {
                        super.onSuccess(baseResultDataList);
                        if (baseResultDataList != null && baseResultDataList.data != null && baseResultDataList.data.size() > 0) {
                            // The last item's id becomes the cursor: if a page returns replies
                            // with ids a, b and c, the next request sends c.
                            mpnCommentId = baseResultDataList.data.get(baseResultDataList.data.size() - 1).id;
                            handSuccess(isRefresh, baseResultDataList.data);
                            // Title counts the replies loaded so far, not a server total, so it
                            // grows as pages load.
                            setTitle(mAdapter.getData().size() + "条回复");
                        } else {
                            // An empty or missing page goes through the same path as a data error.
                            handDataError(isRefresh);
                        }
                    }

                    @Override
                    public void onDataError(BaseResultDataList<ChatListResponse.CommentFeedPNList> baseResultDataList, String errorMsg) {
                        super.onDataError(baseResultDataList, errorMsg);
                        handDataError(isRefresh);
                    }

                    @Override
                    public void onException(String errorMsg) {
                        super.onException(errorMsg);
                        handException(isRefresh);
                    }
                }));
    }

    @Override
    public void onNameClickListener(final String uid) {
        // Loads the tapped user's profile behind a progress dialog, then opens their page with
        // that data.
        UserInfoManager.getInstance().getUserInfo(uid, new UserInfoManager.UserInfoCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess(UserResponse userResponse) {
                hideDialog();
                TAInfoActivity.start(PostChatReplyLisActivity.this, false, uid, userResponse);
            }

            @Override
            public void onError(String errorMsg) {
                hideDialog();
            }
        });
    }

    private void showKeyboard(String content) {
        mKeyboardLl.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(content)) {
            mCommentContentEt.setHint(content);
            // The hint names the reply target, and the caret is put at the start of the field.
            mCommentContentEt.setSelection(0);
        }
        showSoftInputFromWindow(this, mCommentContentEt);
    }

    public void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus has to be taken first, because the soft input is shown for the focused EditText.
        inputManager.showSoftInput(editText, 0);
    }

    private void addComment(String contentText) {
        // Posts to whichever target mAddCommentId and mToUid hold when send is tapped.
        CommentActionManager.getInstance().addPostComment(mFeedId, mFeedUid, mToUid, contentText, mAddCommentId, new CommentActionManager.CommentActionCallBack() {
            @Override
            public void onBefore() {
                showDialog();
            }

            @Override
            public void onSuccess(BaseResultInfo baseResultInfo) {
                hideDialog();
                if (mCommentContentEt != null) {
                    mCommentContentEt.setText("");
                }
                ToastUtil.toast("评论成功");
                if (mSmartRefreshLayout != null) {
                    // Reloads from the first page so the new reply appears and the title count
                    // updates.
                    mSmartRefreshLayout.autoRefresh();
                }
            }

            @Override
            public void onError(String errorMsg) {
                hideDialog();
                // The typed text is cleared on failure as well as on success.
                if (mCommentContentEt != null) {
                    mCommentContentEt.setText("");
                }
            }
        });
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        ChatListResponse.CommentFeedPNList mCommentFeedPNList = (ChatListResponse.CommentFeedPNList) adapter.getItem(position);
        // Only taps on a reply's content change the reply target; other child views leave it as it
        // is.
        if (view.getId() == R.id.tv_content) {
            mToUid = mCommentFeedPNList.fromUid;
            mAddCommentId = mCommentFeedPNList.id;

            showKeyboard("@" + mCommentFeedPNList.fromUidName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // CommentActionManager is a shared instance, so it is notified here when this screen is
        // destroyed.
        CommentActionManager.getInstance().onDestroy();
    }
}
