/*
 * Shows another user's profile screen: a header view with that user's info and a follow button,
 * above a paged list of that user's feed posts that the base list activity loads from
 * "feed/getMyList" using the userId parameter. start() packs the user id and the user object into
 * the Intent extras, and parseBundle() reads them back before any view or data hook runs. Taps on
 * list items and their buttons go to manager singletons for like, collect, share and detail, each
 * bracketed by the base class's progress dialog. The top-right menu blocks or unblocks the user
 * through a direct API call, and the call's success flips the cached isBlack flag, which decides
 * which popup the next tap shows.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonListActivity;
import com.jalberen.adapter.MyPushAdapter;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.FocusManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;
import com.jalberen.view.TAInfoView;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TAInfoActivity extends BaseCommonListActivity {

    private static final String REQUEST_URL = "feed/getMyList";

    private ImageView mGoBackIv;
    private TextView mChatTv;
    private TextView mTitleTv;
    private ImageView mRightIv;
    private RecyclerView mRecyclerView;
    private TAInfoView mTaInfoView;
    private CommonListItemBean mCommonListItemBean;

    /**
     * Bundle keys here must match the ones parseBundle reads. The fade transition is applied only
     * when the caller is an Activity, because a plain Context has no transition to override.
     */
    public static void start(Context context, boolean isFinish, String userId, UserResponse userInfoBean) {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putParcelable("userInfoBean", userInfoBean);
        DriverIntentUtil.redirect(context, TAInfoActivity.class, isFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    /**
     * Filled by parseBundle from the launch extras. It is null if the extras were missing, in
     * which case the list request sends a null userId and block or unblock only shows a data error
     * toast.
     */
    private String mUserId;
    private UserResponse mUserInfoBean;

    @Override
    public void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        if (bundle != null) {
            mUserId = bundle.getString("userId");
            mUserInfoBean = bundle.getParcelable("userInfoBean");
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        ImmersionBar.with(this)
                .transparentStatusBar().init();
    }

    @Override
    protected boolean userInnerImmersionBar() {
        return false;
    }

    @Override
    public void initViews() {
        // Views come through the base findView cache, so the ids must exist in the inflated
        // content layout or the listeners set later will throw.
        super.initViews();
        mTaInfoView = findView(R.id.ta_info_view);
        mChatTv = findView(R.id.person_center_call_service_textView);
        mTitleTv = findView(R.id.title_textView);
        mGoBackIv = findView(R.id.user_center_go_back_imageView);
        mRightIv = findView(R.id.iv_right_icon);
    }

    @Override
    public void setListener() {
        super.setListener();
        mGoBackIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                finish();
            }
        });

        mChatTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                ToastUtil.toast(R.string.todo);
            }
        });

        // The follow action always targets mUserId, not an id taken from userResponse. On success,
        // handFanSuccess gets the old isFix value and the flag is flipped only afterwards, so the
        // button update sees the state before the change.
        mTaInfoView.setCallBackListener(new TAInfoView.Listener() {
            @Override
            public void onFocusClick(TextView view, UserResponse userResponse) {
                // Sends "2" when userResponse.isFix is true and "1" otherwise; the dialog shown in
                // onBefore is hidden on both success and failure.
                FocusManager.getInstance().fanFocus(userResponse.isFix ? "2" : "1", mUserId,new FocusManager.FocusCallBack() {
                    @Override
                    public void onBefore() {
                        showDialog();
                    }

                    @Override
                    public void onSuccess() {
                        hideDialog();
                        FocusManager.getInstance().handFanSuccess(view, userResponse.isFix);
                        userResponse.isFix = !userResponse.isFix;
                    }

                    @Override
                    public void onFail(String error) {
                        hideDialog();
                    }
                });
            }
        });

        mRightIv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View view) {
                QuickPopupBuilder builder = QuickPopupBuilder.with(TAInfoActivity.this);
                // A null mUserInfoBean counts as not blocked, so the blocking popup is shown. Both
                // popups anchor below and to the right of mRightIv, shifted left and up by the
                // negated dimension values.
                if (mUserInfoBean != null && mUserInfoBean.isBlack) {
                    builder.contentView(R.layout.popwindow_ta_info_cancel_forbid)
                            .config(new QuickPopupConfig()
                                    .gravity(Gravity.BOTTOM | Gravity.RIGHT)
                                    .offsetX(-(int) getResources().getDimension(R.dimen.qb_px_104))
                                    .offsetY(-(int) getResources().getDimension(R.dimen.qb_px_14))
                                    .backgroundColor(getResources().getColor(R.color.transparent_color))
                                    .withClick(R.id.tv_forbid, new SimpleClickListener() {
                                        @Override
                                        public void singOnClick(View view) {
                                            //取消屏蔽
                                            if (!TextUtils.isEmpty(mUserId))
                                                blackUser(mUserId, "2");
                                            else ToastUtil.toast(R.string.data_error);
                                        }
                                    }, true)
                            ).show(mRightIv);
                } else {
                    // Same placement and click wiring as the branch above, but with the blocking
                    // layout, and the click sends action "1" instead of "2".
                    QuickPopupBuilder.with(TAInfoActivity.this)
                            .contentView(R.layout.popwindow_ta_info)
                            .config(new QuickPopupConfig()
                                    .gravity(Gravity.BOTTOM | Gravity.RIGHT)
                                    .offsetX(-(int) getResources().getDimension(R.dimen.qb_px_104))
                                    .offsetY(-(int) getResources().getDimension(R.dimen.qb_px_14))
                                    .backgroundColor(getResources().getColor(R.color.transparent_color))
                                    .withClick(R.id.tv_forbid, new SimpleClickListener() {
                                        @Override
                                        public void singOnClick(View view) {
                                            //屏蔽
                                            if (!TextUtils.isEmpty(mUserId))
                                                blackUser(mUserId, "1");
                                            else ToastUtil.toast(R.string.data_error);
                                        }
                                    }, true)
                            ).show(mRightIv);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The title is set only when both the user object and its myInfo are present; bindData
        // still receives a possibly null bean together with the id.
        if (mUserInfoBean != null && mUserInfoBean.myInfo != null) {
            mTitleTv.setText(mUserInfoBean.myInfo.name);
        }
        mTaInfoView.bindData(mUserInfoBean, mUserId);
    }

    @Override
    protected int getCustomContentLayoutResId() {
        return R.layout.activity_ta_info;
    }

    @Override
    public String requestUrl() {
        // Paired with requestParam: the base list activity requests this path with userId as the
        // only parameter.
        return REQUEST_URL;
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        // MyPushAdapter supplies the child views whose ids onItemChildClick dispatches on.
        return new MyPushAdapter(this, false);
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // A null item, for example a position outside the loaded data, only shows a toast and
        // stops.
        CommonListItemBean commonListItemBean = (CommonListItemBean) adapter.getItem(position);
        if (commonListItemBean == null) {
            ToastUtil.toast(R.string.data_error);
            return;
        }

        if (view.getId() == R.id.tv_store) { //收藏
            // Collect and like share one path: isGood selects the action (false here, true for
            // tv_zan), and the item's current done flag goes along so the manager can apply or
            // undo it.
            setUserAction((TextView) view, commonListItemBean, false, commonListItemBean.collectDone);
        } else if (view.getId() == R.id.tv_share) { //分享
            ShareManager.getInstance().shareAction(this, getSupportFragmentManager(), commonListItemBean.fid, commonListItemBean.uid);
        } else if (view.getId() == R.id.tv_speak) { //评论
            // The comment button opens the same detail screen as a whole-item tap, but with the
            // keyboard shown.
            feedInfo(this, commonListItemBean.fid, commonListItemBean.uid, true);
        } else if (view.getId() == R.id.tv_zan) { //点赞
            setUserAction((TextView) view, commonListItemBean, true, commonListItemBean.favourDone);
        }

    }

    /**
     * Wraps one like or collect request in the progress dialog. On success HandSuccessAction
     * updates the tapped TextView and the item bean from the returned ActionBean; on failure only
     * the dialog is closed.
     */
    private void setUserAction(final TextView v, final CommonListItemBean indexItemBean, final boolean isGood, boolean done) {
        UserActionManager.getInstance().userAction(isGood, done, indexItemBean.uid, indexItemBean.id, new UserActionManager.UserActionCallBack() {
            @Override
            public void onBefore(boolean isDian) {
                showDialog();
            }

            @Override
            public void onSuccess(boolean isDian, ActionBean actionBean) {
                hideDialog();
                UserActionManager.getInstance().HandSuccessAction(v, indexItemBean, actionBean, isGood);
            }

            @Override
            public void onFail(boolean isDian, String msg) {
                hideDialog();
            }
        });
    }

    @Override
    public Map<String, String> requestParam() {
        Map<String, String> map = new HashMap<>();
        // mUserId may be null here if the launch extras lacked it; HashMap accepts the null value.
        map.put("userId", mUserId);
        return map;
    }

    @Override
    protected void onItemClick(CommonListItemBean bean) {
        super.onItemClick(bean);
        //点击整体信息流
        if (bean != null)
            feedInfo(this, bean.fid, bean.uid, false);
        else
            ToastUtil.toast(R.string.data_error);
    }

    @Override
    protected boolean userContainTopTitleViewLayout() {
        // False makes the base onCreate set this screen's layout directly, without the shared
        // title bar, so the base title fields such as tvTitle stay null.
        return false;
    }

    /**
     * Loads the post detail through FeedDetailInfoManager (first argument true) and opens
     * PostDetailActivity with the loaded item. If the manager reports the post as deleted, the
     * list is reloaded through the refresh layout instead of navigating.
     */
    private void feedInfo(final Context mContext, final String fid, final String uid, final boolean isShowKeyboard) {
        FeedDetailInfoManager.getInstance().feedInfo(true, mContext, fid, uid, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
            @Override
            public void onSuccess(CommonListItemBean indexItemBean) {
                PostDetailActivity.start(TAInfoActivity.this, false, isShowKeyboard, indexItemBean);
            }

            @Override
            public void onFeedDelete(int position) {
                if (mSmartRefreshLayout != null)
                    mSmartRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * action "1" blocks and any other value unblocks, as the toasts show. The request runs on the
     * IO scheduler and delivers on the main thread, and the subscription is registered with the
     * base class so onDestroy unsubscribes it. Only on success is mUserInfoBean.isBlack updated,
     * which switches the popup layout the next time the menu is opened.
     */
    private void blackUser(String targetId, final String action) {
        Subscription subscription = ApiServiceFactory.createService(ApiService.class)
                .blackUser(targetId, action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {
                    @Override
                    public void onSuccess(BaseResultInfo baseResultInfo) {
                        super.onSuccess(baseResultInfo);
                        if (action.equals("1")) {
                            ToastUtil.toast("屏蔽成功");
                            if (mUserInfoBean != null) mUserInfoBean.isBlack = true;
                        } else {
                            ToastUtil.toast("取消屏蔽成功");
                            if (mUserInfoBean != null) mUserInfoBean.isBlack = false;
                        }
                    }

                    @Override
                    public void onDataError(BaseResultInfo baseResultInfo, String statusMsg) {
                        super.onDataError(baseResultInfo, statusMsg);
                        // Server and network errors show their message; isBlack is left unchanged,
                        // so the menu keeps offering the same action.
                        ToastUtil.toast(statusMsg);
                    }

                    @Override
                    public void onException(String throwableMsg) {
                        super.onException(throwableMsg);
                        ToastUtil.toast(throwableMsg);
                    }
                });
        addSubscription(subscription);
    }
}
