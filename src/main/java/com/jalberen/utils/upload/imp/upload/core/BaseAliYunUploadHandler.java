/*
 * Shared upload step. It takes the credentials set as current data by the previous handler, builds
 * an OSS client and delegates the transfer to the subclass's uploadFile. That work runs in an
 * Observable on an io thread, with results on the main thread. Completion runs the next handler
 * and then passes the callback the bucket, object key and public URL. Errors go to onFail. The
 * bucket, upload folder, file name and local path come from an AliYunUploadBuilder, and the nested
 * Builder creates a handler by reflection and attaches itself to it.
 */
package com.jalberen.utils.upload.imp.upload.core;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.jalberen.utils.upload.bean.AliOssUploadBean;
import com.jalberen.utils.upload.callback.SimpleAliYunUploadCallBack;
import com.jalberen.utils.upload.constants.AliYunConstants;
import com.jalberen.utils.upload.imp.BaseAliYunHandler;
import com.jalberen.utils.upload.inter.AliYunUploadBuilder;

import java.io.File;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 * 类描述:   基类的阿里云上传的功能。
 * 包含了阿里云的初始化和统一处理。真正上传的方式交给子类来实现。
 *
 */
public abstract class BaseAliYunUploadHandler<D extends SimpleAliYunUploadCallBack> extends BaseAliYunHandler<AliOssUploadBean, D> {

    /**
     * Rebuilt on each execute; null until initAliYunInfo first gets credential data, which is why
     * subclasses check it.
     */
    private OSS oss;
    /**
     * When unset, the getters below fall back to "" (the delete flag falls back to true).
     * getAliYunFileUrl does not fall back.
     */
    private AliYunUploadBuilder builder;

    public BaseAliYunUploadHandler(AliYunUploadBuilder builder) {
        this.builder = builder;
    }

    public BaseAliYunUploadHandler() {
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    public void setBuilder(AliYunUploadBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void execute() {

        // Because of subscribeOn(io), call runs off the main thread. initAliYunInfo must come
        // before uploadFile because uploadFile needs the client.
        Subscription subscription = Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                initAliYunInfo();
                uploadFile(subscriber);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
            @Override
            public void onCompleted() {
                // The next handler runs before the callback and receives no new data from this
                // step, since setNextHandleData is not called here.
                executeNextHandle();
                if(getCallBack() == null) {
                    return;
                }

                getCallBack().onSuccess(getBucketName(),getAliYunServerPath(),getAliYunFileUrl());
            }

            @Override
            public void onError(Throwable error) {
                if(getCallBack() == null) {
                    return;
                }
                getCallBack().onFail(error, (error != null ? error.getMessage() : "unkown error"));
            }

            @Override
            public void onNext(String s) {

            }
        });

        addSubscriptionTask(subscription);
    }

    /**
     * 初始化阿里云对象。
     */
    public void initAliYunInfo() {
        // Without credentials the method returns and leaves oss as it was: null on a first run,
        // otherwise the previous client.
        if(getCurrentHandleData() == null) {
            return;
        }
        OSSCredentialProvider ossCredentialProvider = new OSSStsTokenCredentialProvider(getCurrentHandleData().getAccessKeyId(),
                getCurrentHandleData().getAccessKeySecret(), getCurrentHandleData().getSecurityToken());

        // 配置类如果不设置，会有默认配置。
        ClientConfiguration conf = new ClientConfiguration();
        // 连接超时，默认15秒。
        conf.setConnectionTimeout(AliYunConstants.CONNECTION_TIME_OUT);
        // socket超时，默认15秒
        conf.setSocketTimeout(AliYunConstants.SOCKET_TIME_OUT);
        // 最大并发请求数，默认5个
        conf.setMaxConcurrentRequest(AliYunConstants.MAX_CURRENT_REQUEST);
        // 失败后最大重试次数，默认2次
        conf.setMaxErrorRetry(AliYunConstants.MAX_ERROR_RETRY);
        // 设置了 jalberen.oss.endpoint（IP 地址）时，SDK 以此作 Host 头，由它指明 bucket。
        if (!AliYunConstants.OSS_URL.isEmpty()) {
            // For example, the IMG bucket gives the host
            // "image-video-feed-all.oss-cn-beijing.aliyuncs.com".
            conf.setIpWithHeader(getBucketName() + "." + AliYunConstants.END_POINT);
        }

        oss = new OSSClient(getContext(), AliYunConstants.END_POINT_URL, ossCredentialProvider,conf);
    }

