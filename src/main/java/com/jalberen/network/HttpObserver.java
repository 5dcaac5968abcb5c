/*
 * Turns the result of an RxJava request into three callbacks that subclasses implement: onSuccess,
 * onDataError and onException. onNext reads the result's code. Zero goes to onSuccess. The
 * token-invalid code logs the user out before calling onDataError. Any other code, or a null
 * result, goes to onDataError. onError maps the thrown type to a localized message for
 * onException. When isShowErrorToast is set, these messages are also toasted. SimpleHttpObserver
 * supplies empty callbacks.
 */
package com.jalberen.network;

import android.content.Context;
import android.net.ParseException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalberen.R;
import com.jalberen.activity.LoginActivity;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.ToastUtil;
import com.google.gson.JsonParseException;

import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

import rx.Subscriber;

public abstract class HttpObserver<T extends BaseResultInfo> extends Subscriber<T> {

    public static final int SUCCESS_CODE = 0;
    public static final int TOKEN_INVALID_CODE = 10008;
    public static final int FEED_DELETE_CODE = 10012;
    private WeakReference<Context> mWeakRef;
    private Handler mMainHanler = new Handler(Looper.getMainLooper());
    /**
     * The field defaults to false, but the no-argument constructor passes true.
     */
    private boolean isShowErrorToast = false;

    public HttpObserver() {
        this(null, true);
    }

    public HttpObserver(boolean isShowErrorToast) {
        this(null, isShowErrorToast);
    }

    /**
     * The context is held only weakly, so this observer does not keep it alive.
     */
    public HttpObserver(Context context, boolean isShowErrorToast) {
        mWeakRef = new WeakReference<>(context);
        this.isShowErrorToast = isShowErrorToast;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e != null) {
            String errorMessage = "";
            // SocketTimeoutException is a subclass of InterruptedIOException, so any interrupted
            // or timed-out IO gets the timeout message.
            if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
                errorMessage = SampleApplicationLike.getInstance().getApplication().getString(R.string.socket_timeout_exception);
            } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                errorMessage = SampleApplicationLike.getInstance().getApplication().getString(R.string.connect_exception);
            } else if (e instanceof HttpException) {
                errorMessage = SampleApplicationLike.getInstance().getApplication().getString(R.string.http_exception);
            } else if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
                errorMessage = SampleApplicationLike.getInstance().getApplication().getString(R.string.parse_error);
            } else {
                // Other types fall back to the exception's own message, which may be null. Only
                // this branch prints the stack trace.
                errorMessage = e.getMessage();
                e.printStackTrace();
            }

            if (isShowErrorToast) ToastUtil.toast(errorMessage);
            onException(errorMessage);

        } else {
            if (isShowErrorToast) ToastUtil.toast("");
            String errorMessage = SampleApplicationLike.getInstance().getApplication().getString(R.string.unknown_error);
            onException(errorMessage);
        }
    }

    @Override
    public void onNext(T response) {
        if (response != null) {
            // Code 0 calls onSuccess and 10008 logs the user out. 10012 has no case here, so it
            // falls to default like any other non-zero code.
            switch (response.code) {
                case SUCCESS_CODE:
                    onSuccess(response);
                    break;

                // The toast here ignores isShowErrorToast. Login data is cleared before the login
                // screen starts, and onDataError still runs so the caller can finish its own
                // state.
                case TOKEN_INVALID_CODE:
                    CommonUtils.clearLoginData();
                    ToastUtil.toast("请您先登录");
                    LoginActivity.start(SampleApplicationLike.getInstance().getApplication(),false);
                    onDataError(response, response.msg);

                    //尚未登录
                    //处理登录页面显示
                    break;

                default:
                    // An empty server message shows no toast, but onDataError still receives it.
                    if (isShowErrorToast && !TextUtils.isEmpty(response.msg)) {
                        ToastUtil.toast(response.msg);
                    }
                    onDataError(response, response.msg);
                    break;
            }
        } else {
            // A null result is reported through onDataError with a null response, never through
            // onException.
            if (isShowErrorToast)
                ToastUtil.toast(SampleApplicationLike.getInstance().getApplication().getString(R.string.no_data_error));
            onDataError(null, SampleApplicationLike.getInstance().getApplication().getString(R.string.no_data_error));
        }
    }

    public abstract void onDataError(T response, String message);

    public abstract void onException(String message);

    public abstract void onSuccess(T response);

    /**
     * All three callbacks are empty, so a caller overrides only the ones it needs.
     */
    public static class SimpleHttpObserver<T extends BaseResultInfo> extends HttpObserver<T> {

        /**
         * The implicit super() reaches HttpObserver(), so this form shows error toasts.
         */
        public SimpleHttpObserver() {
        }

        public SimpleHttpObserver(boolean isShowErrorToast) {
            super(isShowErrorToast);
        }

        public SimpleHttpObserver(Context context, boolean isShowErrorToast) {
            super(context, isShowErrorToast);
        }

        @Override
        public void onDataError(T response, String message) {

        }

        @Override
        public void onException(String message) {

        }

        @Override
        public void onSuccess(T response) {

        }
    }
}
