/*
 * FileDownloader listener that relays each download lifecycle event to an optional
 * FileDownCallBack. On error it logs the throwable, can show a toast picked by exception type, and
 * then hands the error to the callback. SimpleFileDownCallBack supplies empty defaults, so callers
 * override only the events they care about. The callback's isInvalid answer replaces the library
 * default whenever a callback is set.
 */
package com.jalberen.inf;

import android.content.Context;

import com.jalberen.R;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.exception.FileDownloadGiveUpRetryException;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;
import com.liulishuo.filedownloader.exception.PathConflictException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public class SimpleFileDownloadListener extends FileDownloadListener {
    private static final String TAG = "SimpleFileDownloadListener";
    /**
     * Read once when the class loads and used only to look up toast strings, so the application
     * instance must already be available by then.
     */
    private static final Context appContext=SampleApplicationLike.getInstance().getApplication();
    /**
     * The constructor always overwrites this value; it gates only the toasts in error, never the
     * logging or the callback.
     */
    private boolean isShowToast=true;
    /**
     * May be null; every hook checks it before forwarding.
     */
    private FileDownCallBack fileDownCallBack;

    public SimpleFileDownloadListener( boolean isShowToast,FileDownCallBack fileDownCallBack) {
        this.isShowToast = isShowToast;
        this.fileDownCallBack=fileDownCallBack;
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (fileDownCallBack!=null){
            fileDownCallBack.pending(task,soFarBytes,totalBytes);
        }
    }

    /**
     * With a callback present, its answer decides whether this listener counts as invalid; without
     * one, the superclass default applies.
     */
    @Override
    protected boolean isInvalid() {
        if (fileDownCallBack!=null){
            return fileDownCallBack.isInvalid();
        }
        return super.isInvalid();
    }

    @Override
    protected void started(BaseDownloadTask task) {
        // For started, connected, blockComplete and retry, the superclass runs first; pending,
        // progress, completed and paused go straight to the callback.
        super.started(task);
        if (fileDownCallBack!=null){
            fileDownCallBack.started(task);
        }
    }

    @Override
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        if (fileDownCallBack!=null){
            fileDownCallBack.connected(task,etag,isContinue,soFarBytes,totalBytes);
        }
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (fileDownCallBack!=null){
            fileDownCallBack.progress(task,soFarBytes,totalBytes);
        }
    }

    @Override
    protected void blockComplete(BaseDownloadTask task) throws Throwable {
        super.blockComplete(task);
        if (fileDownCallBack!=null){
            fileDownCallBack.blockComplete(task);
        }
    }

    @Override
    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
        if (fileDownCallBack!=null){
            fileDownCallBack.retry(task,ex,retryingTimes,soFarBytes);
        }
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        if (fileDownCallBack!=null){
            fileDownCallBack.completed(task);
        }
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        if (fileDownCallBack!=null){
            fileDownCallBack.paused(task,soFarBytes,totalBytes);
        }
    }

    /**
     * Order is log, optional toast, log the throwable, then notify the callback, so the callback
     * always sees the error after any toast.
     */
    @Override
    protected void error(final BaseDownloadTask task, final Throwable rawE) {
        DriverLogUtils.e(TAG,"Throwable===="+rawE.getMessage()+"----"+rawE.getLocalizedMessage()+"====="+rawE.getStackTrace());
        // The first matching branch wins, so subclasses must stay ahead of their supertypes. For
        // example, a ConnectException is also a SocketException and gets the connect message,
        // never the http one. A SocketTimeoutException matches before the generic IOException
        // branch.
        if (rawE!=null&&isShowToast){
            if (rawE instanceof FileDownloadHttpException) {
                final FileDownloadHttpException ex = (FileDownloadHttpException) rawE;
                ex.getCode();
                ex.getRequestHeader();
                ex.getResponseHeader();
                ToastUtil.toast(appContext.getResources().getString(R.string.download_http_error));
            } else if (rawE instanceof FileDownloadGiveUpRetryException) {
                // no toast when retrying is given up
            } else if (rawE instanceof FileDownloadOutOfSpaceException) {
                ToastUtil.toast(appContext.getResources().getString(R.string.download_outof_space));
            } else if (rawE instanceof FileDownloadNetworkPolicyException) {
                ToastUtil.toast(appContext.getString(R.string.download_not_wifi));
            } else if (rawE instanceof PathConflictException) {
                ToastUtil.toast(appContext.getResources().getString(R.string.download_path_conflict));
            } else if (rawE instanceof SocketTimeoutException|| rawE instanceof InterruptedIOException) {
                ToastUtil.toast(appContext.getString(R.string.socket_timeout_exception));
            } else if (rawE instanceof ConnectException||rawE instanceof UnknownHostException) {
                ToastUtil.toast(appContext.getString(R.string.connect_exception));
            } else if (rawE instanceof HttpException||rawE instanceof SocketException) {
                ToastUtil.toast(appContext.getString(R.string.http_exception));
            }else if (rawE instanceof IOException) {
                ToastUtil.toast(appContext.getString(R.string.download_io_error));
            } else  {
                ToastUtil.toast(appContext.getString(R.string.download_error));
            }
        }
        // Logged whether or not a toast was shown.
        DriverLogUtils.e(rawE,true);
        if (fileDownCallBack!=null){
            fileDownCallBack.error(task,rawE);
        }
    }

    /**
     * Warnings are ignored and not forwarded, since FileDownCallBack has no warn method.
     */
    @Override
    protected void warn(BaseDownloadTask task) {

    }

    /**
     * No-op base for FileDownCallBack; isInvalid returns false, so the listener is not marked
     * invalid unless a subclass says so.
     */
    public static class SimpleFileDownCallBack implements FileDownCallBack{
        @Override
        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public boolean isInvalid() {
            return false;
        }

        @Override
        public void started(BaseDownloadTask task) {

        }

        @Override
        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

        }

        @Override
        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public void blockComplete(BaseDownloadTask task) {

        }

        @Override
        public void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {

        }

        @Override
        public void completed(BaseDownloadTask task) {

        }

        @Override
        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

        }

        @Override
        public void error(BaseDownloadTask task, Throwable ex) {

        }
    }

    /**
     * Mirrors the listener's hooks except warn; blockComplete here cannot throw checked
     * exceptions.
     */
    public interface FileDownCallBack{
        void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);
        boolean isInvalid();
        void started(BaseDownloadTask task);
        void connected(BaseDownloadTask task, String etag,boolean isContinue, int soFarBytes, int totalBytes);
        void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);
        void blockComplete(BaseDownloadTask task);
        void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes);
        void completed(BaseDownloadTask task);
        void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);
        void error(BaseDownloadTask task, Throwable ex);
    }
}
