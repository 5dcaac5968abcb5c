/*
 * Shows the reply thread under one comment: the main post arrives as a serialized
 * ChatListResponse, is drawn as the list header, and its replies are loaded page by page. Two
 * pieces of state drive the screen. mPnCommentId is a paging cursor holding the id of the last
 * reply loaded. mToUid with mAddCommentId is the current reply target. The target starts on the
 * main post, moves to a reply when its content is tapped, and goes back to the main post whenever
 * the soft keyboard closes. Sending a reply posts it through CommentActionManager and then
 * refreshes the list.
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

public class RadioReplyLisActivity extends
    BaseListActivity<ChatListResponse.CommentFeedPNList> implements ChatNameItemClickListener {

  /**
   * Main post passed in by start(); initObjects, onCreateAdapter and the keyboard listener read
   * its id and fromUid.
   */
  private ChatListResponse mChatListResponse;
  private ChatListResponse.CommentFeedPNList mChildCommentFeedPNList;
  private ChatListResponse mParentCommentFeedPNList;

  private LinearLayout mKeyboardLl;
  private EditText mCommentContentEt;
  private TextView mCommentSendTv;
  private ReplyHeadView mReplyHeadView;
  private String mAlbumId;
  private String mCategoryId;

  //回复分类列表主贴id
  private String mCommentId = "";
  //回复主贴id
  private String mAddCommentId;
  /**
   * Paging cursor sent with each list request; an empty string asks for the first page, otherwise
   * it holds the id of the last reply already shown.
   */
  private String mPnCommentId = "";

  private String mParentId;
  /**
   * User the next reply is addressed to; it always moves together with mAddCommentId.
   */
  private String mToUid;

  /**
   * Packs the main post and the album and category ids into the bundle that parseBundle reads
   * back, then opens the screen with a fade transition when the caller is an Activity.
   */
  public static void start(final Context mContext, boolean isFinish
      , String albumId, String categoryId, ChatListResponse listResponse
  ) {
    Bundle mBundle = new Bundle();
    mBundle.putSerializable("chatListResponse", listResponse);
    mBundle.putString("albumId", albumId);
    mBundle.putString("categoryId", categoryId);
    DriverIntentUtil.redirect(mContext, RadioReplyLisActivity.class, isFinish, mBundle);
    if (mContext instanceof Activity) {
      ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override
  public void parseBundle(Bundle mBundle) {
    super.parseBundle(mBundle);
    if (mBundle != null) {
      mChatListResponse = (ChatListResponse) mBundle.getSerializable("chatListResponse");
      mAlbumId = mBundle.getString("albumId");
      mCategoryId = mBundle.getString("categoryId");
    }
  }

  @Override
  protected boolean userInnerImmersionBar() {
    return false;
  }

  @Override
  public void initViews() {
    super.initViews();
    mKeyboardLl = findView(R.id.ll_keyboard);
    mCommentContentEt = findView(R.id.et_comment_content);
    mCommentSendTv = findView(R.id.tv_comment_send);
  }

  @Override
  protected int getCustomContentLayoutResId() {
    return R.layout.chat_frag_list;
  }

  @Override
  protected void initObjects() {
    // Seeds the request id and the reply target from the main post before any list loading or
    // keyboard event can read them.
    if (mChatListResponse != null) {
      mCommentId = mChatListResponse.id;
      mAddCommentId = mChatListResponse.id;
      mToUid = mChatListResponse.fromUid;
    }
    mSmartRefreshLayout.setBackgroundColor(getResources().getColor(R.color.color_F9F9F9));
    setBottomLineVisible();
    mKeyboardLl.setVisibility(View.VISIBLE);
    //设置键盘监听
    ImmersionBar.with(this)
        .statusBarColor(R.color.colorPrimary)
        .keyboardEnable(true)
        .setOnKeyboardListener(new OnKeyboardListener() {
      @Override
      public void onKeyboardChange(boolean isPopup, int keyboardHeight) {
        if (!isPopup) {
          mToUid = mChatListResponse.fromUid;
          mAddCommentId = mChatListResponse.id;
          mCommentContentEt.setHint("@回复楼主");
        }
      }
    })
        .fitsSystemWindows(true)
        .statusBarDarkFont(true)
        .autoStatusBarDarkModeEnable(true, 0.2f)
        .init();
    // mAdapter is touched only after super.initObjects() returns, and the main post is then bound
    // as a header above the replies.
    super.initObjects();
    mReplyHeadView = new ReplyHeadView(this);
    mReplyHeadView.bindData(mChatListResponse);
    mAdapter.setHeaderView(mReplyHeadView);
    mAdapter.setHeaderViewAsFlow(true);
  }

  @Override
  public BaseQuickAdapter<ChatListResponse.CommentFeedPNList, ? extends BaseViewHolder> onCreateAdapter() {
    // Passes the main post author's uid to the adapter, and this activity as the name-click
    // listener that receives onNameClickListener.
    return new ReplyListAdapter(this, mChatListResponse.fromUid, this);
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
      public void singOnClick(View view) {
        // Empty input only shows a "please enter content" toast; nothing is sent.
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
        // Shows a warning once the text reaches 100 characters (for example on the 100th character
        // typed), but the text itself is not cut.
        if (!TextUtils.isEmpty(s) && s.length() >= 100) {
          ToastUtil.toast("您输入的内容超过字数限制");
        }
      }
    });
  }

  @Override
  public void getOutSiteData(final boolean isPullDown, int nowPage, int pageSize) {
    // A pull-down reload clears the cursor, so the request starts again from the first page
    // instead of continuing after the last reply.
    if (isPullDown) {
      mPnCommentId = "";
    }
    addSubscription(ApiServiceFactory.createService(ApiService.class)
        .getDetailList(mAlbumId, mCommentId, mPnCommentId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<ChatListResponse.CommentFeedPNList>>(
            true) {
          @Override
          public void onSuccess(BaseResultDataList<ChatListResponse.CommentFeedPNList> mResult) {
            super.onSuccess(mResult);
            if (mResult != null && mResult.data != null && mResult.data.size() > 0) {
              // Advances the cursor to the id of this page's last reply. If a page ends with a
              // reply whose id is "R", the next load-more asks for replies after "R".
              mPnCommentId = mResult.data.get(mResult.data.size() - 1).id;
              handSuccess(isPullDown, mResult.data);
              // The title uses the adapter's total row count, not this page's size.
              setTitle(mAdapter.getData().size() + "条回复");
            } else {
              // An empty or null page leaves the cursor unchanged, so the next load asks for the
              // same position again.
              handDataError(isPullDown);
            }
          }

          @Override
          public void onDataError(
              BaseResultDataList<ChatListResponse.CommentFeedPNList> mResult, String apiCode) {
            super.onDataError(mResult, apiCode);
            handDataError(isPullDown);
          }

          @Override
          public void onException(String error) {
            super.onException(error);
            handException(isPullDown);
          }
        }));
  }

  @Override
  public void onNameClickListener(final String uid) {
    UserInfoManager.getInstance().getUserInfo(uid, new UserInfoManager.UserInfoCallBack() {
      @Override
      public void onBefore() {
        showDialog();
      }

      @Override
      public void onSuccess(UserResponse info) {
        hideDialog();
        TAInfoActivity.start(RadioReplyLisActivity.this, false, uid, info);
      }

      @Override
      public void onError(String errorMsg) {
        hideDialog();
      }
    });
  }

  /**
   * Only the hint changes, not the typed text, so a partly written reply survives a change of
   * target. An empty content string keeps the previous hint.
   */
  private void showKeyboard(String content) {
    mKeyboardLl.setVisibility(View.VISIBLE);
    if (!TextUtils.isEmpty(content)) {
      mCommentContentEt.setHint(content);
      mCommentContentEt.setSelection(0);
    }
    showSoftInputFromWindow(this, mCommentContentEt);
  }

  /**
   * Focus must be granted and requested before showSoftInput, or the input method has no focused
   * view to attach to.
   */
  public void showSoftInputFromWindow(Activity activity, EditText editText) {
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    InputMethodManager inputManager = (InputMethodManager) activity
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.showSoftInput(editText, 0);
  }

  /**
   * Posts the reply to whichever target is current (the main post or a tapped reply), under the
   * album and category this screen was opened with.
   */
  private void addComment(String content) {
    CommentActionManager.getInstance()
        .addRadioComment(mAlbumId, mCategoryId, mToUid, content, mAddCommentId
            , new CommentActionManager.CommentActionCallBack() {
              @Override
              public void onBefore() {
                showDialog();
              }

              @Override
              public void onSuccess(BaseResultInfo mResult) {
                hideDialog();
                if (mCommentContentEt != null) {
                  // The input is cleared and the layout asked to refresh, so the list can reload
                  // with the new reply.
                  mCommentContentEt.setText("");
                }
                ToastUtil.toast("评论成功");
                if (mSmartRefreshLayout != null) {
                  mSmartRefreshLayout.autoRefresh();
                }
              }

              @Override
              public void onError(String errorMsg) {
                hideDialog();
                if (mCommentContentEt != null) {
                  // The input is also cleared on failure, so the typed text is not kept for a
                  // retry.
                  mCommentContentEt.setText("");
                }
              }
            });
  }

  @Override
  protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    super.onItemChildClick(adapter, view, position);
    ChatListResponse.CommentFeedPNList mData = (ChatListResponse.CommentFeedPNList) adapter
        .getItem(position);
    switch (view.getId()) {
      //点击回复框 弹出键盘
      case R.id.tv_content:
        // Retargets the next reply to the tapped reply and its author, then opens the keyboard
        // with "@name" as the hint. Closing the keyboard resets this through the listener set in
        // initObjects.
        mToUid = mData.fromUid;
        mAddCommentId = mData.id;
        showKeyboard("@" + mData.fromUidName);
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shared CommentActionManager singleton used by addComment is notified after this
    // activity's own teardown.
    CommentActionManager.getInstance().onDestroy();
  }
}
