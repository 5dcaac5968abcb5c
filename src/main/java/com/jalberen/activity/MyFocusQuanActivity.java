package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseListActivity;
import com.jalberen.adapter.quan.MyFocusQuanAdapter;
import com.jalberen.bean.QuanDetailBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.manager.FocusManager;
import com.jalberen.manager.QuanDetailManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的关注的圈子
 */
public class MyFocusQuanActivity extends BaseListActivity<QuanDetailBean> {

    public static void start(Context context, boolean finishCurrent) {
        DriverIntentUtil.redirect(context, MyFocusQuanActivity.class, finishCurrent, new Bundle());
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle("我关注的吧");
        setBottomLineVisible();
    }

    @Override
    public BaseQuickAdapter<QuanDetailBean, ? extends BaseViewHolder> onCreateAdapter() {
        return new MyFocusQuanAdapter(this);
    }

    @Override
    protected void onItemClick(final QuanDetailBean item) {
        super.onItemClick(item);
        if (item != null) {
            QuanDetailManager.getInstance().getQuanInfo(item.communityId, new QuanDetailManager.QuanInfoCallBack() {
                @Override
                public void onBefore() {
                    showDialog();
                }

                @Override
                public void onSuccess(QuanDetailBean detailBean) {
                    hideDialog();
                    QuanDetailActivity.start(MyFocusQuanActivity.this, false, detailBean, item.communityId);
                }

                @Override
                public void onError(String info) {
                    hideDialog();
                }
            });
        } else {
            ToastUtil.toast((R.string.data_error));
        }
    }

    @Override
    public void getOutSiteData(final boolean isLoadMore, int currentPage, int pageSize) {
        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .getUserCommunity()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                        new HttpObserver.SimpleHttpObserver<BaseResultDataList<QuanDetailBean>>(true) {
                            @Override
                            public void onException(String msg) {
                                super.onException(msg);
                                hideDialog();
                                handException(isLoadMore);
                            }

                            @Override
                            public void onSuccess(BaseResultDataList<QuanDetailBean> resultDataList) {
                                super.onSuccess(resultDataList);
                                hideDialog();
                                handSuccess(isLoadMore, resultDataList.data);
                            }

                            @Override
                            public void onDataError(BaseResultDataList<QuanDetailBean> resultDataList, String msg) {
                                super.onDataError(resultDataList, msg);
                                hideDialog();
                                handDataError(isLoadMore);
                            }
                        }
                ));
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        super.onItemChildClick(adapter, view, position);
        int id = view.getId();
        if (id == R.id.tv_focus) {
            final QuanDetailBean item = ((QuanDetailBean) adapter.getItem(position));
            if (item != null) {
                FocusManager.getInstance().communityFocus("2", item.communityId, new FocusManager.FocusCallBack() {
                    @Override
                    public void onBefore() {
                        showDialog();
                    }

                    @Override
                    public void onSuccess() {
                        hideDialog();
                        mAdapter.remove(position);
                    }

                    @Override
                    public void onFail(String msg) {
                        hideDialog();
                    }
                });
            } else {
                ToastUtil.toast((R.string.data_error));
            }
        }
    }

    @Override
    protected boolean isResultInnerDeal() {
        return false;
    }
}
