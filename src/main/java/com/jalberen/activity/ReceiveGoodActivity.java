/*
 * Lists incoming like messages in a message list inherited from BaseCommonMsgListActivity, which
 * is told which messages to load through requestType and which rows to draw through
 * onCreateCommonAdapter. Tapping a message's post summary fetches that post and opens its detail
 * page. If the post has been deleted, the list refreshes instead.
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
import com.jalberen.adapter.ReceiveGoodAdapter;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.MessageBean;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;

public class ReceiveGoodActivity extends
    BaseCommonMsgListActivity {

  /**
   * Opens the screen with an empty bundle, since it needs no arguments, and fades it in when the
   * caller is an Activity.
   */
  public static void start(final Context mContext, boolean isFinish) {
    DriverIntentUtil.redirect(mContext, ReceiveGoodActivity.class, isFinish, new Bundle());
    if (mContext instanceof Activity) {
      ((Activity) mContext).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
  }

  @Override
  protected void initObjects() {
    super.initObjects();
    setTitle("点赞");
    setBottomLineVisible();
  }

  @Override
  protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    super.onItemChildClick(adapter, view, position);
    switch (view.getId()) {
      case R.id.ll_post_des:
        // The row's item is cast to MessageBean; its feedId and feedUserId identify the post to
        // fetch.
        final MessageBean mData = (MessageBean) adapter.getItem(position);
        if (mData != null) {
          FeedDetailInfoManager.getInstance()
              .feedInfo(true, this, mData.feedId, mData.feedUserId
                  , new FeedDetailInfoManager.FeedDetailInfoCallBack() {
                @Override
                public void onSuccess(CommonListItemBean bean) {
                  PostDetailActivity.start(ReceiveGoodActivity.this, false, false, bean);
                }

                // The post behind the message no longer exists, so the list reloads rather than
                // opening a detail page.
                @Override
                public void onFeedDelete(int code) {
                  if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.autoRefresh();
                  }
                }
              });
        } else {
          // A null row item only shows the generic data-error toast.
          ToastUtil.toast(R.string.data_error);
        }
        break;
    }
  }

  @Override
  public BaseQuickAdapter<MessageBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
    return new ReceiveGoodAdapter(this);
  }

  @Override
  public String requestType() {
    return "4";
  }
}
