/*
 * The first step of the chain: it requests upload credentials from the app's API. The network call
 * runs on an io thread and its results arrive on the main thread. A good response hands the
 * AliOssUploadBean to the next handler and runs it. A data error or a failure is reported through
 * the SimpleAliYunUploadCallBack's onFail. The subscription is registered so that onDestroy can
 * cancel a pending request.
 */
package com.jalberen.utils.upload.imp.ossInfo;

import com.jalberen.bean.base.BaseResultDataInfo;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.upload.bean.AliOssUploadBean;
import com.jalberen.utils.upload.callback.SimpleAliYunUploadCallBack;
import com.jalberen.utils.upload.imp.BaseAliYunHandler;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 * 类描述:  通过请求返回阿里云的内容。
 * 请求完毕之后，就放到下一个来执行。
 */
public class GetAliYunOSSInfoHandler extends BaseAliYunHandler<AliOssUploadBean, SimpleAliYunUploadCallBack> {

    @Override
    public void execute() {

        // subscribeOn(io) keeps the request off the main thread. observeOn(mainThread) delivers
        // the observer methods, and so the next handler's execute, on the main thread.
        Subscription subscription = ApiServiceFactory.createService(ApiService.class).getAliyunToken().
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataInfo<AliOssUploadBean>>(false){

                    @Override
                    public void onSuccess(BaseResultDataInfo<AliOssUploadBean> bean) {
                        super.onSuccess(bean);
                        // Only code 0 with non-null data continues the chain. Any other successful
                        // response ends here without calling the callback.
                        if(bean != null && bean.code == 0
                                && bean.data != null) {
                            setNextHandleData(bean.data);
                            executeNextHandle();
                        }
                    }

                    @Override
                    public void onDataError(BaseResultDataInfo<AliOssUploadBean> bean, String message) {
                        super.onDataError(bean, message);
                        if(getCallBack() == null) {
                            return;
                        }
                        // There is no throwable for a data error, so null is passed together with
                        // the server message.
                        getCallBack().onFail(null,message);
                    }

                    @Override
                    public void onException(String errMsg) {
                        super.onException(errMsg);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        if(getCallBack() == null) {
                            return;
                        }
                        // A null error still yields a message, the literal "unkown error".
                        getCallBack().onFail(error,error != null ? error.getLocalizedMessage() : "unkown error");
                    }
                });

        // Registering the subscription lets onDestroy unsubscribe before the response arrives.
        addSubscriptionTask(subscription);
    }
}
