/*
 * A horizontal strip built in code, showing up to MAX_AVATARS avatars and a viewer count.
 * fillDatas copies the list and rebuilds the avatars. A self-reposting runnable asks the listener
 * to refresh every REFRESH_INTERVAL, but only while a listener is set and the view is attached.
 * Setting the listener and attaching both remove any pending run first, so only one chain exists,
 * and detaching stops it.
 */
package com.ixvavel.sixninexiu.view.mblive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间顶部的观众席：显示前几位观众的头像和观众人数，每分钟让监听刷新一次名单。
 * 点击由外面设置的 OnClickListener 处理（打开完整的观众列表）。
 */
public class LiveAuditoriumView extends LinearLayout {

	/** 该刷新观众名单了。 */
	public interface RefreshAuditoriumListenter {
		void onRefresh();
	}

	private static final int MAX_AVATARS = 5;
	private static final long REFRESH_INTERVAL = 60 * 1000L;

	private final List<UserBase> mUsers = new ArrayList<UserBase>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LinearLayout mAvatars;
	private TextView mCount;
	private RefreshAuditoriumListenter mListener;

	private final Runnable mRefresh = new Runnable() {
		@Override
		public void run() {
			if (mListener != null) {
				mListener.onRefresh();
			}
			// The runnable reposts itself, so the chain runs until removeCallbacks. The first run
			// comes one full interval after scheduling, not at once.
			mHandler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	public LiveAuditoriumView(Context context) {
		this(context, null);
	}

	public LiveAuditoriumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mAvatars = new LinearLayout(context);
		mAvatars.setOrientation(HORIZONTAL);
		addView(mAvatars);
		mCount = new TextView(context);
		mCount.setTextColor(0xffffffff);
		addView(mCount);
	}

	/**
	 * 显示观众名单（前 5 位的头像和总人数）。
	 */
	public void fillDatas(List<UserBase> users) {
		// A null list clears the strip, leaving no avatars and a count of 0.
		mUsers.clear();
		if (users != null) {
			mUsers.addAll(users);
		}
		mAvatars.removeAllViews();
		int size = Utils.dip2px(getContext(), 30);
		// Only the first five users get avatars, but the count shows the whole list, so 8 viewers
		// give 5 avatars and a count of 8.
		for (int i = 0; i < Math.min(MAX_AVATARS, mUsers.size()); i++) {
			ImageView avatar = new ImageView(getContext());
			avatar.setImageResource(R.drawable.ns_default_head);
			// The default head stays when both image urls are null.
			String url = mUsers.get(i).getHeadimage120();
			if (url == null) {
				url = mUsers.get(i).getAvatarUrl120();
			}
			if (url != null) {
				NsApp.displayImage(avatar, url);
			}
			avatar.setContentDescription(mUsers.get(i).getNickname());
			mAvatars.addView(avatar, new LayoutParams(size, size));
		}
		mCount.setText(getContext().getString(R.string.mb_live_viewer_count, mUsers.size()));
		setVisibility(View.VISIBLE);
	}

	public List<UserBase> getUsers() {
		// Returns the view's own list, which the next fillDatas clears and refills.
		return mUsers;
	}

	public void setRefreshAuditoriumListenter(RefreshAuditoriumListenter listener) {
		mListener = listener;
		mHandler.removeCallbacks(mRefresh);
		if (listener != null && isAttachedToWindow()) {
			mHandler.postDelayed(mRefresh, REFRESH_INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mHandler.removeCallbacks(mRefresh);
		if (mListener != null) {
			mHandler.postDelayed(mRefresh, REFRESH_INTERVAL);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mRefresh);
		super.onDetachedFromWindow();
	}
}
