/*
 * Shows a star progress bar and two chests for the voice room, inflating their layout from the
 * ViewStub only when first needed. ensure() does the one-time inflation and view lookup, and every
 * public method checks it or mView first. So calls made before the layout exists, or with a null
 * stub, do nothing. mHiddenByMic remembers that the chests were hidden by hideChests(), so that
 * showChestsAgain() restores only chests that had been showing.
 */
package com.ixvavel.sixninexiu.common.util;

import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;

/**
 * 语音房的宝箱：星星数累积的进度条和两个宝箱（1、2），达到后宝箱打开。
 */
public class MbLiveChestsManager {

	/** 打开第二个宝箱需要的星星数。 */
	public static final int FULL_STARS = 100;

	private final ViewStub mStub;
	private View mView;
	private ProgressBar mProgress;
	private TextView mFirstChest;
	private TextView mSecondChest;
	/**
	 * True only between hideChests() and the next showChests(); showChestsAgain() uses it so
	 * chests that were never shown stay hidden.
	 */
	private boolean mHiddenByMic;

	public MbLiveChestsManager(ViewStub stub) {
		mStub = stub;
	}

	/**
	 * A ViewStub can be inflated only once; after the first call mView is set, so later calls skip
	 * straight to the return. Returns false only while the stub is null and nothing has been
	 * inflated.
	 */
	private boolean ensure() {
		if (mView == null && mStub != null) {
			mStub.setLayoutResource(R.layout.mb_live_chests_layout);
			mView = mStub.inflate();
			mProgress = (ProgressBar) mView.findViewById(R.id.pb_chests);
			mFirstChest = (TextView) mView.findViewById(R.id.tv_chest_first);
			mSecondChest = (TextView) mView.findViewById(R.id.tv_chest_second);
		}
		return mView != null;
	}

	public void showChests() {
		if (ensure()) {
			mHiddenByMic = false;
			mView.setVisibility(View.VISIBLE);
		}
	}

	/** 麦上没人时收起宝箱。 */
	public void hideChests() {
		// Hiding and reset never inflate; before the first show or progress update they are
		// no-ops.
		if (mView != null) {
			mHiddenByMic = true;
			mView.setVisibility(View.GONE);
		}
	}

	/** 有人上麦后宝箱重新出现。 */
	public void showChestsAgain() {
		if (mView != null && mHiddenByMic) {
			showChests();
		}
	}

	public void updateProgress(int stars) {
		if (ensure()) {
			// The bar's scale is always FULL_STARS. Larger values are capped, so 130 stars shows
			// the same full bar as 100.
			mProgress.setMax(FULL_STARS);
			mProgress.setProgress(Math.min(stars, FULL_STARS));
		}
	}

	/** 打开第 index 个宝箱（1 或 2）。 */
	public void openChests(int index) {
		if (!ensure()) {
			return;
		}
		// Any index other than 1 or 2 changes nothing.
		if (index == 1) {
			mFirstChest.setText(R.string.mb_live_chest_opened);
		} else if (index == 2) {
			mSecondChest.setText(R.string.mb_live_chest_opened);
		}
	}

	/** 换了主播：宝箱重新开始。 */
	public void resetChests() {
		if (mView != null) {
			mProgress.setProgress(0);
			mFirstChest.setText(R.string.mb_live_chest_closed);
			mSecondChest.setText(R.string.mb_live_chest_closed);
		}
	}
}
