/*
 * Collects feedback text and a contact. In net-check mode it also builds a diagnosis block and
 * times a GET to the ping address. mDiagnosisText grows in steps: first room id, chat and video
 * addresses and network type, then one line with the round-trip milliseconds or a failure line.
 * submit() checks the length, builds the parameters with the current diagnosis and posts them. It
 * then reads the JSON reply, closing on code 200 and otherwise showing the server's message.
 */
package com.ixvavel.sixninexiu.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.common.util.MyToast;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 意见反馈与网络诊断。intoType 为 1 时（直播间“网络诊断”）先显示房间号、聊天服务器与视频服务器地址
 * 和当前网络，并向服务器探测连通；反馈内容（不少于 5 个字）发到 feedback/add，随附诊断信息。
 */
public class FeedbackActivity extends BaseActivity {

	public static final int INTO_FEEDBACK = 0;
	public static final int INTO_NET_CHECK = 1;
	public static final String FEEDBACK_URL = "https://api.liveshow.example/feedback/add";
	public static final String PING_URL = "https://api.liveshow.example/common/ping";

	private TextView mDiagnosis;
	private EditText mContent;
	private EditText mContact;
	/**
	 * Starts empty, so plain feedback sends an empty diagnosis. A submit made before the ping
	 * answers carries only the first block.
	 */
	private String mDiagnosisText = "";

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_feedback);
		mDiagnosis = (TextView) findViewById(R.id.tv_feedback_diagnosis);
		mContent = (EditText) findViewById(R.id.et_feedback_content);
		mContact = (EditText) findViewById(R.id.et_feedback_contact);
		findViewById(R.id.bt_feedback_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Any intoType other than 1, including a missing extra, is treated as plain feedback with
		// the diagnosis hidden.
		if (getIntent().getIntExtra("intoType", INTO_FEEDBACK) == INTO_NET_CHECK) {
			diagnose();
		} else {
			mDiagnosis.setVisibility(View.GONE);
		}
	}

	private void diagnose() {
		mDiagnosis.setVisibility(View.VISIBLE);
		mDiagnosisText = getString(R.string.live_feedback_diagnosis, getIntent().getStringExtra("roomId"),
				getIntent().getStringExtra("chatIp"), getIntent().getStringExtra("videoIp"),
				String.valueOf(NetUtils.getCurrentNetType(this)));
		// The "checking" line is shown but never stored, so the ping result replaces it instead of
		// following it.
		mDiagnosis.setText(mDiagnosisText + "\n" + getString(R.string.live_feedback_checking));
		// Taken just before the request, so the time includes delivery to the handler: a start of
		// 10000 and a success at 10180 reports 180.
		final long start = System.currentTimeMillis();
		NSAsyncHttpClient.getInstance().get(PING_URL, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				mDiagnosisText += "\n" + getString(R.string.live_feedback_server_ok, System.currentTimeMillis() - start);
				mDiagnosis.setText(mDiagnosisText);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				mDiagnosisText += "\n" + getString(R.string.live_feedback_server_fail);
				mDiagnosis.setText(mDiagnosisText);
			}
		});
	}

	public String getDiagnosisText() {
		return mDiagnosisText;
	}

	private void submit() {
		// Trimmed first, so "  abc  " counts as 3 characters and is rejected.
		String content = mContent.getText().toString().trim();
		if (content.length() < 5) {
			MyToast.MakeToast(this, getString(R.string.live_feedback_too_short));
			return;
		}
		NSRequestParams params = new NSRequestParams();
		params.put("content", content);
		params.put("contact", mContact.getText().toString().trim());
		params.put("type", getIntent().getIntExtra("intoType", INTO_FEEDBACK));
		// rid is sent only when the room extra is non-empty.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("roomId"))) {
			params.put("rid", getIntent().getStringExtra("roomId"));
		}
		params.put("diagnosis", mDiagnosisText);
		// Without a logged-in user the request carries no token.
		if (NsApp.mUserBase != null) {
			params.put("token", NsApp.mUserBase.getToken());
		}
		NSAsyncHttpClient.getInstance().post(FEEDBACK_URL, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// A missing code reads as 0 here and so shows the message. A body that is not
					// JSON throws and ends in the generic failure toast.
					if (json.optInt("code") == 200) {
						MyToast.MakeToast(FeedbackActivity.this, getString(R.string.live_feedback_done));
						finish();
					} else {
						MyToast.MakeToast(FeedbackActivity.this, json.optString("message"));
					}
				} catch (Exception e) {
					MyToast.MakeToast(FeedbackActivity.this, getString(R.string.live_feedback_fail));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				MyToast.MakeToast(FeedbackActivity.this, getString(R.string.live_feedback_fail));
			}
		});
	}
}
