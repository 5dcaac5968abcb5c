/*
 * Prompts the user to update the app, downloads the new APK and hands it to the system installer.
 * A caller builds the dialog with getInstance, so the UpdateAppBean travels in the arguments.
 * initData reads the bean, decides whether the update is forced and restores the screen from the
 * download status already recorded for the APK URL. A tap on the confirm button runs startDowning,
 * which starts the download through FileDownManager and lets the callback methods drive the
 * progress bar, labels and button state. When the download completes, installApk launches the
 * installer on the saved file, with mApkUrl, mDownloadId and status shared between these steps.
 */
package com.jalberen.fragment.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.bean.UpdateAppBean;
import com.jalberen.fragment.base.BaseDialogFragment;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimpleFileDownloadListener;
import com.jalberen.manager.FileDownManager;
import com.jalberen.utils.AppConstant;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

/**
 * 版本更新
 * 下载
 * 安装
 */
public class UpdateDialog extends BaseDialogFragment {

    /**
     * View references filled by initView; setListener, initData and the download callbacks all
     * write to them.
     */
    private TextView mUpdateInfoTextView;
    private TextView mUpdateContentTextView;
    private TextView mSureTextView;
    private TextView mCancelTextView;
    private ProgressBar mProgressBar;
    private RelativeLayout mUpdateDes;
    private TextView mUpdateTv;
    private TextView mSpeedTv;

    /**
     * Bean read from the arguments in initData; it stays null when the dialog came from
     * newInstance.
     */
    private UpdateAppBean mUpdateAppBean;
    /**
     * True when the bean's needUpdateVersion equals "2"; a forced update keeps the cancel button
     * hidden.
     */
    private boolean isForceUpdate;


    @Override
    protected int getLayoutId() {
        return R.layout.frag_update;
    }

    /**
     * Creates the dialog without arguments, so initData skips all setup and mApkUrl stays null; a
     * confirm tap then shows a toast and dismisses.
     */
    public static UpdateDialog newInstance() {
        return new UpdateDialog();
    }

