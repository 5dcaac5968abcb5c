/*
 * Lists the posts the user has collected, using the same BaseCommonListActivity flow as the
 * own-posts screen but with the collect endpoint and no extra request parameters. Taps on a row's
 * child views are routed by view id to the like and collect toggles in UserActionManager, to
 * ShareManager, or to the post details with the keyboard shown. This screen has no delete action.
 * A row tap opens the details without the keyboard. When the details lookup reports that the post
 * was deleted, the list refreshes itself.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonListActivity;
import com.jalberen.adapter.MyStoreAdapter;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;

import java.util.Map;

/**
 * 我的收藏
 */
public class MyStoreActivity extends BaseCommonListActivity {

    /**
     * Endpoint for the collected-posts list, returned by requestUrl.
     */
    private static final String REQUEST_URL = "feed/collect/getMyList";

    /**
     * Starts this screen with an empty bundle. The fade transition is applied only for Activity
     * contexts.
     */
    public static void start(Context context, boolean isFinish){
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, MyStoreActivity.class, isFinish, bundle);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle("我的收藏");
        setBottomLineVisible();
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);

        // A null item shows a data-error toast, and none of the actions below runs.
        CommonListItemBean itemBean = (CommonListItemBean) adapter.getItem(position);
        if(itemBean == null){
            ToastUtil.toast(R.string.data_error);
            return;
        }
        // A tap whose view id matches none of the four buttons is ignored.
        if(view.getId() == R.id.tv_store){//点击了收藏
            // Un-collecting here does not remove the row. The only update is through
            // HandSuccessAction in setUserAction.
            setUserAction((TextView) view,itemBean,false,itemBean.collectDone);

        }else if(view.getId() == R.id.tv_share){//点击了分享
            ShareManager.getInstance().shareAction(this,getSupportFragmentManager(),itemBean.fid,itemBean.uid);

        }else if(view.getId() == R.id.tv_speak){//点击了说两句
            feedInfo(this, itemBean.fid, itemBean.uid,true);
        }else if(view.getId() == R.id.tv_zan){//点击了点赞
            setUserAction((TextView)view,itemBean,true,itemBean.favourDone);
        }
    }

    @Override
    protected void onItemClick(CommonListItemBean commonListItemBean) {
        super.onItemClick(commonListItemBean);
        if(commonListItemBean != null) {
            feedInfo(this, commonListItemBean.fid, commonListItemBean.uid,false);
        }else{
            ToastUtil.toast(R.string.data_error);
        }
    }

    //收藏、点赞
    private void setUserAction(TextView view, CommonListItemBean itemBean,boolean isGood,boolean isDone){
        // isGood selects like or collect, and isDone carries the item's current flag. The loading
        // dialog is shown in onBefore and hidden on both success and failure. The failure message
        // is not shown to the user.
        UserActionManager.getInstance().userAction(isGood, isDone, itemBean.uid, itemBean.id, new UserActionManager.UserActionCallBack() {
            @Override
            public void onBefore(boolean result) {
                showDialog();
            }

            @Override
            public void onSuccess(boolean result, ActionBean actionBean) {
                hideDialog();
                UserActionManager.getInstance().HandSuccessAction(view,itemBean,actionBean,isGood);
            }

            @Override
            public void onFail(boolean result,String message) {
                hideDialog();
            }
        });
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        return new MyStoreAdapter(this);
    }

    //请求详情
    private void feedInfo(Context context, String fid, String userId,boolean isShowKeyboard){
        // Success opens PostDetailActivity with the fetched bean and isShowKeyboard. onFeedDelete
        // ignores its position and triggers autoRefresh when the refresh layout exists.
        FeedDetailInfoManager.getInstance().feedInfo(true, context, fid, userId, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
            @Override
            public void onSuccess(CommonListItemBean commonListItemBean) {
                PostDetailActivity.start(MyStoreActivity.this,false,isShowKeyboard,commonListItemBean);
            }

            @Override
            public void onFeedDelete(int position) {
                if(mSmartRefreshLayout != null){
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    public String requestUrl() {
        return REQUEST_URL;
    }

    @Override
    public Map<String, String> requestParam() {
        // No extra query parameters: null is returned here, not an empty map.
        return null;
    }
}
