/*
 * Draws the sign calendar from the "SignCellInfo" extra, one row per reward, with the first
 * signDays rows marked done. Tapping sign while logged in disables the button and calls
 * SignUtilNew.doSign. On success, mSignInfo becomes the returned data and the screen is redrawn.
 * On failure the screen is redrawn from the old data, which turns the button back on unless today
 * is already signed. Both callbacks do nothing once the screen is finishing.
 */
package com.ixvavel.sixninexiu.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.SignCellInfo;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.common.util.SignUtilNew;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.nineshow.nineshowsdk.R;

import java.util.List;

/**
 * 每日签到：显示 7 天的签到奖励和已连续签到的天数，点击签到（需登录）。
 * extra "SignCellInfo" 为签到日历。
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

	private SignCellInfo mSignInfo;
	private LinearLayout mDaysLayout;
	private TextView mSignButton;
	private TextView mSignTitle;

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_sign_activity);
		mSignInfo = (SignCellInfo) getIntent().getSerializableExtra("SignCellInfo");
		mDaysLayout = (LinearLayout) findViewById(R.id.ll_sign_days);
		mSignButton = (TextView) findViewById(R.id.tv_sign_btn);
		mSignTitle = (TextView) findViewById(R.id.tv_sign_title);
		mSignButton.setOnClickListener(this);
		findViewById(R.id.iv_sign_close).setOnClickListener(this);
		showSignInfo();
	}

	private void showSignInfo() {
		// Cleared on every redraw so drawing again after a sign does not stack a second set of
		// rows.
		mDaysLayout.removeAllViews();
		// Without calendar data only the default title shows and the button stays disabled.
		if (mSignInfo == null) {
			mSignTitle.setText(R.string.ns_sign_title);
			mSignButton.setEnabled(false);
			return;
		}
		int signDays = mSignInfo.getSignDays();
		mSignTitle.setText(getString(R.string.ns_sign_days, signDays));
		List<String> rewards = mSignInfo.getRewards();
		// A null reward list draws no rows.
		int count = rewards == null ? 0 : rewards.size();
		for (int i = 0; i < count; i++) {
			TextView day = (TextView) getLayoutInflater().inflate(R.layout.ns_live_sign_day_item, mDaysLayout, false);
			day.setText(getString(R.string.ns_sign_day, i + 1, rewards.get(i)));
			// With signDays 3 and 7 rewards, days 1 to 3 are marked done and 4 to 7 are not. With
			// more sign days than rewards, every row is marked done.
			boolean signed = i < signDays;
			day.setSelected(signed);
			day.setBackgroundResource(signed ? R.drawable.ns_sign_day_done : R.drawable.ns_sign_day_todo);
			mDaysLayout.addView(day);
		}
		// Only status 1 counts as signed today; any other value leaves the button active.
		boolean signedToday = mSignInfo.getSignStatus() == 1;
		mSignButton.setEnabled(!signedToday);
		mSignButton.setText(signedToday ? R.string.ns_signed_today : R.string.ns_sign_now);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_sign_close) {
			finish();
		} else if (v.getId() == R.id.tv_sign_btn) {
			if (NsApp.mUserBase == null) {
				Utils.startLogin(this, getString(R.string.ns_please_login));
				return;
			}
			// Disabled for the duration of the request so repeated taps do not send more sign
			// requests. showSignInfo sets the button state again afterwards.
			mSignButton.setEnabled(false);
			SignUtilNew.getInstance().doSign(new SignUtilNew.RequestCallBack() {
				@Override
				public void onSuccess(SignInfoNew signInfo) {
					// Avoids touching views after the user has closed the screen.
					if (isFinishing()) {
						return;
					}
					// If the reply carries no data, the redraw takes the no-data branch and the
					// button stays off.
					mSignInfo = signInfo.data;
					if (signInfo.getMessage() != null) {
						Utils.MakeToast(signInfo.getMessage());
					}
					showSignInfo();
				}

				@Override
				public void onFailure() {
					if (!isFinishing()) {
						showSignInfo();
					}
				}
			});
		}
	}
}