    /**
     * Stores the bean under the key "updateAppBean", the same key initData reads, so it comes back
     * with the arguments when the fragment is recreated.
     */
    public static UpdateDialog getInstance(UpdateAppBean updateAppBean) {
        UpdateDialog instance = new UpdateDialog();
        Bundle args = new Bundle();
        args.putSerializable("updateAppBean", updateAppBean);
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void initView(View view) {
        mUpdateInfoTextView = view.findViewById(R.id.update_info_textView);
        mUpdateContentTextView = view.findViewById(R.id.update_content_textView);
        mSureTextView = view.findViewById(R.id.sure_textView);
        mCancelTextView = view.findViewById(R.id.cancel_textView);
        mProgressBar = view.findViewById(R.id.pBar_progress);
        mUpdateDes = view.findViewById(R.id.rl_update_des);
        mUpdateTv = view.findViewById(R.id.tv_progress);
        mSpeedTv = view.findViewById(R.id.tv_speed);
    }

    @Override
    protected void setListener() {
        // The confirm button always calls startDowning whatever its label, so the "继续" and "安装"
        // states both go through the download path.
        mSureTextView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                startDowning();
            }
        });
        // Only reachable while the cancel button is visible; it is hidden for forced updates and
        // once a download starts.
        mCancelTextView.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                dismissDialog();
            }
        });
    }

    @Override
    protected void initData(View view, Bundle arguments) {
        // Without arguments nothing is shown or restored and the views keep their layout values.
        if (arguments != null) {
            mUpdateAppBean = (UpdateAppBean) arguments.getSerializable("updateAppBean");
            // needUpdateVersion is compared with "2" to choose forced mode; any other value makes
            // the update optional.
            if (mUpdateAppBean.needUpdateVersion.equals("2")) {
                isForceUpdate = true;
                mCancelTextView.setVisibility(View.GONE);
            } else {
                isForceUpdate = false;
                mCancelTextView.setVisibility(View.VISIBLE);
            }
            mUpdateContentTextView.setText(mUpdateAppBean.updateContent);
            mUpdateInfoTextView.setText("版本 :" + mUpdateAppBean.lastVersion);
            mApkUrl = mUpdateAppBean.apkUrl;
            // The recorded status is read only when there is a URL, and it decides whether the
            // button offers continue or install instead of its layout text.
            if (!TextUtils.isEmpty(mApkUrl)) {
                status = FileDownManager.getInstance().getStatus(mApkUrl, AppConstant.UPDATE_FILE_PATH);
                DriverLogUtils.e("BaseDialogFragment", "status====" + status);
                // -2: 已暂停
                if (status == -2) {
                    // The cancel visibility repeats the forced-update rule, so restoring a paused
                    // download does not reveal it for a forced update.
                    if (isForceUpdate) {
                        mCancelTextView.setVisibility(View.GONE);
                    } else {
                        mCancelTextView.setVisibility(View.VISIBLE);
                    }
                    mSureTextView.setText("继续");
                    mProgressBar.setVisibility(View.GONE);
                    mSureTextView.setEnabled(true);
                } else if (new File(AppConstant.UPDATE_FILE_PATH).exists() ||
                        new File(FileDownloadUtils.getTempPath(AppConstant.UPDATE_FILE_PATH)).exists()) {
                    // -3: 已完成, 4: 块写入完成
                    if (status == -3 || status == 4) {
                        // Install is offered only when the target file or its temp file exists and
                        // the status is one of the finished values; in every other case the button
                        // keeps its layout text.
                        if (isForceUpdate) {
                            mCancelTextView.setVisibility(View.GONE);
                        } else {
                            mCancelTextView.setVisibility(View.VISIBLE);
                        }
                        mSureTextView.setText("安装");
                        mUpdateTv.setText("进度:100%");
                        mSpeedTv.setText("速度:0KB/s");
                        mSureTextView.setEnabled(true);
                    }
                }
            }
        }
    }


    /**
     * Starts or resumes the download of mApkUrl into UPDATE_FILE_PATH, also passing the URL as the
     * third argument. Each call builds a new listener and stores the returned id in mDownloadId so
     * that error can pause the task.
     */
    private void startDowning() {
        if (!TextUtils.isEmpty(mApkUrl)) {
            mDownloadId = FileDownManager.getInstance().startDownload(
                    mApkUrl,
                    AppConstant.UPDATE_FILE_PATH,
                    mApkUrl,
                    false,
                    3,
                    new SimpleFileDownloadListener(true, simpleFileDownCallBack = new SimpleFileDownloadListener.SimpleFileDownCallBack() {
                        @Override
                        public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            DriverLogUtils.e("BaseDialogFragment", "pending");
                            mUpdateTv.setText("开始准备");
                        }

                        @Override
                        public void started(BaseDownloadTask task) {
                            mUpdateTv.setText("开始连接");
                            DriverLogUtils.e("BaseDialogFragment", "started");
                        }

                        @Override
                        public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            mUpdateTv.setText("连接成功");
                            DriverLogUtils.e("BaseDialogFragment", "connected");
                        }

                        @Override
                        public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            DriverLogUtils.e("BaseDialogFragment", "progress");
                            // Progress is computed only when both byte counts are positive, which
                            // also keeps the division away from zero. For example, 512 of 2048
                            // bytes gives 0.25 * 100 = 25, and 1023 of 1024 gives 99.9, which the
                            // int cast truncates to 99.
                            if (soFarBytes > 0 && totalBytes > 0) {
                                mProgressBar.setMax(100);
                                int progress = (int) (soFarBytes / ((float) totalBytes) * 100);
                                mProgressBar.setProgress(progress);
                                mUpdateTv.setText("进度:" + progress + "%");
                            } else {
                                // With an unknown total the bar is set to 0 out of 1, so it shows
                                // as empty.
                                mProgressBar.setMax(1);
                                mProgressBar.setProgress(0);
                            }
                            mSpeedTv.setText("速度:" + CommonUtils.downSpeedFormat(task.getSpeed()));
                            // The button is disabled while bytes arrive so another tap cannot
                            // start a second download; completed and error enable it again.
                            mSureTextView.setText("下载中...");
                            mSureTextView.setEnabled(false);
                        }

                        @Override
                        public void blockComplete(BaseDownloadTask task) {
                            DriverLogUtils.e("BaseDialogFragment", "blockComplete");
                        }

                        @Override
                        public void completed(BaseDownloadTask task) {
                            DriverLogUtils.e("BaseDialogFragment", "completed");
                            // Relabels the button as install and opens the installer at once for
                            // the path the task wrote to.
                            mSureTextView.setText("安装");
                            mUpdateTv.setText("进度:" + (mProgressBar.getProgress() + 1) + "%");
                            mSpeedTv.setText("速度:0KB/s");
                            mSureTextView.setEnabled(true);
                            DriverLogUtils.e("BaseDialogFragment", "path====" + task.getTargetFilePath());
                            installApk(task.getTargetFilePath());
                        }

                        @Override
                        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            DriverLogUtils.e("BaseDialogFragment", "paused");
                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            // On failure the task is paused by its stored id and the button is
                            // relabelled continue, so the next tap calls startDowning again. The
                            // percent shown is whatever the bar last held.
                            FileDownManager.getInstance().pause(mDownloadId);
                            DriverLogUtils.e("BaseDialogFragment", "error" + e.getMessage());
                            mSureTextView.setText("继续");
                            mUpdateTv.setText("进度:" + (mProgressBar.getProgress()) + "%");
                            mSpeedTv.setText("速度:0KB/s");
                            mSureTextView.setEnabled(true);
                        }
                    })
            );
            // These views are shown only after the download is requested. The cancel button is
            // hidden even for optional updates, so a started download cannot be cancelled from
            // this dialog.
            mProgressBar.setVisibility(View.VISIBLE);
            mUpdateDes.setVisibility(View.VISIBLE);
            mCancelTextView.setVisibility(View.GONE);
        } else {
            // With no URL there is nothing to download, so the user is told and the dialog closes.
            ToastUtil.toast("下载地址为空");
            dismissDialog();
        }
    }

    private void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(mContext, "com.jalberen.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);

    }

    @Override
    protected int getDialogTheme() {
        return R.style.scale_dialog_theme;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected View getDialogView() {
        return null;
    }

    /**
     * Set from the bean in initData; when it is empty or null, startDowning takes the toast
     * branch.
     */
    private String mApkUrl; //下载地址
    /**
     * Id returned by startDownload, used by the error callback to pause that task.
     */
    private int mDownloadId; //下载Id
    /**
     * Status read from FileDownManager in initData; the values it is compared with are noted
     * there.
     */
    private byte status;  //下载状态

    /**
     * Last callback created in startDowning; each start replaces it.
     */
    private SimpleFileDownloadListener.SimpleFileDownCallBack simpleFileDownCallBack;

}
