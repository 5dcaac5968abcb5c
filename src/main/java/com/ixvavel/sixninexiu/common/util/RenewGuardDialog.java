/*
 * Picks a guard type and then a duration through two chained list dialogs, and hands the choice to
 * the subclass's goPay(). The constructor opens the first dialog at once unless the activity is
 * null or finishing. Tapping a type stores its list index in mType and opens the month list, whose
 * prices come from the matching price list. Cancelling either dialog ends the flow without calling
 * goPay().
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * 开通或续费守护：选普通或钻石守护、1/3/6/12 个月，选好后交给 goPay（由调用方去购买）。
 * 构造时即弹出。
 */
public abstract class RenewGuardDialog {

	/** 直接开通（不是续费）。 */
	public static final int UNLOCK_DIRET = 1;
	public static final int RENEW = 2;

	/**
	 * Durations offered in this order; a row's position picks both its month count and its price
	 * index.
	 */
	private static final int[] MONTHS = { 1, 3, 6, 12 };

	private final Activity mActivity;
	private final ArrayList<Integer> mPrices;
	private final ArrayList<Integer> mDiamondPrices;
	private final String mNormalName;
	private final String mDiamondName;
	/**
	 * Index of the tapped type row: 0 is normal, and 1 is diamond, which only appears when
	 * showDiamond is true.
	 */
	private int mType = 0;

	public RenewGuardDialog(Activity activity, boolean isLandscape, ArrayList<Integer> prices, ArrayList<Integer> diamondPrices,
			String normalName, String diamondName, boolean showDiamond, int mode) {
		mActivity = activity;
		mPrices = prices;
		mDiamondPrices = diamondPrices;
		mNormalName = normalName;
		mDiamondName = diamondName;
		// A finishing activity would leave the dialog without a window, so nothing is shown.
		if (activity != null && !activity.isFinishing()) {
			chooseType(showDiamond);
		}
	}

	private void chooseType(boolean showDiamond) {
		String[] types = showDiamond ? new String[] { mNormalName, mDiamondName } : new String[] { mNormalName };
		new AlertDialog.Builder(mActivity).setTitle("开通守护").setItems(types, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mType = which;
				chooseMonth();
			}
		}).setNegativeButton("取消", null).show();
	}

	private void chooseMonth() {
		// Prices line up with MONTHS by position. For example, normal prices [30, 80] label the
		// rows 1 month 30, 3 months 80, and 6 and 12 months 0.
		ArrayList<Integer> prices = mType == 1 ? mDiamondPrices : mPrices;
		String[] items = new String[MONTHS.length];
		for (int i = 0; i < MONTHS.length; i++) {
			// A null or short price list shows 0 for the missing rows instead of failing.
			items[i] = MONTHS[i] + "个月  " + (prices != null && i < prices.size() ? prices.get(i) : 0);
		}
		new AlertDialog.Builder(mActivity).setTitle(mType == 1 ? mDiamondName : mNormalName)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row index is turned into a month count, so the third row passes 6.
						goPay(mType, MONTHS[which]);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 选好了：type 0 普通守护、1 钻石守护，selectedMonth 为月数。
	 */
	protected abstract void goPay(int type, int selectedMonth);
}
