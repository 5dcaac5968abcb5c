/*
 * Shows the community list as one sectioned page. Each load fetches all communities in one
 * request, turns the recommended group and the followed group into header and item rows, and hands
 * the rows to the base list fragment. Load-more is off and the page and size arguments are
 * ignored, so every refresh replaces the whole list. Tapping an item row fetches that community's
 * details through a shared manager while a dialog is shown. On success it opens the detail screen
 * with them.
 */
package com.jalberen.fragment.square;

import android.os.Bundle;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.QuanDetailActivity;
import com.jalberen.adapter.QuanSectionAdapter;
import com.jalberen.bean.AddQuanBean;
import com.jalberen.bean.AddQuanSection;
import com.jalberen.bean.QuanDetailBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.fragment.base.BaseListFragment;
import com.jalberen.manager.QuanDetailManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Each row is an AddQuanSection: a header carries a title, and an item row carries a Community in
 * t.
 */
public class CirclesFragment extends BaseListFragment<AddQuanSection> {

    /**
     * The arguments bundle is empty because the fragment takes no parameters.
     */
    public static CirclesFragment newInstance() {
        CirclesFragment fragment = new CirclesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public BaseQuickAdapter<AddQuanSection, ? extends BaseViewHolder> onCreateAdapter() {
        // One adapter draws both header and item rows from the single flat list built in
        // getOutSiteData.
        return new QuanSectionAdapter(mContext);
    }

    @Override
    public void getOutSiteData(final boolean isPull, int page, int pageSize) {
        // The request runs on the io scheduler, and every callback below runs on the main thread,
        // so the callbacks can update the list directly.
        addSubscription(
                ApiServiceFactory.createService(ApiService.class).getAllCommunity()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<AddQuanBean>>(false) {


                            @Override
                            public void onSuccess(final BaseResultDataInfo<AddQuanBean> addQuanBeanBaseResultDataInfo) {
                                super.onSuccess(addQuanBeanBaseResultDataInfo);
                                if (addQuanBeanBaseResultDataInfo != null) {
                                    if (addQuanBeanBaseResultDataInfo.data != null) {
                                        // Rows are built in display order: a header, then that
                                        // group's communities, then the same for the followed
                                        // group. A null or empty group adds no header. For 2
                                        // recommended and 0 followed communities the list is
                                        // header, item, item, which is 3 rows. If both groups are
                                        // empty, an empty list is passed on, not null.
                                        List<AddQuanSection> stringList = new ArrayList<>();
                                        List<AddQuanBean.Community> list = addQuanBeanBaseResultDataInfo.data.recommendCommunity;
                                        if (list != null && list.size() > 0) {
                                            stringList.add(new AddQuanSection(true, "推荐的话题吧"));
                                            for (AddQuanBean.Community bean : list) {
                                                stringList.add(new AddQuanSection(bean));
                                            }
                                        }
                                        List<AddQuanBean.Community> list2 = addQuanBeanBaseResultDataInfo.data.userCommunity;
                                        if (list2 != null && list2.size() > 0) {
                                            stringList.add(new AddQuanSection(true, "关注的圈子"));
                                            for (AddQuanBean.Community bean : list2) {
                                                stringList.add(new AddQuanSection(bean));
                                            }
                                        }
                                        handSuccess(isPull, stringList);
                                    } else {
                                        // A missing data body is reported as a null list, unlike
                                        // the empty list above.
                                        handSuccess(isPull, null);
                                    }
                                } else {
                                    handSuccess(isPull, null);
                                }
                            }

                            @Override
                            public void onDataError(BaseResultDataInfo<AddQuanBean> addQuanBeanBaseResultDataInfo, String errorMsg) {
                                // The dialog is closed first, and isPull is passed on so the error
                                // is handled as the same kind of load that started it.
                                hideDialog();
                                super.onDataError(addQuanBeanBaseResultDataInfo, errorMsg);
                                handDataError(isPull);
                            }

                            @Override
                            public void onException(String errorMsg) {
                                hideDialog();
                                super.onException(errorMsg);
                                handException(isPull);
                            }
                        })
        );
    }

    @Override
    protected void onItemClick(final AddQuanSection item) {
        super.onItemClick(item);
        // Header rows have no community in t, so they get the same data-error toast as an item
        // missing its community.
        if (item.isHeader || item.t == null) {
            ToastUtil.toast(R.string.data_error);
        } else {
            // The manager calls onBefore, then onSuccess or onError. The dialog shown in onBefore
            // is closed on both outcomes, and only success opens the detail screen, with the
            // fetched bean and the tapped community id.
            QuanDetailManager.getInstance().getQuanInfo(item.t.communityId, new QuanDetailManager.QuanInfoCallBack() {
                @Override
                public void onBefore() {
                    showDialog();
                }

                @Override
                public void onSuccess(QuanDetailBean bean) {
                    hideDialog();
                    QuanDetailActivity.start(mContext, false, bean,item.t.communityId);
                }

                @Override
                public void onError(String errMsg) {
                    hideDialog();
                }
            });
        }
    }

    @Override
    protected boolean isResultInnerDeal() {
        // The response is unpacked in getOutSiteData above rather than by the base class.
        return false;
    }

    @Override
    protected boolean isAutoRefresh() {
        return true;
    }

    @Override
    protected boolean isEnableLoadMore() {
        // Load-more is off because the whole list arrives in one response.
        return false;
    }

    @Override
    protected boolean isLazyLoad() {
        // Defers to the base class's default.
        return super.isLazyLoad();
    }

}
