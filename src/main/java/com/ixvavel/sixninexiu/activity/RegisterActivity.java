/*
 * Shows a hint that depends on "isfromliveroom" and hands off to the host's login through
 * Utils.startLogin. Whenever the screen resumes with NsApp.mUserBase set, it returns RESULT_OK to
 * its caller and closes.
 */
package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.Utils;

/**
 * 注册：直播账号随宿主应用的账号开通，这里说明后交给宿主的登录（注册）。
 * 从直播间打开时（"isfromliveroom"）登录后回到直播间。
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_register);
		TextView hint = (TextView) findViewById(R.id.tv_register_hint);
		boolean fromRoom = getIntent().getBooleanExtra("isfromliveroom", false);
		hint.setText(fromRoom ? R.string.live_register_from_room : R.string.live_register_hint);
		findViewById(R.id.bt_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen closes right after starting login instead of waiting for it to
				// finish.
				Utils.startLogin(RegisterActivity.this, null);
				finish();
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 已经登录了就不用注册
		if (NsApp.mUserBase != null) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
