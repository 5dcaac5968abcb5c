/*
 * Shows a paged list of MessageBean items through MyHelperAdapter under its own title.
 * getOutSiteData fetches one page with getCommonMsgListDataForGet. It hands the outcome to
 * handSuccess, handException or handDataError, always with the page number that was requested. All
 * three callbacks run on the main thread after the request runs on the io scheduler.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseUpFetchListActivity;
import com.jalberen.adapter.MyHelperAdapter;
import com.jalberen.bean.MessageBean;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HelperActivity extends BaseUpFetchListActivity<MessageBean> {

    public static void start(Context context, boolean needFinish) {
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, HelperActivity.class, needFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected boolean isResultInnerDeal() {
        return false;
    }

    @Override
    protected void initObjects() {
        // The parent setup runs first, then the title and bottom line are applied on top of it.
        super.initObjects();
        setTitle("小助手");
        setBottomLineVisible();
    }

    @Override
    public BaseQuickAdapter<MessageBean, ? extends BaseViewHolder> onCreateAdapter() {
        return new MyHelperAdapter(this);
    }

    /**
     * page and pageSize are sent as strings, so page 2 with size 20 becomes "2" and "20"; the
     * third argument is always "1". page is final so the callbacks can pass the same page on.
     */
    @Override
    public void getOutSiteData(boolean isRefresh, final int page, int pageSize) {

        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .getCommonMsgListDataForGet(page + "", pageSize + "", "1")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<MessageBean>>(false) {
                    @Override
                    public void onException(String code) {
                        super.onException(code);
                        handException(page);
                    }

                    @Override
                    public void onSuccess(BaseResultDataList<MessageBean> result) {
                        super.onSuccess(result);
                        // result.data is the item list for this one page; the page number goes
                        // with it.
                        handSuccess(page, result.data);
                    }

                    @Override
                    public void onDataError(BaseResultDataList<MessageBean> result, String code) {
                        super.onDataError(result, code);
                        // A data error is reported as handDataError with the same page; no toast
                        // is shown here.
                        handDataError(page);
                    }
                }));
    }
}
