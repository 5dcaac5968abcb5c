/*
 * Recharge screen. Radio groups set the amount and the pay type. The pay button creates an order
 * through PayUtil, and a successful create starts polling that order with a PayUtil checker that
 * is given the main-thread handler. Only a confirmed check calls paid(), which reports
 * PAY_RESULT_OK to NsLive, then fetches the new money and isCharge and redraws the balance. If the
 * checker gives up, PAY_RESULT_FAIL is reported instead. At most one checker runs at a time,
 * because a new check or onDestroy stops the previous one.
 */
package com.ixvavel.sixninexiu.pay;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.BaseActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.sdk.NsLive;

import org.json.JSONObject;

/**
 * 充值：选金额和支付方式，建订单（PayUtil.createOrderRequest），再查询订单是否已支付；
 * 只有支付平台确认已支付的订单才到账。extra "rid" 为发起充值的房间号。
 */
public class ZhifuActivity extends BaseActivity {

	/**
	 * Amounts are listed in the order of the amount radio buttons, because a button's child index
	 * picks its entry.
	 */
	private static final int[] AMOUNTS = { 6, 30, 98, 298 };
	/**
	 * These values are passed to PayUtil.checkOrder along with the handler below, and the polling
	 * schedule itself is PayUtil's.
	 */
	private static final int CHECK_PERIOD = 1000;
	private static final int CHECK_TIMES = 5;

	/**
	 * This handler is bound to the main looper and handed to the checker.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * These defaults are used until a radio button changes: the first amount and
	 * PAY_TYPE_KF_APP_WXPAY.
	 */
	private int mAmount = AMOUNTS[0];
	private int mPayType = PayUtil.PAY_TYPE_KF_APP_WXPAY;
	private TextView mBalance;
	private TextView mState;
	/**
	 * Holds the running order checker, or null, so that a newer check or onDestroy can stop it.
	 */
	private PayUtil mChecker;

	@Override
	protected void setContentView() {
		setContentView(R.layout.ns_live_zhifu);
		mBalance = (TextView) findViewById(R.id.tv_zhifu_balance);
		mState = (TextView) findViewById(R.id.tv_zhifu_state);
		showBalance();
		RadioGroup amounts = (RadioGroup) findViewById(R.id.rg_zhifu_amount);
		amounts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's position among the group's children picks the amount, so
				// the third child gives 98. A cleared group or an extra child yields an index
				// outside AMOUNTS, and the amount then stays as it was.
				int index = group.indexOfChild(group.findViewById(checkedId));
				if (index >= 0 && index < AMOUNTS.length) {
					mAmount = AMOUNTS[index];
				}
			}
		});
		RadioGroup types = (RadioGroup) findViewById(R.id.rg_zhifu_type);
		types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the alipay button selects PAY_TYPE_YGX_ALIPAY, and every other checked id
				// falls back to PAY_TYPE_KF_APP_WXPAY.
				mPayType = checkedId == R.id.rb_zhifu_alipay ? PayUtil.PAY_TYPE_YGX_ALIPAY : PayUtil.PAY_TYPE_KF_APP_WXPAY;
			}
		});
		findViewById(R.id.bt_zhifu_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showBalance() {
		// Without a logged-in user the balance shows 0.
		long money = NsApp.mUserBase == null ? 0 : NsApp.mUserBase.getMoney();
		mBalance.setText(getString(R.string.live_zhifu_balance, money));
	}

	private void pay() {
		// An order needs a user, so a logged-out tap goes to login and creates nothing.
		if (NsApp.mUserBase == null) {
			Utils.startLogin(this, getString(R.string.live_login_more));
			return;
		}
		mState.setText(R.string.live_zhifu_creating);
		// Amount and type are sent as decimal strings, and the room id is the "rid" extra, which
		// is 0 when absent.
		PayUtil.createOrderRequest(String.valueOf(mAmount), String.valueOf(mPayType), NsApp.mUserBase,
				getIntent().getIntExtra("rid", 0), this, new PayUtil.CreateOrderListener() {
					@Override
					public void success(String result) {
						String orderId = null;
						// A reply with code 200 must carry data.orderid. Any other code shows the
						// server's message and stops without polling. A missing data object or
						// unparsable text throws, which nulls orderId and ends in failure().
						try {
							JSONObject json = new JSONObject(result);
							if (json.optInt("code") == 200) {
								orderId = json.getJSONObject("data").optString("orderid");
							} else {
								mState.setText(json.optString("message"));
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
						mState.setText(R.string.live_zhifu_create_failed);
					}
				});
	}

	/**
	 * 轮询订单：支付平台确认已支付时到账，查满次数仍未支付则提示支付未完成。
	 */
	private void check(final String orderId) {
		mState.setText(getString(R.string.live_zhifu_checking, orderId));
		if (mChecker != null) {
			mChecker.stopCheck();
		}
		mChecker = new PayUtil();
		// Callbacks capture this local copy, so they stop their own checker even after mChecker
		// has been replaced by a newer check.
		final PayUtil checker = mChecker;
		checker.checkOrder(new PayUtil.OrderRequest() {
			@Override
			public void checkOrder() {
				PayUtil.checkOrderRequest(orderId, NsApp.mUserBase, new PayUtil.CheckOrderListener() {
					@Override
					public void success(int firstCharge) {
						// The checker is stopped before paid(), so this order is not checked again
						// after it is confirmed.
						checker.stopCheck();
						paid();
					}

					@Override
					public void failure() {
						// This only updates the text: it neither stops the checker nor reports a
						// result.
						mState.setText(R.string.live_zhifu_check_failed);
					}
				});
			}

			@Override
			public void failure() {
				mState.setText(R.string.live_zhifu_unpaid);
				NsLive.payResult(NsLive.PAY_RESULT_FAIL);
			}
		}, CHECK_PERIOD, CHECK_PERIOD, CHECK_TIMES, mHandler);
	}

	private void paid() {
		mState.setText(R.string.live_zhifu_paid);
		MyToast.MakeToast(this, getString(R.string.live_zhifu_paid));
		NsLive.payResult(NsLive.PAY_RESULT_OK);
		// The payment has already been reported before this refresh. If the refresh fails, the
		// stored money stays old and the balance is not redrawn.
		PayUtil.notifyUserInfoRequest(NsApp.mUserBase, new PayUtil.NotifyUserInfoListener() {
			@Override
			public void success(String result) {
				// Fields missing from data become 0 through optLong and optInt. The balance is
				// redrawn even when parsing throws.
				try {
					JSONObject data = new JSONObject(result).optJSONObject("data");
					if (data != null && NsApp.mUserBase != null) {
						NsApp.mUserBase.setMoney(data.optLong("money"));
						NsApp.mUserBase.setIsCharge(data.optInt("isCharge"));
					}
				} catch (Exception ignored) {
					// 余额下次进房时再刷新
				}
				showBalance();
			}

			@Override
			public void failure() {
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stopping the checker here keeps polling callbacks from reaching a destroyed screen.
		if (mChecker != null) {
			mChecker.stopCheck();
		}
		super.onDestroy();
	}
}
