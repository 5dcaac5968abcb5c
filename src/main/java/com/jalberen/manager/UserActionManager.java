/*
 * Sends like, unlike, collect and uncollect requests for an item and updates a list row's icon and
 * count. userAction calls onBefore, then picks the endpoint from isFavour and isCancel, handing
 * collect requests to storeAction. Every request runs on the io scheduler and its result comes
 * back on the main thread with a toast and a call to onSuccess or onFail. Each Subscription goes
 * into a shared list, and onDestroy cancels all pending requests. HandSuccessAction takes an
 * ActionBean, such as the one given to onSuccess, flips the row's flag and redraws it. The
 * instance is a lazily created holder-class singleton.
 */
package com.jalberen.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.ActionBean;
import com.jalberen.bean.CommonListItemBean;
import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户点赞和收藏
 */

public class UserActionManager {
    /**
     * Every like and collect request adds its Subscription here. Finished ones are not removed
     * until onDestroy clears the list.
     */
    private List<Subscription> mSubscriptionList;
    /**
     * The Application context, used here only to load the icon drawables in HandSuccessAction.
     */
    private Context mAppContext;

    private UserActionManager() {
        this.mAppContext = SampleApplicationLike.getInstance().getApplication();
        this.mSubscriptionList = new ArrayList<>();
    }

    public static UserActionManager getInstance() {
        return UserActionManager.SingletonHolder.sInstance;
    }

    private static class SingletonHolder {
        private static final UserActionManager sInstance = new UserActionManager();
    }


