/*
 * Sends follow and unfollow requests, both for community items and for users, and updates the text
 * and style of follow buttons. communityFocus and fanFocus share one flow. Each fires onBefore and
 * subscribes on the IO scheduler. On the main thread it then calls the callback and, on success,
 * shows a follow or unfollow toast chosen by type. Each subscription is added to a shared list
 * that onDestory cancels and empties. The two handle methods are view helpers that set the button
 * text from a boolean, and for users also the background and text colour.
 */
package com.jalberen.manager;

import android.content.Context;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FocusManager {

    /**
     * Collects every follow request so onDestory can cancel them together. Entries are removed
     * only there.
     */
    private List<Subscription> mSubscriptionList = new ArrayList<>();
    private Subscription mFocusSubscription;
    private Context mAppContext;

    private static class SingletonHolder {
        private static final FocusManager sInstance = new FocusManager();
    }

    private FocusManager() {
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    public static FocusManager getInstance() {
        return FocusManager.SingletonHolder.sInstance;
    }

    //    关注与取消关注
    public void communityFocus(String type, String feedId, final FocusCallBack focusCallBack) {
        // Runs synchronously, before the request is built.
        if(focusCallBack != null){
            focusCallBack.onBefore();
        }
        mSubscriptionList.add(ApiServiceFactory.createService(ApiService.class)
                .communityFocus(type, feedId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        if (focusCallBack != null) {
                            focusCallBack.onFail(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResultInfo baseResultInfo) {
                        super.onSuccess(baseResultInfo);
                        // The callback runs before the toast, so any UI change made in onSuccess
                        // happens first.
                        if (focusCallBack != null) {
                            focusCallBack.onSuccess();
                        }
                        // Type "1" shows 关注成功 (followed); any other value, including null, shows
                        // 取消关注成功 (unfollowed).
                        if ("1".equals(type)) {
                            ToastUtil.toast("关注成功");
                        } else {
                            ToastUtil.toast("取消关注成功");
                        }
                    }

                    @Override
                    public void onDataError(BaseResultInfo baseResultInfo, String msg) {
                        super.onDataError(baseResultInfo, msg);
                        if (focusCallBack != null) {
                            focusCallBack.onFail(msg);
                        }
                    }
                }));
    }

    /**
     * onSuccess carries no data. onFail receives the message from either a server error or an
     * exception.
     */
    public interface FocusCallBack {
        void onBefore();

        void onSuccess();

        void onFail(String msg);
    }

    /**
     * Same flow as communityFocus, but it calls focusAction, whose arguments run userId first and
     * then type.
     */
    public void fanFocus(String type, String userId, final FocusCallBack focusCallBack) {
        if(focusCallBack != null){
            focusCallBack.onBefore();
        }
        mSubscriptionList.add(ApiServiceFactory.createService(ApiService.class)
                .focusAction(userId, type)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true) {

                    @Override
                    public void onException(String msg) {
                        super.onException(msg);
                        if (focusCallBack != null) {
                            focusCallBack.onFail(msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResultInfo baseResultInfo) {
                        super.onSuccess(baseResultInfo);
                        if (focusCallBack != null) {
                            focusCallBack.onSuccess();
                        }
                        // Same type rule as communityFocus: "1" shows the follow toast and
                        // anything else shows the unfollow toast.
                        if ("1".equals(type)) {
                            ToastUtil.toast("关注成功");
                        } else {
                            ToastUtil.toast("取消关注成功");
                        }
                    }

                    @Override
                    public void onDataError(BaseResultInfo baseResultInfo, String msg) {
                        super.onDataError(baseResultInfo, msg);
                        if (focusCallBack != null) {
                            focusCallBack.onFail(msg);
                        }
                    }
                }));
    }

    //按关注状态更新按钮文字
    public void handCommunitySuccess(TextView textView, boolean isFocus) {
        // isFocus true labels the button 取消关注 (unfollow), and false labels it 关注 (follow).
        if (isFocus) {
            textView.setText("取消关注");
        } else {
            textView.setText("关注");
        }
    }

    //按关注状态更新按钮文字和样式
    public void handFanSuccess(TextView textView, boolean isFocus) {
        // The mapping is the reverse of handCommunitySuccess. isFocus true shows 关注 with
        // focus_item_btn_bg and color_00BE06. False shows 取消关注 with the selected background and
        // color_999999.
        if (isFocus) {
            textView.setText("关注");
            textView.setBackgroundResource(R.drawable.focus_item_btn_bg);
            // The colour is read from the application context held since construction, so no
            // Activity is needed.
            textView.setTextColor(mAppContext.getResources().getColor(R.color.color_00BE06));
        } else {
            textView.setText("取消关注");
            textView.setBackgroundResource(R.drawable.focus_item_btn_selected_bg);
            textView.setTextColor(mAppContext.getResources().getColor(R.color.color_999999));
        }
    }

    //    回收资源
    public void onDestory() {
        if (mFocusSubscription != null && !mFocusSubscription.isUnsubscribed()) {
            mFocusSubscription.unsubscribe();
        }
        // Null and finished entries are skipped. The list is then cleared so it does not keep
        // growing across uses.
        for (Subscription subscription : mSubscriptionList) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptionList.clear();
    }
}
