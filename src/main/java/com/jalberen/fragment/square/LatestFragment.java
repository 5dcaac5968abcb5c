/*
 * Shows the newest feed list through the common list base class, which gets its endpoint from
 * requestUrl and its adapter from onCreateCommonAdapter. After the first lazy init, a banner view
 * is added as the adapter header and filled from BannerManager; the isPlaying flag set there
 * decides whether onStart and onStop drive its auto play. Row taps and child-view taps resolve the
 * tapped CommonListItemBean and pass it to the managers for the detail, collect, like, share and
 * profile flows. A deleted feed or a matching event bus message triggers a list refresh.
 */
package com.jalberen.fragment.square;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.activity.TAInfoActivity;
import com.jalberen.adapter.MyStoreAdapter;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.BannerBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.fragment.base.BaseCommonListFragment;
import com.jalberen.manager.BannerManager;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.BannerLayoutView;

import java.util.List;
import java.util.Map;

/**
 * @Describe 广场--最新界面
 */
public class LatestFragment extends BaseCommonListFragment {

    /**
     * Relative path handed to the base class through requestUrl.
     */
    private static final String REQUEST_URL = "feed/newest/getList";
    private BannerLayoutView mBanner;
    /**
     * True only after banner data has loaded, false after a banner error; onStart and onStop check
     * it so a banner without data is never set playing.
     */
    private boolean isPlaying;

    /**
     * Sets an empty arguments Bundle, so getArguments returns a Bundle rather than null.
     */
    public static LatestFragment newInstance() {
        LatestFragment indexReviewFragment = new LatestFragment();
        indexReviewFragment.setArguments(new Bundle());
        return indexReviewFragment;
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        return new MyStoreAdapter(mContext,true);
    }

    @Override
    protected void initContentView(View view, Bundle savedInstanceState, LayoutInflater inflater) {
        super.initContentView(view, savedInstanceState,inflater);
    }

    @Override
    public String requestUrl() {
        return REQUEST_URL;
    }

    @Override
    protected boolean isRequestFromGet() {
        // Returning false tells the base class not to make this a GET request.
        return false;
    }

    @Override
    public Map<String, String> requestParam() {
        // No extra request parameters are supplied for this list.
        return null;
    }