    public OSS getOss() {
        return oss;
    }

    private AliYunUploadBuilder getBuilder() {
        return builder;
    }

    /**
     * 获取文件在阿里云的访问地址。
     */
    public String getAliYunFileUrl() {
        return   AliYunConstants.HTTP + builder.getBucketEnum().getBucketName()  + "." + AliYunConstants.END_POINT + File.separator + getAliYunServerPath();
    }

    /**
     * 上传阿里云的路径。
     */
    public String getUploadPath() {
        if(getBuilder() == null) {
            return "";
        }
        return getBuilder().getUploadAliYunPath();
    }

    /**
     * 获取当前bucket的名字。
     */
    public String getBucketName() {
        if(getBuilder() == null
                || getBuilder().getBucketEnum() == null) {
            return "";
        }
        return getBuilder().getBucketEnum().getBucketName();
    }

    /**
     * 是否删除上传的源文件。
     */
    public boolean isDeteleFile() {
        if(getBuilder() == null) {
            return true;
        }
        return getBuilder().isDeleteFile();
    }

    /**
     * 自定义文件的名字。
     */
    public String getFileName() {
        if(getBuilder() == null) {
            return "";
        }

        return getBuilder().getFileName();
    }

    /**
     * 获取上传阿里云的源文件路径。
     */
    public String getFilePath() {
        if(getBuilder() == null) {
            return "";
        }

        return getBuilder().getFilePath();
    }

    /**
     *  阿里云服务器文件路径。
     */
    public String getAliYunServerPath() {
        // The object key is os/environment/uploadPath/fileName. For example, an upload path of
        // "avatar_image" and a file name of "a.jpg" give "android/online/avatar_image/a.jpg". With
        // no builder, the key is "android/online//".
        return  getOsSystem() + File.separator + getEnvironment() + File.separator + getUploadPath() + File.separator + getFileName();
    }

    public String getAppType() {
        return AliYunConstants.APP_TYPE;
    }

    public String getEnvironment() {
        return "online";
    }

    public String getOsSystem() {
        return AliYunConstants.OS_SYSTEM;
    }

    /**
     * Call setClazz before build; the builder's other fields supply bucket, path and file settings
     * to the handler it creates.
     */
    public static class Builder<T extends BaseAliYunUploadHandler> extends AliYunUploadBuilder<T> {

        Class<T> clazz;

        public Class<T> getClazz() {
            return clazz;
        }

        public Builder setClazz(Class<T> clazz) {
            this.clazz = clazz;
            return this;
        }


        /**
         * The handler class needs an accessible no-argument constructor. If instantiation fails,
         * the stack trace is printed and null is returned.
         */
        private T createBaseOffWorkHandler(Class<T> clazz) {
            try {
                return clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public T build() {
            // A null class makes newInstance throw NullPointerException, which is not caught here.
            // A failed instantiation returns null, so callers must check the result.
            T baseOffWorkHandler = createBaseOffWorkHandler(getClazz());
            if (baseOffWorkHandler != null) {
                baseOffWorkHandler.setBuilder(this);
            }
            return baseOffWorkHandler;
        }
    }

    /**
     * Runs on the io thread. An implementation must end by calling onCompleted or onError on the
     * subscriber, or neither callback method fires.
     */
    public abstract void uploadFile(Subscriber<? super String> subscriber);
}
