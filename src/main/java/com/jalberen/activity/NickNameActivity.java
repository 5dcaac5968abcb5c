/*
 * Lets the user edit their nickname and passes the saved name back to the screen that opened this
 * one. The title-bar save button reads the EditText and sends only the nickname through
 * UpdateUserInfoManager, with every other profile field as an empty string. On success, the name
 * is put in the result intent under NICK_NAME, the result is set to RESULT_CODE, and the screen
 * finishes. A text watcher keeps a counter showing the current length over 10.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalberen.R;
import com.jalberen.activity.base.BaseActivity;
import com.jalberen.inf.SimpleClickListener;
import com.jalberen.inf.SimpleTextWatcher;
import com.jalberen.manager.UpdateUserInfoManager;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;

/**
 * 设置昵称
 */
public class NickNameActivity extends BaseActivity {

    public static final String NICK_NAME = "nick_name";
    /**
     * Request and result codes for the start-for-result round trip. RESULT_CODE is set in the
     * success callback of updateUserInfo.
     */
    public static final int REQUEST_CODE = 0x111;
    public static final int RESULT_CODE = 0x222;


    /**
     * Starts this screen for a result with the given requestCode, and fades it in when the context
     * is an Activity.
     */
    public static void start(Context context, boolean isFinish, int requestCode){
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirectForResult(context, NickNameActivity.class, isFinish, bundle , requestCode);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private EditText mNickNameEt;
    private TextView mCountTv;

    @Override
    protected void initViews() {
        mNickNameEt = findView(R.id.et_nickname);
        mCountTv = findView(R.id.tv_count);

    }

    @Override
    protected void initObjects() {
        setBottomLineVisible();
        setTitle("设置昵称");
        setTitleRight("保存", new SimpleClickListener() {
            @Override
            public void singOnClick(View v) {
                // The text is kept in mNameDes so that the success callback returns exactly the
                // name that was sent.
                mNameDes = mNickNameEt.getText().toString();
                updateUserInfo(mNameDes,"","","","","");
            }
        });

        mNickNameEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DriverLogUtils.e("onTextChanged","s===" + s.length());
                DriverLogUtils.e("count","count===" + count);
                // Shows the current length followed by "/10"; for example, typing "abc" shows
                // "3/10". The count is displayed but not capped.
                mCountTv.setText(s.length() + "/10");
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    /**
     * Holds the last nickname submitted by the save button, read later by the success callback.
     */
    private String mNameDes;
    //更新个人资料
    private void updateUserInfo(String nickName,String img,String sex,String age,String area,String desc) {
        // Only onSuccess is overridden here. It returns the nickname through the result intent and
        // closes the screen.
        UpdateUserInfoManager.getInstance().updateUserInfo(this, nickName, img, sex, age, area, desc, new UpdateUserInfoManager.UpdateUserInfoCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent();
                intent.putExtra(NICK_NAME, mNameDes);
                setResult(RESULT_CODE,intent);
                finish();
            }
        });
    }
}
