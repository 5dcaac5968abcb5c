/*
 * Lists communities for the user to pick from and returns the choice to the screen that opened it.
 * The whole list arrives in one getAllCommunity request. It is flattened into section rows: a
 * header, then its community rows, first for the recommended group and then for the groups the
 * user follows. Tapping a non-header row puts that community into the result intent and closes the
 * screen. Paging is off, so every load replaces the list with the full response.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseListActivity;
import com.jalberen.adapter.AddFocusSectionAdapter;
import com.jalberen.bean.AddQuanBean;
import com.jalberen.bean.AddQuanSection;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddQuanActivity extends BaseListActivity<AddQuanSection> {
    /**
     * Extra key under which the chosen community is returned in the result intent.
     */
    public static final String QUAN_ITEM = "quan_item";
    /**
     * Result code set when a community is picked; the caller checks it together with
     * REQUEST_CODE_SELECT_QUAN.
     */
    public static final int RESULT_CODE_SELECT_QUAN = 2;
    public static final int REQUEST_CODE_SELECT_QUAN = 1;
    /**
     * Community id read from the launch bundle and handed to the section adapter.
     */
    private String mCommunityId;

    /**
     * Starts the screen for a result using REQUEST_CODE_SELECT_QUAN, so the caller gets the pick
     * in its onActivityResult. The fade is applied only when the context is an Activity.
     */
    public static void start(Context context, boolean isFinish, String communityId) {
        Bundle bundle = new Bundle();
        bundle.putString("communityId", communityId);
        DriverIntentUtil.redirectForResult(context, AddQuanActivity.class, isFinish, bundle, REQUEST_CODE_SELECT_QUAN);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public void parseBundle(Bundle bundle) {
        // Runs the base list's own bundle handling before reading the community id.
        super.parseBundle(bundle);
        if (null != bundle) {
            mCommunityId = bundle.getString("communityId");
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle("添加圈子");
        setBottomLineVisible();
    }

    @Override
    protected void onItemClick(AddQuanSection item) {
        super.onItemClick(item);
        if (!item.isHeader) {
            Intent intent = new Intent();
            intent.putExtra(QUAN_ITEM, item.t);
            setResult(RESULT_CODE_SELECT_QUAN, intent);
            finish();
        }
    }

    @Override
    public BaseQuickAdapter<AddQuanSection, ? extends BaseViewHolder> onCreateAdapter() {
        return new AddFocusSectionAdapter(this, mCommunityId);
    }

    @Override
    public void getOutSiteData(final boolean isRefresh, int offset, int limit) {
        Observable<BaseResultDataInfo<AddQuanBean>> allCommunity = ApiServiceFactory.createService(ApiService.class).getAllCommunity();
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // where the list is updated.
        addSubscription(allCommunity.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<AddQuanBean>>(false) {
                    @Override
                    public void onSuccess(BaseResultDataInfo<AddQuanBean> data) {
                        super.onSuccess(data);
                        if (null != data) {
                            if (null != data.data) {
                                // Builds the rows in display order. For example, 2 recommended and
                                // 1 followed community give 5 rows: header, 2 community rows,
                                // header, 1 community row. A group that is null or empty adds no
                                // header, and if both are empty an empty list is passed to
                                // handSuccess.
                                List<AddQuanSection> list = new ArrayList<>();
                                List<AddQuanBean.Community> recommendCommunity = data.data.recommendCommunity;
                                if (null != recommendCommunity && recommendCommunity.size() > 0) {
                                    list.add(new AddQuanSection(true, "推荐圈子"));
                                    for (AddQuanBean.Community bean : recommendCommunity) {
                                        list.add(new AddQuanSection(bean));
                                    }
                                }
                                List<AddQuanBean.Community> userCommunity = data.data.userCommunity;
                                if (null != userCommunity && userCommunity.size() > 0) {
                                    list.add(new AddQuanSection(true, "你关注的圈子"));
                                    for (AddQuanBean.Community bean : userCommunity) {
                                        list.add(new AddQuanSection(bean));
                                    }
                                }
                                handSuccess(isRefresh, list);
                            } else {
                                // A response without a data payload is treated as a data error
                                // rather than as an empty success.
                                handDataError(isRefresh);
                            }
                        } else {
                            handDataError(isRefresh);
                        }
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<AddQuanBean> data, String msg) {
                        // Hides the loading dialog before the base error handling, then lets the
                        // list show its error state.
                        hideDialog();
                        super.onDataError(data, msg);
                        handDataError(isRefresh);
                    }

                    @Override
                    public void onException(String msg) {
                        // Same order as above for network or parsing exceptions, ending in the
                        // list's exception state.
                        hideDialog();
                        super.onException(msg);
                        handException(isRefresh);
                    }
                }));
    }

    @Override
    protected boolean isResultInnerDeal() {
        return false;
    }

    @Override
    protected boolean isEnableLoadMore() {
        // Load-more is off because the single request already returns the full list.
        return false;
    }

}
