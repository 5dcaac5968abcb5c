/*
 * Login screen: it checks that both fields are filled, disables the button, and calls
 * LoginRequest.loginSDKRequest. On success it broadcasts "nslive_loginresult" so listeners such as
 * the personal center refresh, then closes. On either failure path it re-enables the button and
 * shows a toast.
 */
package com.ixvavel.sixninexiu.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

/**
 * 模块自带的登录页（宿主没有设置登录监听时使用）：输入账号和口令登录直播服务器，
 * 成功后发出 "nslive_loginresult" 并关闭。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText mAccountEdit;
	private EditText mTokenEdit;
	private TextView mLoginButton;

	/**
	 * BaseActivity calls this hook to build the screen, so the view fields are set here before any
	 * click can happen.
	 */
	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_login);
		mAccountEdit = (EditText) findViewById(R.id.et_login_account);
		mTokenEdit = (EditText) findViewById(R.id.et_login_token);
		mLoginButton = (TextView) findViewById(R.id.tv_login_btn);
		mLoginButton.setOnClickListener(this);
		findViewById(R.id.tv_login_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_login_back) {
			finish();
			return;
		}
		// Both values are trimmed, so input made only of spaces counts as empty.
		String account = mAccountEdit.getText().toString().trim();
		String token = mTokenEdit.getText().toString().trim();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
			Utils.MakeToast(getString(R.string.ns_login_input_empty));
			return;
		}
		// Disabled while the request is in flight so repeated taps cannot start a second login;
		// only the failure callbacks enable it again.
		mLoginButton.setEnabled(false);
		Utils.hiddenKeyBoard(this);
		LoginRequest.loginSDKRequest(account, token, new LoginRequest.CallBack() {
			@Override
			public void success(Object info) {
				// LoginRequest has already stored the user in NsApp.mUserBase before this runs, so
				// receivers of the broadcast read the new account.
				AppBroadcastHelper.getInstance().sendBroadcast("nslive_loginresult", 1048581, null);
				Utils.MakeToast(getString(R.string.ns_login_success));
				finish();
			}

			@Override
			public void error(int errorResID) {
				mLoginButton.setEnabled(true);
				Utils.MakeToast(getString(errorResID));
			}

			@Override
			public void neterror(int code, String message) {
				mLoginButton.setEnabled(true);
				Utils.MakeToast(message);
			}
		});
	}
}
