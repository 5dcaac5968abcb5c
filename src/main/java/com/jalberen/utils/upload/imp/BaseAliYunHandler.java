/*
 * A link in a chain of upload steps. init stores the context and the following handler. A step
 * hands its result forward by calling setNextHandleData, which writes into the next handler's
 * currentHandleData, and then executeNextHandle, which runs that handler's execute. Both calls do
 * nothing when there is no next handler. onDestroy cancels this step's Rx subscriptions and drops
 * the callback.
 */
package com.jalberen.utils.upload.imp;

import android.content.Context;

import com.jalberen.utils.upload.bean.BaseAliYunUpload;
import com.jalberen.utils.upload.callback.AbsCallBack;
import com.jalberen.utils.upload.inter.IAliYunUploadHandler;

/***
 * 类描述: handler 的基类，持有下一个 handler，按链式执行。
 */
public abstract class BaseAliYunHandler<T extends BaseAliYunUpload, D extends AbsCallBack> extends BaseSubscriptionHandler implements IAliYunUploadHandler<T> {

    /**
     * Null marks the last step, so the forwarding methods become no-ops.
     */
    private IAliYunUploadHandler nextHandler;
    private Context context;
    private D callBack;
    // 当前handler需要处理的数据，如果需要修改。
    // 就需要改变。这样就能保证数据源和当前handler数据一致。
    private T currentHandleData;

    public void init(Context context, IAliYunUploadHandler nextHandler) {
        init(context);
        this.nextHandler = nextHandler;
    }

    public void init(Context context) {
        // The context is checked before the next handler is stored, so a null context leaves the
        // chain unlinked.
        if (context == null) {
            throw new IllegalArgumentException("Context is not null");
        }
        this.context = context;
    }

    @Override
    public T getCurrentHandleData() {
        return currentHandleData;
    }

    @Override
    public void setCurrentHandleData(T currentHandleData) {
        this.currentHandleData = currentHandleData;
    }

    public D getCallBack() {
        return callBack;
    }

    public void setCallBack(D callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setNextHandleData(T data) {
        // Must run before executeNextHandle, or the next step executes with stale or null data.
        if(nextHandler != null) {
            nextHandler.setCurrentHandleData(data);
        }
    }

    @Override
    public void executeNextHandle() {
        if(nextHandler != null) {
            nextHandler.execute();
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 数据出错时的处理，默认不做任何处理。
     */
    @Override
    public void dataError() {

    }

    /**
     * Clearing the callback makes the late async results that subclasses receive find a null
     * callback, so they return quietly.
     */
    @Override
    public void onDestroy() {
        cancelSubscriptionTask();
        callBack = null;
    }
}