    /**
     * isFavour picks likes (true) or collects (false), and isCancel picks undo (true) or do
     * (false). Example: isFavour false with isCancel true sends cancelStore through storeAction.
     */
    public void userAction(boolean isFavour, boolean isCancel, String userId, String id, final
    UserActionCallBack listener) {
        // onBefore always receives false here, for likes and collects alike.
        if (listener != null) {
            listener.onBefore(false);
        }
        if (isFavour) {
            if (isCancel) {
                rx.Observable<BaseResultDataInfo<ActionBean>> observable = ApiServiceFactory.createService(ApiService
                        .class).cancelGood(userId, id);
                mSubscriptionList.add(observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<ActionBean>>(true) {
                            @Override
                            public void onSuccess(BaseResultDataInfo<ActionBean> resultInfo) {
                                super.onSuccess(resultInfo);
                                // A reply counts as success only when both the wrapper and its
                                // data are non-null. Otherwise onFail gets the fixed text data is
                                // null and a failure toast is shown.
                                if (resultInfo != null && resultInfo.data != null) {
                                    ToastUtil.toast("取消点赞成功");
                                    if (listener != null) {
                                        // The first argument false marks the result as a like
                                        // rather than a collect, so a listener shared by both
                                        // kinds can tell which one finished.
                                        listener.onSuccess(false, resultInfo.data);
                                    }
                                } else {
                                    ToastUtil.toast("取消点赞失败,请稍后重试");
                                    if (listener != null) {
                                        listener.onFail(false, "data is null");
                                    }
                                }
                            }

                            // Request failures and server-reported failures both reach onFail with
                            // the message passed in. Unlike the data-null case, this class shows
                            // no toast of its own for them.
                            @Override
                            public void onException(String errorMsg) {
                                super.onException(errorMsg);
                                if (listener != null) {
                                    listener.onFail(false, errorMsg);
                                }
                            }

                            @Override
                            public void onDataError(BaseResultDataInfo<ActionBean> resultInfo, String failmsg) {
                                super.onDataError(resultInfo, failmsg);
                                if (listener != null) {
                                    listener.onFail(false, failmsg);
                                }
                            }
                        }));
            } else {
                rx.Observable<BaseResultDataInfo<ActionBean>> observable = ApiServiceFactory.createService(ApiService
                        .class).addGood(userId, id);
                mSubscriptionList.add(observable.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<ActionBean>>(true) {
                            @Override
                            public void onSuccess(BaseResultDataInfo<ActionBean> resultInfo) {
                                super.onSuccess(resultInfo);
                                // In this branch the listener runs before the toast; in the unlike
                                // branch the toast comes first.
                                if (resultInfo != null && resultInfo.data != null) {
                                    if (listener != null) {
                                        listener.onSuccess(false, resultInfo.data);
                                    }
                                    ToastUtil.toast("点赞成功");
                                } else {
                                    if (listener != null) {
                                        listener.onFail(false, "data is null");
                                    }
                                    ToastUtil.toast("点赞失败,请稍后重试");
                                }
                            }

                            @Override
                            public void onException(String errorMsg) {
                                super.onException(errorMsg);
                                if (listener != null) {
                                    listener.onFail(false, errorMsg);
                                }
                            }

                            @Override
                            public void onDataError(BaseResultDataInfo<ActionBean> resultInfo, String failmsg) {
                                super.onDataError(resultInfo, failmsg);
                                if (listener != null) {
                                    listener.onFail(false, failmsg);
                                }
                            }
                        }));
            }
        } else {
            //收藏操作
            storeAction(isCancel, userId, id, listener);
        }
    }


    /**
     * For onSuccess and onFail the boolean is true for collect actions and false for like actions,
     * as passed by userAction and storeAction. onBefore gets false in every case.
     */
    public interface UserActionCallBack {
        void onBefore(boolean isStore);

        void onSuccess(boolean isStore, ActionBean resultInfo);

        void onFail(boolean isStore, String failMsg);
    }


    //点赞/收藏Action处理
    public void HandSuccessAction(TextView textView, CommonListItemBean commonListItemBean, ActionBean
            favourActionBean, boolean isFavour) {
        // Toggles the row's like or collect state and redraws the text view with the new icon and
        // count. isFavour true works on favourDone and false on collectDone. The icon is picked
        // from the state before the flip. Example: favourDone true means the item was liked, so
        // the unselected icon is loaded and favourDone becomes false.
        try {
            Drawable dra = null;
            if (isFavour) {
                if (commonListItemBean.favourDone) {
                    dra = mAppContext.getResources().getDrawable(R.mipmap.bottom_zan_unselected);
                } else {
                    dra = mAppContext.getResources().getDrawable(R.mipmap.bottom_zan_selected);
                }
                commonListItemBean.favourDone = !commonListItemBean.favourDone;
            } else {
                if (commonListItemBean.collectDone) {
                    dra = mAppContext.getResources().getDrawable(R.mipmap.bottom_store_unselected);
                } else {
                    dra = mAppContext.getResources().getDrawable(R.mipmap.bottom_store_selected);
                }
                commonListItemBean.collectDone = !commonListItemBean.collectDone;
            }
            // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
            // minimum size first; without this the icon would not be drawn at a size.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            //设置点赞/收藏的个数
            textView.setText(favourActionBean.count);
            textView.setCompoundDrawables(dra, null, null, null);
        } catch (Throwable e) {
            // Any failure in the block, such as a null row, bean or view, is logged and shown as
            // R.string.data_error. If it happens after the flip, the row's flag has already
            // changed while the view has not.
            DriverLogUtils.e(e, true);
            ToastUtil.toast(R.string.data_error);
        }
    }

    //收藏
    private void storeAction(boolean isCancel, String userId, String id, final UserActionCallBack listener) {
        // This is the collect counterpart of the like branches in userAction: isCancel picks
        // cancelStore or addStore, and every callback passes true as its first argument.
        if (isCancel) {
            rx.Observable<BaseResultDataInfo<ActionBean>> observable = ApiServiceFactory.createService(ApiService
                    .class).cancelStore(userId, id);
            mSubscriptionList.add(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<ActionBean>>(true) {
                        @Override
                        public void onSuccess(BaseResultDataInfo<ActionBean> resultInfo) {
                            super.onSuccess(resultInfo);
                            // This uses the same success test as the like branches: only a
                            // non-null wrapper with non-null data counts, and anything else gives
                            // onFail with data is null.
                            if (resultInfo != null && resultInfo.data != null) {
                                ToastUtil.toast("取消收藏成功");
                                if (listener != null) {
                                    listener.onSuccess(true, resultInfo.data);
                                }
                            } else {
                                ToastUtil.toast("取消收藏失败,请稍后重试");
                                if (listener != null) {
                                    listener.onFail(true, "data is null");
                                }
                            }
                        }

                        @Override
                        public void onException(String errorMsg) {
                            super.onException(errorMsg);
                            if (listener != null) {
                                listener.onFail(true, errorMsg);
                            }
                        }

                        @Override
                        public void onDataError(BaseResultDataInfo<ActionBean> resultInfo, String failmsg) {
                            super.onDataError(resultInfo, failmsg);
                            if (listener != null) {
                                listener.onFail(true, failmsg);
                            }
                        }
                    }));
        } else {
            rx.Observable<BaseResultDataInfo<ActionBean>> observable = ApiServiceFactory.createService(ApiService
                    .class).addStore(userId, id);
            mSubscriptionList.add(observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<ActionBean>>(true) {
                        @Override
                        public void onSuccess(BaseResultDataInfo<ActionBean> resultInfo) {
                            super.onSuccess(resultInfo);
                            if (resultInfo != null && resultInfo.data != null) {
                                if (listener != null) {
                                    listener.onSuccess(true, resultInfo.data);
                                }
                                ToastUtil.toast("收藏成功");
                            } else {
                                ToastUtil.toast("收藏失败,请稍后重试");
                                if (listener != null) {
                                    listener.onFail(true, "data is null");
                                }
                            }
                        }

                        // Failures forward their message to onFail unchanged, marked true as a
                        // collect.
                        @Override
                        public void onException(String errorMsg) {
                            super.onException(errorMsg);
                            if (listener != null) {
                                listener.onFail(true, errorMsg);
                            }
                        }

                        @Override
                        public void onDataError(BaseResultDataInfo<ActionBean> resultInfo, String failmsg) {
                            super.onDataError(resultInfo, failmsg);
                            if (listener != null) {
                                listener.onFail(true, failmsg);
                            }
                        }
                    }));
        }
    }


    /**
     * Unsubscribes each request still running, then empties the list so later calls start fresh.
     * Results that arrive after this call are no longer delivered to listeners or toasted.
     */
    public void onDestroy() {
        for (Subscription subscription : mSubscriptionList) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        mSubscriptionList.clear();
    }


}
