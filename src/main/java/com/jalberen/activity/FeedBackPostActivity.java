/*
 * Shows a list of report reasons for one feed item and posts the picked reason as a report. start
 * packs feedId and feedUid into a bundle, and parseBundle reads them back into mFeedId and
 * mFeedUid. initObjects fills the list from a string array and shows the submit button disabled. A
 * row click stores that row's text in feedBackContent and enables the button. The button sends the
 * two ids and the text through feedReport; success shows a toast and closes the screen, and either
 * failure callback only toasts the code.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.adapter.ReportAdapter;
import com.jalberen.adapter.WrapContentLinearLayoutManager;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;

import java.util.Arrays;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedBackPostActivity extends BaseActivity {

    private RecyclerView mRecyclerView;

    private ReportAdapter mReportAdapter;

    private String feedBackContent;

    /**
     * The bundle keys must match the ones parseBundle reads. The fade transition is applied only
     * when the caller is an Activity, because overridePendingTransition exists only on Activity.
     */
    public static void start(Context context, boolean needFinish, String feedId, String feedUid) {
        Bundle bundle = new Bundle();
        bundle.putString("feedId", feedId);
        bundle.putString("feedUid", feedUid);
        DriverIntentUtil.redirect(context, FeedBackPostActivity.class, needFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        // With a null bundle both ids stay null, and they reach feedReport that way.
        if (bundle != null) {
            mFeedId = bundle.getString("feedId");
            mFeedUid = bundle.getString("feedUid");
        }
    }

    /**
     * Set only in parseBundle and passed unchanged to feedReport.
     */
    private String mFeedId;
    private String mFeedUid;

    @Override
    protected void initViews() {
        mRecyclerView = (RecyclerView) findView(R.id.items_recyclerView);
    }

    @Override
    protected void initObjects() {
        // Relies on initViews having already assigned mRecyclerView.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Reuses an existing adapter if initObjects runs again, so the list is not rebuilt with a
        // new instance.
        if (mReportAdapter == null) {
            mReportAdapter = new ReportAdapter();
        }
        mRecyclerView.setAdapter(mReportAdapter);
        // Each entry of array_report becomes one row, and the text of the clicked row is exactly
        // what is posted as the report content.
        String[] stringReport = getResources().getStringArray(R.array.array_report);
        List<String> stringList = Arrays.asList(stringReport);
        mReportAdapter.setNewData(stringList);


        setTitle("举报");
        setBottomLineVisible();
        tvRight.setText("提交");
        // The button starts disabled and pale, so it stays inactive until a row click assigns
        // feedBackContent.
        tvRight.setEnabled(false);
        tvRight.setTextColor(getResources().getColor(R.color.color_99E59B));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mReportAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The last click wins: clicking row 0 and then row 2 leaves row 2's text in
                // feedBackContent, and updateCheckIndex moves the check mark to row 2.
                feedBackContent = (String) adapter.getItem(position);
                tvRight.setEnabled(true);
                tvRight.setTextColor(getResources().getColor(R.color.color_00BE06));
                mReportAdapter.updateCheckIndex(position);
            }
        });

        setTitleRight("提交", new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                feedBackPost();
            }
        });
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_feed_back_post;
    }


    /**
     * The request runs on the io scheduler and its callbacks run on the main thread. It is
     * registered through addSubscription.
     */
    private void feedBackPost() {

        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .feedReport(mFeedId, mFeedUid, feedBackContent)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {
                    @Override
                    public void onException(String code) {
                        super.onException(code);
                        ToastUtil.toast(code);
                    }

                    @Override
                    public void onSuccess(BaseResultInfo resultInfo) {
                        super.onSuccess(resultInfo);
                        ToastUtil.toast("举报成功");
                        // The screen closes only on success. After an exception or a data error
                        // the user stays on the list and can submit again.
                        finish();
                    }

                    @Override
                    public void onDataError(BaseResultInfo resultInfo, String code) {
                        super.onDataError(resultInfo, code);
                        ToastUtil.toast(code);
                    }
                }));
    }
}
