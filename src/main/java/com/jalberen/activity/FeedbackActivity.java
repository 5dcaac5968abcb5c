/*
 * Collects free-text feedback in an EditText and posts it with feedback(content). The layout
 * carries its own header with a back icon, title and right-side send view, which initViews looks
 * up. initObjects and setListener then wire them: the text watcher and back button, then the send
 * click. The send view is enabled only while the text is non-empty, and the click checks the text
 * again before posting. A progress dialog is shown for the request and hidden in each of the three
 * callbacks.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimpleTextWatcher;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends BaseActivity {

    private ImageView mActionBarLeftBtn;
    private TextView mTvRightDes;
    private TextView mActionBarTitle;

    private EditText mFeedBackEt;

    public static void start(Context context, boolean needFinish) {
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, FeedbackActivity.class, needFinish, bundle);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_feedback;
    }

    /**
     * Returns false because the header views iv_back, action_bar_title and tv_right_des come from
     * activity_feedback itself.
     */
    @Override
    protected boolean userContainTopTitleViewLayout() {
        return false;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }


    @Override
    protected void initViews() {
        mActionBarLeftBtn = (ImageView) findView(R.id.iv_back);
        mTvRightDes = (TextView) findView(R.id.tv_right_des);
        mActionBarTitle = (TextView) findView(R.id.action_bar_title);
        mFeedBackEt = (EditText) findView(R.id.et_feedback);
    }

    @Override
    protected void initObjects() {
        // Updates the enabled state on every edit. Typing "a" makes the length 1 and enables send;
        // deleting it back to length 0 disables it again.
        mFeedBackEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                if (s.length() > 0) {
                    mTvRightDes.setEnabled(true);
                } else {
                    mTvRightDes.setEnabled(false);
                }
            }
        });
        mActionBarLeftBtn.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        mActionBarTitle.setText("意见反馈");
    }

    @Override
    protected void setListener() {
        mTvRightDes.setOnClickListener(new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // Repeats the non-empty check at click time, so an empty field shows a prompt
                // toast instead of sending a request.
                if (mFeedBackEt != null && !TextUtils.isEmpty(mFeedBackEt.getText().toString()))
                    feedback(mFeedBackEt.getText().toString());
                else
                    ToastUtil.toast("请输入反馈内容");

            }
        });
    }

    /**
     * showDialog runs before the request starts, and every callback calls hideDialog, so the
     * dialog does not stay open whichever way the call ends.
     */
    private void feedback(String content) {
        showDialog();
        addSubscription(ApiServiceFactory.createService(ApiService.class)
                .feedback(content)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>() {
                    // On an exception the dialog closes but the screen stays open with the typed
                    // text, so the user can retry.
                    @Override
                    public void onException(String code) {
                        super.onException(code);
                        hideDialog();
                    }

                    @Override
                    public void onSuccess(BaseResultInfo resultInfo) {
                        super.onSuccess(resultInfo);
                        hideDialog();
                        ToastUtil.toast("感谢您的反馈");
                        finish();
                    }

                    // A data error also closes the screen, as success does, but without the
                    // thank-you toast.
                    @Override
                    public void onDataError(BaseResultInfo resultInfo, String code) {
                        super.onDataError(resultInfo, code);
                        hideDialog();
                        finish();
                    }
                }));
    }
}
