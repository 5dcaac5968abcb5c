/*
 * Shows a bare status TextView, then creates an order and reads data.orderid from the reply. With
 * an order id, check() starts polling through PayUtil.checkOrder on mHandler, and each poll calls
 * checkOrderRequest. A paid result stops polling, sends the broadcast when formType matches, and
 * closes the screen. When polling runs out, the user sees an unpaid toast and the screen closes.
 * onDestroy stops the poller so no poll outlives the screen.
 */
package com.ixvavel.sixninexiu.activity;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.pay.PayUtil;
import com.nineshow.nineshowsdk.R;

import org.json.JSONObject;

/**
 * 直接支付（真爱团续费等）：extras "count" 为数量（元），"type" 为支付方式，"rid" 为房间，"formType" 为用途
 * （PayUtil.TRUE_LOVE_POWDER 为真爱团）。建订单后查询是否已支付：支付平台确认时发出
 * "act_love_fans_pay_success"，查满次数仍未支付则提示并关闭。
 */
public class TranslucentPayActivity extends BaseActivity {

	/**
	 * Timing values and poll count handed to PayUtil.checkOrder below, in milliseconds.
	 */
	private static final int CHECK_PERIOD = 1000;
	private static final int CHECK_TIMES = 5;

	/**
	 * Bound to the main looper, so the polling callbacks can update mState directly.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private TextView mState;
	private PayUtil mChecker;

	@Override
	protected void setContentView() {
		mState = new TextView(this);
		setContentView(mState);
		// An order needs a user; without one the screen closes before any request is sent.
		if (NsApp.mUserBase == null) {
			finish();
			return;
		}
		mState.setText(R.string.live_zhifu_creating);
		// Defaults when extras are missing: count "1", type 0, room 0.
		String count = getIntent().getStringExtra("count");
		PayUtil.createOrderRequest(count == null ? "1" : count, String.valueOf(getIntent().getIntExtra("type", 0)),
				NsApp.mUserBase, getIntent().getIntExtra("rid", 0), this, new PayUtil.CreateOrderListener() {
					@Override
					public void success(String result) {
						String orderId = null;
						try {
							JSONObject json = new JSONObject(result);
							if (json.optInt("code") == 200) {
								// A reply with code 200 but no "data" object throws here, falls
								// into the catch, and ends in failure().
								orderId = json.getJSONObject("data").optString("orderid");
							} else {
								MyToast.MakeToast(TranslucentPayActivity.this, json.optString("message"));
								finish();
								return;
							}
						} catch (Exception e) {
							orderId = null;
						}
						if (orderId == null) {
							failure();
							return;
						}
						check(orderId);
					}

					@Override
					public void failure() {
						MyToast.MakeToast(TranslucentPayActivity.this, getString(R.string.live_zhifu_create_failed));
						finish();
					}
				});
	}

	public String getState() {
		return mState.getText().toString();
	}

	private void check(final String orderId) {
		mState.setText(getString(R.string.live_zhifu_checking, orderId));
		mChecker = new PayUtil();
		// A final local copy, so the paid callback stops the poller it belongs to even if mChecker
		// is replaced.
		final PayUtil checker = mChecker;
		checker.checkOrder(new PayUtil.OrderRequest() {
			@Override
			public void checkOrder() {
				PayUtil.checkOrderRequest(orderId, NsApp.mUserBase, new PayUtil.CheckOrderListener() {
					@Override
					public void success(int firstCharge) {
						checker.stopCheck();
						mState.setText(R.string.live_zhifu_paid);
						MyToast.MakeToast(TranslucentPayActivity.this, getString(R.string.live_zhifu_paid));
						if (getIntent().getIntExtra("formType", 0) == PayUtil.TRUE_LOVE_POWDER) {
							AppBroadcastHelper.getInstance().sendBroadcast("act_love_fans_pay_success");
						}
						finish();
					}

					@Override
					public void failure() {
						// A single failed check only updates the status text; polling goes on.
						mState.setText(R.string.live_zhifu_check_failed);
					}
				});
			}

			@Override
			public void failure() {
				mState.setText(R.string.live_zhifu_unpaid);
				MyToast.MakeToast(TranslucentPayActivity.this, getString(R.string.live_zhifu_unpaid));
				finish();
			}
		}, CHECK_PERIOD, CHECK_PERIOD, CHECK_TIMES, mHandler);
	}

	@Override
	protected void onDestroy() {
		// Null when the order never got as far as check().
		if (mChecker != null) {
			mChecker.stopCheck();
		}
		super.onDestroy();
	}
}
