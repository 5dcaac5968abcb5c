/*
 * Shows the feed of posts from accounts the user follows, or a panel of suggested users when there
 * is nothing to show. When the user is logged in, each load first asks how many accounts they
 * follow. A count of "0", or a logged-out user, shows the suggestion panel; otherwise the feed is
 * fetched page by page, with the last post's fid kept in mFeedId as the cursor. The panel has its
 * own adapter, refreshed with a server-given batchId, and buttons that follow one user or every
 * listed user, swapping the follow and followed labels on success. Event-bus messages clear that
 * batchId and trigger auto-refreshes.
 */
package com.jalberen.fragment.square;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.EventBus.MessageEvent;
import com.jalberen.R;
import com.jalberen.activity.LoginActivity;
import com.jalberen.activity.PostDetailActivity;
import com.jalberen.activity.TAInfoActivity;
import com.jalberen.adapter.FocusUserinfoAdapter;
import com.jalberen.adapter.MyStoreAdapter;
import com.jalberen.adapter.WrapContentLinearLayoutManager;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.FocusUserInfoBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.response.FocusUserInfoResponse;
import com.jalberen.bean.response.UserResponse;
import com.jalberen.fragment.base.BaseListFragment;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.manager.UserInfoManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.SpUtils;
import com.jalberen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FocusFragment extends BaseListFragment<CommonListItemBean> {

    /**
     * This recycler is for the suggested-user panel. It is separate from the base class's
     * mRecyclerView, which holds the feed.
     */
    private RecyclerView mFocusRecyclerView;
    private TextView mChangeDataTv;
    private TextView mFocusAllTv;
    private LinearLayout mFocusLl;
    /**
     * Feed cursor: the fid of the last loaded post, sent on load-more. Empty means start from the
     * newest.
     */
    protected String mFeedId = "";
    /**
     * The suggestion request returns this value and the next request sends it back. Login and
     * logout events reset it to empty.
     */
    private String batchId = "";
    private FocusUserinfoAdapter mFocusUserinfoAdapter;

    //已关注，未关注的集合
    private ArrayList<TextView> mFocusList = new ArrayList<>();
    /**
     * Filled together with mFocusList, one entry per suggestion row, so the two lists line up by
     * index.
     */
    private ArrayList<TextView> mSelectedFocusList = new ArrayList<>();

    public static FocusFragment newInstance() {
        FocusFragment fragment = new FocusFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Required so that receiveEvent gets the bus events handled at the end of this class.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    protected void initContentView(View contentView, Bundle savedInstanceState, LayoutInflater inflater) {
        // Order matters: initView binds mFocusRecyclerView, which initObject needs to attach the
        // adapter. setListener needs that adapter to exist before it registers the child-click
        // listener. Only then does the base class set up its own part.
        initView(contentView);
        initObject();
        setListener();
        super.initContentView(contentView, savedInstanceState, inflater);
    }

    private void initObject() {
        // The null check keeps one suggestion adapter for the fragment's lifetime. If the view is
        // built again, the new recycler simply gets the same adapter.
        if (mFocusUserinfoAdapter == null) {
            mFocusUserinfoAdapter = new FocusUserinfoAdapter(mContext);
        }
        mFocusRecyclerView.setAdapter(mFocusUserinfoAdapter);
    }

    @Override
    protected int getCustomContentLayoutResId() {
        return R.layout.fragment_focus;
    }

    private void initView(View contentView) {
        mFocusRecyclerView = (RecyclerView) contentView.findViewById(R.id.rv_recyclerview);
        mFocusRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mChangeDataTv = (TextView) contentView.findViewById(R.id.tv_change_data);
        mFocusAllTv = (TextView) contentView.findViewById(R.id.tv_focus_all);
        mFocusLl = (LinearLayout) contentView.findViewById(R.id.ll_focus);
    }

    private void setListener() {
        mChangeDataTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Fetches another batch of suggested users, sending the current batchId.
                getData();
            }
        });

        mFocusAllTv.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Marks that this tap may lead to the login screen. The login event that follows
                // then skips its auto-refresh once (see receiveEvent).
                isClickItem = true;
                if (SpUtils.isLogin()) {
                    // Both view lists are rebuilt on every tap so they match the adapter's current
                    // rows.
                    mFocusList.clear();
                    mSelectedFocusList.clear();
                    List<FocusUserInfoBean> data = mFocusUserinfoAdapter.getData();
                    if (data != null && data.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < data.size(); i++) {
                            // Row views are looked up now and captured for the success callback,
                            // where null entries are skipped. User ids are joined with commas, so
                            // ids 11, 12 and 13 become "11,12,13", with no trailing comma.
                            TextView mFocusTv = (TextView) mFocusUserinfoAdapter.getViewByPosition(mFocusRecyclerView, i, R.id.tv_focus);
                            TextView mAlreadFocusTv = (TextView) mFocusUserinfoAdapter.getViewByPosition(mFocusRecyclerView, i, R.id.tv_alread_focus);
                            mFocusList.add(mFocusTv);
                            mSelectedFocusList.add(mAlreadFocusTv);
                            stringBuilder.append(data.get(i).userId);
                            if (i != data.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                        batchFocusAction(stringBuilder.toString(), "1", mFocusList, mSelectedFocusList);
                    } else {
                        ToastUtil.toast("暂无可关注");
                    }
                } else {
                    // A logged-out user is sent to login instead of following.
                    LoginActivity.start(mContext, false);
                }
            }
        });

        mFocusUserinfoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_focus) {
                    // Only taps on tv_focus set the flag; other child views in the row are ignored
                    // here.
                    isClickItem = true;
                    if (SpUtils.isLogin()) {
                        FocusUserInfoBean item = (FocusUserInfoBean) adapter.getItem(position);
                        // The same row's followed label is fetched so that focusAction can swap
                        // both labels when the request succeeds.
                        TextView mFocusTv = (TextView) adapter.getViewByPosition(mFocusRecyclerView, position, R.id.tv_alread_focus);
                        focusAction(item.userId, "1", (TextView) view, mFocusTv);
                    } else {
                        LoginActivity.start(mContext, false);
                    }
                }
            }
        });

    }

    /**
     * Follows every id in toUserIds with one request. The dialog is shown first and closed on
     * every outcome, and the label views change only on success.
     */
    public void batchFocusAction(String toUserIds, String type, final ArrayList<TextView> mFocusList, final ArrayList<TextView> mSelectedFocusList) {
        DriverLogUtils.e(BaseTAG, "batchFocusAction==toUserIds===" + toUserIds);
        showDialog();
        addSubscription(
                ApiServiceFactory.createService(ApiService.class).batchFocusAction(toUserIds, type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>() {
                            @Override
                            public void onException(String ex) {
                                super.onException(ex);
                                hideDialog();
                            }

                            @Override
                            public void onSuccess(BaseResultInfo baseResultInfo) {
                                super.onSuccess(baseResultInfo);
                                hideDialog();
                                for (TextView mFocusTv : mFocusList) {
                                    if (mFocusTv != null) {
                                        mFocusTv.setVisibility(View.GONE);
                                    }
                                }
                                for (TextView mAlreadFocusTv : mSelectedFocusList) {
                                    if (mAlreadFocusTv != null) {
                                        mAlreadFocusTv.setVisibility(View.VISIBLE);
                                    }
                                }
                                ToastUtil.toast("全部关注成功");
                            }

                            @Override
                            public void onDataError(BaseResultInfo baseResultInfo, String errorMsg) {
                                super.onDataError(baseResultInfo, errorMsg);
                                hideDialog();
                            }
                        })
        );
    }

    /**
     * Set when a follow button is tapped. The next login or logout event clears it instead of
     * auto-refreshing.
     */
    private boolean isClickItem = false;

    /**
     * Single-user form of batchFocusAction. On success the row's follow label is hidden and its
     * followed label shown.
     */
    public void focusAction(String toUserIds, String type, final TextView mFocusTv, final TextView mAlreadFocusTv) {
        showDialog();
        addSubscription(
                ApiServiceFactory.createService(ApiService.class).focusAction(toUserIds, type)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>() {
                            @Override
                            public void onException(String ex) {
                                super.onException(ex);
                                hideDialog();
                            }

                            @Override
                            public void onSuccess(BaseResultInfo baseResultInfo) {
                                super.onSuccess(baseResultInfo);
                                hideDialog();
                                mFocusTv.setVisibility(View.GONE);
                                mAlreadFocusTv.setVisibility(View.VISIBLE);
                                ToastUtil.toast("关注成功");
                            }

                            @Override
                            public void onDataError(BaseResultInfo baseResultInfo, String errorMsg) {
                                super.onDataError(baseResultInfo, errorMsg);
                                hideDialog();
                            }
                        })
        );
    }

    /**
     * Loads suggested users for the panel. Every outcome calls finishRefresh, which ends the
     * refresh when getOutSiteData took the panel path. The adapter is replaced only when the
     * returned list is non-empty, so an empty reply keeps the previous suggestions on screen.
     */
    public void getData() {
        addSubscription(
                ApiServiceFactory.createService(ApiService.class).getHotUser(batchId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<FocusUserInfoResponse>>(false) {


                            @Override
                            public void onException(String ex) {
                                super.onException(ex);
                                finishRefresh();
                            }

                            @Override
                            public void onSuccess(BaseResultDataInfo<FocusUserInfoResponse> baseResultDataInfo) {
                                super.onSuccess(baseResultDataInfo);
                                finishRefresh();
                                if (baseResultDataInfo.data != null) {
                                    batchId = baseResultDataInfo.data.batchId;//用于刷新

                                    if (baseResultDataInfo.data.userInfoList != null && baseResultDataInfo.data.userInfoList.size() > 0) {
                                        mFocusUserinfoAdapter.setNewData(baseResultDataInfo.data.userInfoList);
                                    }
                                }
                            }

                            @Override
                            public void onDataError(BaseResultDataInfo<FocusUserInfoResponse> baseResultDataInfo, String errorMsg) {
                                super.onDataError(baseResultDataInfo, errorMsg);
                                finishRefresh();

                            }
                        })
        );
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateAdapter() {
        // Feed rows use MyStoreAdapter, separate from the suggestion adapter.
        return new MyStoreAdapter(mContext, true);
    }

    @Override
    public void getOutSiteData(boolean isPull, int page, int pageSize) {
        // A logged-out user skips the count request and always gets the suggestion panel.
        if (SpUtils.isLogin()) {
            addSubscription(
                    ApiServiceFactory.createService(ApiService.class).getFocusCount()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<ActionBean>>(false) {

                                @Override
                                public void onException(String errorMsg) {
                                    super.onException(errorMsg);
                                    // If the count request fails, a pull falls back to the panel,
                                    // while a load-more still tries the next feed page.
                                    if (isPull) {
                                        showFocusUI();
                                    } else {
                                        getFeedList(isPull);
                                    }
                                }

                                @Override
                                public void onSuccess(BaseResultDataInfo<ActionBean> actionBean) {
                                    super.onSuccess(actionBean);
                                    if (actionBean != null && actionBean.data != null) {
                                        String count = actionBean.data.count;
                                        // The count arrives as a string. Only the exact text "0"
                                        // shows the panel, and any other value loads the feed.
                                        if (count.equals("0")) {
                                            showFocusUI();
                                        } else {
                                            getFeedList(isPull);
                                        }
                                    } else {
                                        showFocusUI();
                                    }
                                }

                                @Override
                                public void onDataError(BaseResultDataInfo<ActionBean> baseResultInfoData, String errorMsg) {
                                    super.onDataError(baseResultInfoData, errorMsg);
                                    if (isPull) {
                                        showFocusUI();
                                    } else {
                                        getFeedList(isPull);
                                    }
                                }
                            })
            );
        } else {
            showFocusUI();
        }
    }

    /**
     * Fetches one page of the feed. On success the result goes through showFeedList; on failure it
     * goes to the base error handlers with the same isPull.
     */
    private void getFeedList(final boolean isPull) {
        // A pull asks from the newest items; the cursor is cleared once the pull succeeds.
        ApiServiceFactory.createService(ApiService.class).getMyFocusList(isPull ? "" : mFeedId).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<CommonListItemBean>>(false) {
                    @Override
                    public void onSuccess(BaseResultDataList<CommonListItemBean> commonListItemBeanBaseResultDataList) {
                        super.onSuccess(commonListItemBeanBaseResultDataList);
                        hideDialog();
                        if (isPull) {
                            // Cleared before showFeedList, which sets the cursor again from the
                            // new last item.
                            mFeedId = "";
                        }
                        showFeedList(isPull, commonListItemBeanBaseResultDataList);
                    }

                    @Override
                    public void onDataError(BaseResultDataList<CommonListItemBean> commonListItemBeanBaseResultDataList, String errorMsg) {
                        super.onDataError(commonListItemBeanBaseResultDataList, errorMsg);
                        hideDialog();
                        handDataError(isPull);
                    }

                    @Override
                    public void onException(String ex) {
                        super.onException(ex);
                        hideDialog();
                        handException(isPull);
                    }
                });
    }

    /**
     * Hides the feed list, shows the suggestion panel and loads suggestions. getData's callbacks
     * end the refresh on this path.
     */
    private void showFocusUI() {
        mFocusLl.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        getData();
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // The item is read once and shared by every branch below. A null item stops with a toast
        // before any branch runs.
        final CommonListItemBean item = ((CommonListItemBean) (adapter.getItem(position)));
        if (item == null) {
            ToastUtil.toast(R.string.data_error);
            return;
        }
        if (view.getId() == R.id.tv_store) {
            // tv_store and tv_zan both go through setUserAction: store passes isGood false with
            // collectDone, zan passes true with favourDone.
            setUserAction((TextView) view, item, false, item.collectDone);
        } else if (view.getId() == R.id.tv_share) {
            ShareManager.getInstance().shareAction(mContext, getChildFragmentManager(), item.fid, item.uid);
        } else if (view.getId() == R.id.tv_speak) {
            // tv_speak opens the post with the keyboard shown, while a plain item click opens it
            // without.
            feedInfo(mContext, item.fid, item.uid, true);
        } else if (view.getId() == R.id.tv_zan) {
            setUserAction((TextView) view, item, true, item.favourDone);
        } else if (view.getId() == R.id.iv_head_icon) {
            // The profile fetch shows the dialog in onBefore and closes it on either outcome. Only
            // success opens the profile screen, with the fetched data.
            UserInfoManager.getInstance().getUserInfo(item.uid, new UserInfoManager.UserInfoCallBack() {
                @Override
                public void onBefore() {
                    showDialog();
                }

                @Override
                public void onSuccess(UserResponse data) {
                    hideDialog();
                    TAInfoActivity.start(mContext, false, item.uid, data);
                }

                @Override
                public void onError(String errMsg) {
                    hideDialog();
                }
            });
        }
    }

    @Override
    protected void onItemClick(CommonListItemBean item) {
        super.onItemClick(item);
        if (item != null) {
            feedInfo(mContext, item.fid, item.uid, false);
        } else {
            ToastUtil.toast(R.string.data_error);
        }
    }

    /**
     * isDone is the item's current state for the chosen action. On success, the tapped view, the
     * item and the returned bean go to the manager's HandSuccessAction.
     */
    private void setUserAction(final TextView view, final CommonListItemBean item, final boolean isGood, boolean isDone) {
        UserActionManager.getInstance().userAction(isGood, isDone, item.uid, item.id, new UserActionManager.UserActionCallBack() {

            @Override
            public void onBefore(boolean flag) {
                showDialog();
            }

            @Override
            public void onSuccess(boolean flag, ActionBean bean) {
                hideDialog();
                UserActionManager.getInstance().HandSuccessAction(view, item, bean, isGood);
            }

            @Override
            public void onFail(boolean flag, String errMsg) {
                hideDialog();
            }
        });
    }

    /**
     * The base list is updated first so the cursor can be read from the adapter afterwards. If the
     * last item has fid "f20", the next load-more sends "f20". The cursor stays unchanged when the
     * adapter is empty. Finally the feed is shown and the panel hidden.
     */
    private void showFeedList(boolean isPull, BaseResultDataList<CommonListItemBean> data) {
        // 加载成功
        handSuccess(isPull, data.data);
        if (mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0 && mAdapter.getItem(mAdapter.getData().size() - 1) != null) {
            CommonListItemBean itemBean = mAdapter.getItem(mAdapter.getData().size() - 1);
            mFeedId = itemBean.fid;
            DriverLogUtils.e("onSuccess", "mFeedId=====" + mFeedId);
        }

        mFocusLl.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 帖子详情
     *
     * @param context
     * @param feedId
     */
    private void feedInfo(final Context context, final String feedId, final String uid, final boolean isShowKeyboard) {
        // When the manager reports the post deleted, the list auto-refreshes so the feed is
        // reloaded.
        FeedDetailInfoManager.getInstance().feedInfo(true, context, feedId, uid, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
            @Override
            public void onSuccess(CommonListItemBean feedDetailInfoResponse) {
                PostDetailActivity.startForResult(mContext, false, isShowKeyboard, feedDetailInfoResponse);
            }

            @Override
            public void onFeedDelete(int errorType) {
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        });
    }

    @Override
    protected void receiveEvent(MessageEvent messageEvent) {
        super.receiveEvent(messageEvent);
        // The fragment must still be added, since the refresh layout is touched below.
        if (isAdded()) {
            // The log labels this code as login success. batchId is cleared so the next suggestion
            // request sends an empty cursor. The auto-refresh is skipped once if the login
            // followed a follow-button tap, and the flag is reset.
            if (messageEvent.getCode() == 3355443) {
                DriverLogUtils.e("receiveEvent", "code====LOGIN_SUCCESS_CODE");
                batchId = "";
                if (!isClickItem) {
                    if (isAdded()) {
                        mSmartRefreshLayout.autoRefresh();
                    }
                } else {
                    isClickItem = false;
                }
            } else if (messageEvent.getCode() == 4473924) {
                DriverLogUtils.e("receiveEvent", "code====LOGIN_OUT_SUCCESS_CODE");
                batchId = "";
                if (!isClickItem) {
                    if (isAdded()) {
                        mSmartRefreshLayout.autoRefresh();
                    }
                } else {
                    isClickItem = false;
                }
            } else if (messageEvent.getCode() == 5592405) {
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        }

    }
}
