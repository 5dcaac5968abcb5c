/*
 * Lists incoming comment and reply messages using the same message list base as the likes screen,
 * differing in its adapter, title and requestType value. Tapping a message's post summary fetches
 * the post through FeedDetailInfoManager and opens its detail page. If the post was deleted, the
 * list refreshes instead.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonMsgListActivity;
import com.jalberen.adapter.MyReceiveCommentAdapter;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.MessageBean;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;

public class ReceiveGoodCommentActivity extends
    BaseCommonMsgListActivity {

  public static void start(final Context mContext, boolean isFinish) {
    DriverIntentUtil.redirect(mContext, ReceiveGoodCommentActivity.class, isFinish, new Bundle());
    if (mContext instanceof Activity) {
      ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override
  public BaseQuickAdapter<MessageBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
    return new MyReceiveCommentAdapter(this);
  }

  @Override
  protected void initObjects() {
    super.initObjects();
    // Sets the title to "comments/replies" after the base setup, then shows the bottom divider.
    setTitle("评论/回复");
    setBottomLineVisible();
  }

  @Override
  protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    super.onItemChildClick(adapter, view, position);
    switch (view.getId()) {
      case R.id.ll_post_des:
        final MessageBean mData = (MessageBean) adapter.getItem(position);
        if (mData != null) {
          // Fetches the post by feedId and feedUserId from the message, then opens
          // PostDetailActivity with the result.
          FeedDetailInfoManager.getInstance()
              .feedInfo(true, this, mData.feedId, mData.feedUserId
                  , new FeedDetailInfoManager.FeedDetailInfoCallBack() {
                @Override
                public void onSuccess(CommonListItemBean bean) {
                  PostDetailActivity.start(ReceiveGoodCommentActivity.this, false, false, bean);
                }

                @Override
                public void onFeedDelete(int code) {
                  // The fetch reported the post as deleted, so the list is reloaded to bring it up
                  // to date.
                  if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.autoRefresh();
                  }
                }
              });
        } else {
          ToastUtil.toast(R.string.data_error);
        }
        break;
    }
  }

  @Override
  public String requestType() {
    return "2";
  }
}