    @Override
    protected void onItemClick(CommonListItemBean data) {
        super.onItemClick(data);
        // A null row only shows a data error toast; otherwise detail opens with the keyboard
        // hidden.
        if (data != null){
            feedInfo(mContext,data.fid,data.uid,false);
        }else {
            ToastUtil.toast(R.string.data_error);
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // The id of the tapped child view picks the action; a position with no item only shows a
        // data error toast.
        CommonListItemBean item = ((CommonListItemBean)adapter.getItem(position));
        if (item == null){
            ToastUtil.toast(R.string.data_error);
            return;
        }
        if (view.getId() == R.id.tv_store){
            // Collect and like both use setUserAction: isGood false means collect, with the item's
            // current collectDone state passed in.
            setUserAction((TextView) view,item,false,item.collectDone);
        }else if (view.getId() == R.id.tv_share){
            ShareManager.getInstance().shareAction(mContext,getChildFragmentManager(),item.fid,item.uid);
        }else if (view.getId() == R.id.tv_speak){
            // The comment button opens the same detail flow as a row tap, but with the keyboard
            // shown.
            feedInfo(mContext,item.fid,item.uid,true);
        }else if (view.getId() == R.id.tv_zan){
            setUserAction((TextView) view,item,true,item.favourDone);
        }else if (view.getId() == R.id.iv_head_icon){
            // The avatar tap loads the user's info behind a progress dialog; TAInfoActivity starts
            // only once that info arrives, and on error the dialog just closes.
            UserInfoManager.getInstance().getUserInfo(item.uid, new UserInfoManager.UserInfoCallBack() {
                @Override
                public void onBefore() {
                    showDialog();
                }

                @Override
                public void onSuccess(UserResponse userInfo) {
                    hideDialog();
                    TAInfoActivity.start(mContext,false,item.uid,userInfo);
                }

                @Override
                public void onError(String content) {
                    hideDialog();
                }
            });
        }
    }

    /**
     * Sends the collect or like request behind a progress dialog; on success HandSuccessAction
     * updates the tapped TextView and item from the returned ActionBean, and on failure only the
     * dialog closes.
     */
    private void setUserAction(TextView view, CommonListItemBean item, boolean isGood,boolean isDone){
        UserActionManager.getInstance().userAction(isGood,isDone,item.uid,item.id, new UserActionManager.UserActionCallBack() {
            @Override
            public void onBefore(boolean isAction) {
                showDialog();
            }

            @Override
            public void onSuccess(boolean isAction, ActionBean actionBean) {
                hideDialog();
                UserActionManager.getInstance().HandSuccessAction(view,item,actionBean,isGood);
            }

            @Override
            public void onFail(boolean isAction, String content) {
                hideDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also calls onDestory on the shared UserInfoManager singleton when this fragment is
        // destroyed.
        UserInfoManager.getInstance().onDestory();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // getBannerAd dereferences mAdapter, so the base class must have created the adapter
        // before this call.
        getBannerAd();
    }

    private void getBannerAd(){
        // In BaseQuickAdapter, setHeaderAndEmpty(true) keeps the header shown alongside the empty
        // view when the list has no items.
        mAdapter.setHeaderAndEmpty(true);
        mBanner = new BannerLayoutView(mContext);
        mBanner.setBannerListener(new BannerLayoutView.BannerListener() {
            @Override
            public void onClose() {
                if (mAdapter != null){
                    mAdapter.removeHeaderView(mBanner);
                }
                if (mBanner != null){
                    mBanner.ttAdOnDestroy();
                }
            }
        });

        mAdapter.setHeaderView(mBanner);

        // On success the banner is bound and marked playing; on error it is bound with null and
        // playing stays false, so onStart will not start it.
        BannerManager.getInstance().getImages(new BannerManager.BannerCallBack() {
            @Override
            public void onSuccess(List<BannerBean> datas) {
                mBanner.bindData(datas,true);
                isPlaying = true;
            }

            @Override
            public void onError(String content) {
                isPlaying = false;
                mBanner.bindData(null,false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto play follows the fragment's start and stop, and only runs when banner data was
        // loaded.
        if (isPlaying && mBanner != null){
            mBanner.startAutoPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isPlaying && mBanner != null){
            mBanner.stopAutoPlay();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBanner != null){
            mBanner.ttAdOnDestroy();
        }
    }

    /**
     * Loads the feed's detail before opening PostDetailActivity; if the manager reports the feed
     * deleted, the list auto-refreshes so the stale row is reloaded.
     */
    private void feedInfo(Context context ,String fendId,String userId,boolean isShowKeyboard) {
        FeedDetailInfoManager.getInstance().feedInfo(true,context , fendId, userId, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
            @Override
            public void onSuccess(CommonListItemBean bean) {
                PostDetailActivity.startForResult(mContext,false,isShowKeyboard,bean);
            }

            @Override
            public void onFeedDelete(int errorcode) {
                if (mSmartRefreshLayout != null){
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        });
    }


    @Override
    protected boolean isRegisterEventBus() {
        // Returning true tells the base class to register this fragment on the event bus so that
        // receiveEvent is called.
        return true;
    }

    @Override
    protected void receiveEvent(MessageEvent event) {
        super.receiveEvent(event);
        // Refreshes only while the fragment is added and only for this one event code; the base
        // class still sees every event first.
        if (isAdded() && event.getCode() == 5592405){
            if (mSmartRefreshLayout != null){
                mSmartRefreshLayout.autoRefresh();
            }
        }
    }
}
