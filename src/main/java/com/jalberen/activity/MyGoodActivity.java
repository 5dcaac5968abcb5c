package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jalberen.R;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.utils.DriverIntentUtil;

import java.util.Map;

/**
 * 赞过
 */
public class MyGoodActivity extends MyStoreActivity {

    private static final String REQUEST_URL = "feed/favour/getMyList";

    public static void start(Context activity, boolean isClearTop) {
        DriverIntentUtil.redirect(activity, MyGoodActivity.class, isClearTop, new Bundle());
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle("点赞");
        setBottomLineVisible();
    }

    @Override
    protected void onItemClick(CommonListItemBean bean) {
        FeedDetailInfoManager.getInstance().feedInfo(true, this, bean.fid, bean.uid, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
            @Override
            public void onSuccess(CommonListItemBean bean) {
                PostDetailActivity.start(MyGoodActivity.this, false, false, bean);
            }

            @Override
            public void onFeedDelete(int position) {
                if (null != mSmartRefreshLayout) {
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
        return null;
    }
}
