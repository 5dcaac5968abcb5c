/*
 * Shows the user's own posts as a list built on BaseCommonListActivity, which gets its endpoint
 * from requestUrl and a userId parameter from requestParam. Tapping a row fetches the post through
 * FeedDetailInfoManager and opens PostDetailActivity. Taps on a row's child views are routed by
 * view id to the collect and like toggles in UserActionManager, to sharing through ShareManager,
 * or to a confirm-then-delete flow. That flow calls the deleteFeed API and removes the row from
 * mAdapter. Network calls subscribe on the io scheduler, deliver on the main thread and are
 * registered with addSubscription.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonListActivity;
import com.jalberen.adapter.MyPushAdapter;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.fragment.dialog.ConfirmDialog;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我发布的页面
 */
public class MyPushActivity extends BaseCommonListActivity {

    /**
     * Relative endpoint for this list, handed to the base class through requestUrl.
     */
    private static final String REQUEST_URL = "feed/getMyList";

    /**
     * Opens this screen through DriverIntentUtil with an empty bundle, passing isFinish through
     * unchanged. The fade transition is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void start(Context context, boolean isFinish){
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, MyPushActivity.class, isFinish, bundle);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        // The base initObjects runs before this screen sets its own title and bottom divider.
        super.initObjects();
        setTitle("我发布的");
        setBottomLineVisible();
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        return new MyPushAdapter(this,true);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // A null item stops every branch below and shows a data-error toast instead.
        CommonListItemBean itemBean = (CommonListItemBean) adapter.getItem(position);
        if(itemBean == null){
            ToastUtil.toast(R.string.data_error);
            return;
        }
        if(view.getId() == R.id.tv_store){//点击了收藏
            // Collect toggle: isGood is false, and the item's current collectDone flag is passed
            // as isDone.
            setUserAction((TextView) view,itemBean,false,itemBean.collectDone);

        }else if(view.getId() == R.id.tv_share){//点击了分享
            ShareManager.getInstance().shareAction(this,getSupportFragmentManager(),itemBean.fid,itemBean.uid);

        }else if(view.getId() == R.id.tv_speak){//点击了说两句
            // The comment button opens the details with isShowKeyboard set to true, while a plain
            // row tap passes false.
            feedInfo(this, itemBean.fid, itemBean.uid,true);
        }else if(view.getId() == R.id.tv_zan){//点击了点赞
            setUserAction((TextView)view,itemBean,true,itemBean.favourDone);
        }else if(view.getId() == R.id.iv_delete){//删除
            // Nothing is deleted until the user confirms, and onCancel does nothing.
            ConfirmDialog.getInstance(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The item is looked up again by position when the user confirms, rather than
                    // reusing itemBean. A missing item or an empty fid shows a data-error toast
                    // instead of calling the API.
                    if(mAdapter.getItem(position) != null && !TextUtils.isEmpty(mAdapter.getItem(position).fid)){
                        deleteFeed(position,mAdapter.getItem(position).fid);
                    }else{
                        ToastUtil.toast(R.string.data_error);
                    }
                }

                @Override
                public void onCancel() {

                }
            }).showDialog(getSupportFragmentManager(),"ConfirmDialog");
        }
    }

    //收藏，点赞
    private void setUserAction(TextView view, CommonListItemBean itemBean,boolean isGood,boolean isDone){
        // Shared by like and collect: isGood selects which one, and isDone is the item's current
        // flag. onBefore shows the loading dialog, and both onSuccess and onFail hide it. On
        // success, the tapped TextView, the item and the returned ActionBean go to
        // HandSuccessAction. On failure, nothing is shown to the user.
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
    public Map<String, String> requestParam() {
        // A fresh map is built for each request, and its only entry is userId from CommonUtils.
        Map<String,String> pageParam = new HashMap<>();
        pageParam.put("userId", CommonUtils.getUserId());
        return pageParam;
    }

    //删除动态
    private void deleteFeed(int position, String fid){
        // The observer is built with true, and this method makes no showDialog or hideDialog calls
        // of its own.
        addSubscription(ApiServiceFactory.createService(ApiService.class).deleteFeed(fid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true){
                    @Override
                    public void onSuccess(BaseResultInfo baseResultInfo) {
                        super.onSuccess(baseResultInfo);
                        // On success, the row at the position captured when the delete icon was
                        // tapped is removed locally, and the list is not reloaded.
                        mAdapter.remove(position);
                        ToastUtil.toast("删除成功");
                    }

                    @Override
                    public void onException(String message) {
                        super.onException(message);
                        // Both failure paths toast the message that the observer hands them.
                        ToastUtil.toast(message);
                    }

                    @Override
                    public void onDataError(BaseResultInfo baseResultInfo, String message) {
                        super.onDataError(baseResultInfo, message);
                        ToastUtil.toast(message);
                    }
                }));
    }

    //详情
    @Override
    protected void onItemClick(CommonListItemBean outSiteBean) {
        super.onItemClick(outSiteBean);
        // A null bean shows a data-error toast instead of requesting details.
        if(outSiteBean != null) {
            feedInfo(this, outSiteBean.fid, outSiteBean.uid,false);
        }else{
            ToastUtil.toast(R.string.data_error);
        }
    }

    //请求详情
    private void feedInfo(Context context, String fid, String userId,boolean isShowKeyboard){
        // On success, PostDetailActivity opens with the fetched bean, and this screen is not
        // finished. onFeedDelete ignores its position and refreshes the whole list instead. The
        // refresh is guarded because mSmartRefreshLayout may be null.
        FeedDetailInfoManager.getInstance().feedInfo(true, context, fid, userId, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
            @Override
            public void onSuccess(CommonListItemBean commonListItemBean) {
                PostDetailActivity.start(MyPushActivity.this,false,isShowKeyboard,commonListItemBean);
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
}
