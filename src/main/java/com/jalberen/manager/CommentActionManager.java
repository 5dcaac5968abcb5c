/*
 * Posts comments to the server, on a community post or on a radio item, and reports the outcome
 * through a three-step callback. Each call fires onBefore at once on the caller's thread. It then
 * subscribes on the IO scheduler and delivers onSuccess or onError on the main thread. Every
 * subscription is appended to a shared list, so onDestroy can cancel all in-flight requests at
 * once and then empty the list.
 */
package com.jalberen.manager;

import android.app.Application;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentActionManager {

    private static final String TAG = "CommentActionManager";

    private Application mAppContext;
    /**
     * Grows by one entry for each comment request and is emptied only by onDestroy. Finished
     * subscriptions stay in the list until then.
     */
    private List<Subscription> mSubscriptionList = new ArrayList<>();

    private static class SingletonHolder {
        private static final CommentActionManager sInstance = new CommentActionManager();
    }

    private CommentActionManager() {
        mAppContext = SampleApplicationLike.getInstance().getApplication();
    }

    public static CommentActionManager getInstance() {
        return CommentActionManager.SingletonHolder.sInstance;
    }

    /**
     * Empty implementation of the callback, so a caller can override only the methods it needs.
     */
    public static class SimpleUserInfoCallBack implements CommentActionCallBack{

        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess(BaseResultInfo baseResultInfo) {

        }

        @Override
        public void onError(String msg) {

        }
    }

    /**
     * onBefore runs on the caller's thread before the request starts. onSuccess and onError run
     * later on the main thread with the server result.
     */
    public interface CommentActionCallBack{
        void onBefore();
        void onSuccess(BaseResultInfo baseResultInfo);
        void onError(String msg);
    }

    //社区评论
    public void addPostComment(String content, String postId, String replay_comment_id, String type, String userId, final CommentActionCallBack listener){
        // Fired before subscribing, so the caller can show progress before any result callback
        // arrives.
        if(listener != null){
            listener.onBefore();
        }
        mSubscriptionList.add(ApiServiceFactory.createService(ApiService.class)
                .addPostComment(content, postId, replay_comment_id, type, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true){

                    @Override
                    public void onSuccess(BaseResultInfo commentBaseResultDataBean) {
                        super.onSuccess(commentBaseResultDataBean);
                        if(listener != null){
                            listener.onSuccess(commentBaseResultDataBean);
                        }
                    }

                    @Override
                    public void onDataError(BaseResultInfo commentBaseResultDataBean, String msg) {
                        if(listener != null){
                            listener.onError(msg);
                        }
                    }

                    @Override
                    public void onException(String msg) {
                        if(listener != null){
                            listener.onError(msg);
                        }
                    }
                }));
    }

    //电台评论
    public void addRadioComment(String content, String radioId, String replay_comment_id, String type, String userId, final CommentActionCallBack listener){
        if(listener != null){
            listener.onBefore();
        }
        mSubscriptionList.add(ApiServiceFactory.createService(ApiService.class)
                .addComment(content, radioId, replay_comment_id, type, userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(true){

                    @Override
                    public void onSuccess(BaseResultInfo commentBaseResultDataBean) {
                        super.onSuccess(commentBaseResultDataBean);
                        if(listener != null){
                            listener.onSuccess(commentBaseResultDataBean);
                        }
                    }

                    @Override
                    public void onDataError(BaseResultInfo commentBaseResultDataBean, String msg) {
                        if(listener != null){
                            listener.onError(msg);
                        }
                    }

                    @Override
                    public void onException(String msg) {
                        if(listener != null){
                            listener.onError(msg);
                        }
                    }
                }));
    }

    //销毁资源
    public void onDestroy(){
        // Unsubscribes only the entries that are still active. The list is then cleared so it
        // starts empty for later requests.
        for(Subscription s : mSubscriptionList){
            if(!s.isUnsubscribed()){
                s.unsubscribe();
            }
        }
        mSubscriptionList.clear();
    }
}
