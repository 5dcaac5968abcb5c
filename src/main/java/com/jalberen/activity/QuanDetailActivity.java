/*
 * Community detail screen: a header with the community's name, follower and post counts, follow
 * button, background and icon, above a feed list loaded by BaseCommonListActivity. The header data
 * and community id come from the launching bundle. The list comes from REQUEST_URL, filtered by
 * that id through requestParam. Clicks on a feed item's children trigger collect, share, comment
 * or like. Clicking the item itself opens the post detail. The follow button flips the bean's
 * isFix flag after the server confirms.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseCommonListActivity;
import com.jalberen.adapter.MyStoreAdapter;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.QuanDetailBean;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.manager.FeedDetailInfoManager;
import com.jalberen.manager.FocusManager;
import com.jalberen.manager.ShareManager;
import com.jalberen.manager.UserActionManager;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.Glide.GlideEngine;
import com.jalberen.utils.ToastUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

public class QuanDetailActivity extends BaseCommonListActivity {

    private static final String REQUEST_URL = "/feed/community/getList";
    private QuanDetailBean mQuanDetailBean;
    private ImageView mIvBack;
    private ImageView mIvHeadIcon;
    private TextView mTvQuanName;
    private TextView mTvFocusAll;
    private TextView mTvAllPosts;
    private TextView mTvFocus;
    private String mCommunityId;
    private ImageView mQuanBg;

    public QuanDetailActivity() {
    }

    /**
     * Stores the bean and id under the keys that parseBundle reads back. A fade transition is
     * applied only when the caller is an Activity.
     */
    public static void start(Context context, boolean isFinish, QuanDetailBean quanDetailBean, String communityId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("quanDetailBean", quanDetailBean);
        bundle.putString("communityId", communityId);
        DriverIntentUtil.redirect(context, QuanDetailActivity.class, isFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    public BaseQuickAdapter<CommonListItemBean, ? extends BaseViewHolder> onCreateCommonAdapter() {
        // Feed rows use the same adapter as the stored-posts list.
        return new MyStoreAdapter(QuanDetailActivity.this);
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void parseBundle(Bundle bundle) {
        super.parseBundle(bundle);
        // With no bundle, both fields stay null; initData then leaves the header at its layout
        // defaults, and the follow button only shows data_error.
        if (bundle != null) {
            mQuanDetailBean = bundle.getParcelable("quanDetailBean");
            mCommunityId = bundle.getString("communityId");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        mIvBack = findViewById(R.id.iv_back);
        mIvHeadIcon = findViewById(R.id.iv_head_icon);
        mTvQuanName = findViewById(R.id.tv_quan_name);
        mTvFocusAll = findViewById(R.id.tv_focus_all);
        mTvAllPosts = findViewById(R.id.tv_all_posts);
        mTvFocus = findViewById(R.id.tv_focus);
        mQuanBg = findViewById(R.id.iv_quan_bg);

    }

    @Override
    protected void initData() {
        super.initData();
        // The header is filled only from the passed bean, with no request of its own, so the
        // counts shown are those from when it was launched.
        if (mQuanDetailBean != null) {
            mTvQuanName.setText(mQuanDetailBean.communityName);
            mTvFocusAll.setText("关注 " + mQuanDetailBean.focusCount);
            mTvAllPosts.setText("帖子 " + mQuanDetailBean.communityAllFeeds);
            FocusManager.getInstance().handCommunitySuccess(mTvFocus, mQuanDetailBean.isFix);
            // The same default background is used while loading and on error, so a missing
            // backgroundImage URL still shows an image.
            Glide.with(this)
                    .load(mQuanDetailBean.backgroundImage)
                    .error(R.mipmap.quan_detail_bg)
                    .placeholder(R.mipmap.quan_detail_bg)
                    .into(mQuanBg);
            GlideEngine.getInstance().loadQuanIcon(this, mQuanDetailBean.profileImage, mIvHeadIcon);
        }
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Item may be null here, for example during a refresh; then only data_error is shown.
        CommonListItemBean item = (CommonListItemBean) adapter.getItem(position);
        if (item == null) {
            ToastUtil.toast(R.string.data_error);
            return;
        }
        if (view.getId() == R.id.tv_store) {
            // For collect, isGood is false and isCancel is the item's current collectDone, so an
            // already collected item is un-collected.
            setUserAction((TextView) view, item, false, item.collectDone);

        } else if (view.getId() == R.id.tv_share) {
            ShareManager.getInstance().shareAction(this, getSupportFragmentManager(), item.fid, item.uid);
        } else if (view.getId() == R.id.tv_speak) {
            feedInfo(QuanDetailActivity.this, item.fid, item.uid, true);
        } else if (view.getId() == R.id.tv_zan) {
            // For like, isGood is true and isCancel is the current favourDone, so a second tap
            // removes the like.
            setUserAction((TextView) view, item, true, item.favourDone);

        }
    }

    /**
     * Shows the progress dialog before the request. On success, HandSuccessAction updates the
     * tapped view and the item. On failure, only the dialog is closed, leaving the view unchanged.
     */
    private void setUserAction(TextView view, CommonListItemBean item, boolean isGood, boolean isCancel) {
        UserActionManager.getInstance().userAction(isGood, isCancel, item.uid, item.id, new UserActionManager.UserActionCallBack() {
            @Override
            public void onBefore(boolean isGoodAction) {
                showDialog();
            }

            @Override
            public void onSuccess(boolean isGoodAction, ActionBean data) {
                hideDialog();
                UserActionManager.getInstance().HandSuccessAction(view, item, data, isGood);
            }

            @Override
            public void onFail(boolean isGoodAction, String errMessage) {
                hideDialog();
            }
        });
    }

    @Override
    public void setListener() {
        super.setListener();
        mIvBack.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                QuanDetailActivity.this.finish();
            }
        });
        mTvFocus.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Sends "2" when the community is already followed and "1" otherwise.
                // Without a bean the follow state is unknown, so nothing is sent.
                if (mQuanDetailBean == null) {
                    ToastUtil.toast(R.string.data_error);
                    return;
                }
                FocusManager.getInstance().communityFocus(mQuanDetailBean.isFix ? "2" : "1", mCommunityId, new FocusManager.FocusCallBack() {
                    @Override
                    public void onBefore() {
                        showDialog();
                    }

                    @Override
                    public void onSuccess() {
                        hideDialog();
                        // The local flag is flipped only after the server confirms; then the
                        // button is redrawn. On failure, the state and button stay as they were.
                        mQuanDetailBean.isFix = !mQuanDetailBean.isFix;
                        FocusManager.getInstance().handCommunitySuccess(mTvFocus, mQuanDetailBean.isFix);

                    }

                    @Override
                    public void onFail(String errMessage) {
                        hideDialog();
                    }
                });
            }
        });
    }

    @Override
    public Map<String, String> requestParam() {
        Map<String, String> params = new HashMap<>();
        params.put("communityId", mCommunityId);
        return params;
    }

    @Override
    protected void onItemClick(CommonListItemBean item) {
        super.onItemClick(item);

        if (item != null) {
            feedInfo(QuanDetailActivity.this, item.fid, item.uid, false);
        } else {
            ToastUtil.toast(R.string.data_error);
        }
    }

    /**
     * Loads the full feed before opening PostDetailActivity; isShowKeyboard is true only from the
     * comment button. If the feed turns out to be deleted, the list refreshes instead, and only
     * when the refresh layout exists.
     */
    private void feedInfo(Context context, String fid, String uid, boolean isShowKeyboard) {
        FeedDetailInfoManager.getInstance().feedInfo(true, context, fid, uid, new FeedDetailInfoManager.FeedDetailInfoCallBack() {
            @Override
            public void onSuccess(CommonListItemBean item) {
                PostDetailActivity.start(QuanDetailActivity.this, false, isShowKeyboard, item);
            }

            @Override
            public void onFeedDelete(int position) {
                if (mSmartRefreshLayout != null) {
                    mSmartRefreshLayout.autoRefresh();
                }
            }
        });
    }


    @Override
    protected int getCustomContentLayoutResId() {
        return R.layout.activity_quan_detail;
    }


    /**
     * The feed list for this screen is always loaded from the community-list path, with the id
     * added by requestParam.
     */
    @Override
    public String requestUrl() {
        return REQUEST_URL;
    }


    @Override
    protected boolean userContainTopTitleViewLayout() {
        return false;
    }

    @Override
    protected boolean userInnerImmersionBar() {
        // Returns false because initObjects sets up its own transparent status bar after the base
        // setup.
        return false;
    }
}
