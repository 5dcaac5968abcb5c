/*
 * Keeps the room's activity list and renders it as poster rows in a container view. The list
 * starts from the room info, is replaced by showActivityPosterView and is patched in place by
 * changeActivityGeneration; each change rebuilds every row through bind. The container is the
 * poster view itself when that is a LinearLayout, otherwise a new vertical LinearLayout added
 * inside it; any other kind of view gets no rows.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ActivityInformation;
import com.ixvavel.sixninexiu.bean.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的活动海报：在海报位显示房间的活动（图片与期数），点一下交给监听打开活动页。
 * 聊天消息 79 会更新某个活动的期数。
 */
public class ActivityManagerUtils {

	/** 点了一张活动海报。 */
	public interface ActivityManagerListener {
		void onActivityClick(ActivityInformation information);
	}

	private final Activity mActivity;
	private final ActivityManagerListener mListener;
	private final View mPosterView;
	/**
	 * Owned list of activities; getActivities returns this same list, so callers see later
	 * changes.
	 */
	private final List<ActivityInformation> mActivities = new ArrayList<ActivityInformation>();
	private LinearLayout mContainer;

	public ActivityManagerUtils(Activity activity, ActivityManagerListener listener, RoomInfo roomInfo, View posterView) {
		mActivity = activity;
		mListener = listener;
		mPosterView = posterView;
		// Copies the entries rather than keeping the room's list, so clearing here never empties
		// the RoomInfo's list.
		if (roomInfo != null && roomInfo.getActivity() != null) {
			mActivities.addAll(roomInfo.getActivity());
		}
		if (posterView instanceof LinearLayout) {
			mContainer = (LinearLayout) posterView;
		} else if (posterView instanceof ViewGroup) {
			mContainer = new LinearLayout(activity);
			mContainer.setOrientation(LinearLayout.VERTICAL);
			((ViewGroup) posterView).addView(mContainer);
		}
	}

	/**
	 * 显示这些活动的海报（替换原来的）。
	 */
	public void showActivityPosterView(List<ActivityInformation> list) {
		// The identity check lets callers pass getActivities() back in, since clearing first would
		// empty the very list being copied. A null list keeps the current activities and just
		// redraws.
		if (list != null && list != mActivities) {
			mActivities.clear();
			mActivities.addAll(list);
		}
		if (mPosterView == null) {
			return;
		}
		bind();
		// The poster view is hidden whenever the list is empty.
		mPosterView.setVisibility(mActivities.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void hideActivityPosterView() {
		if (mPosterView != null) {
			mPosterView.setVisibility(View.GONE);
		}
	}

	/**
	 * 某个活动换了期数：更新它的期数和海报。
	 */
	public void changeActivityGeneration(ActivityInformation information) {
		if (information == null) {
			return;
		}
		for (ActivityInformation info : mActivities) {
			// Matches by id. Only the first match is updated and redrawn; an unknown id changes
			// nothing.
			if (info.getId() == information.getId()) {
				info.setCurGeneration(information.getCurGeneration());
				info.setTotalGeneration(information.getTotalGeneration());
				// A null or empty poster image or url in the update keeps the old value, while
				// both generation counts are always copied.
				if (information.getPosterbg() != null && information.getPosterbg().length() > 0) {
					info.setPosterbg(information.getPosterbg());
				}
				if (information.getPosterurl() != null && information.getPosterurl().length() > 0) {
					info.setPosterurl(information.getPosterurl());
				}
				bind();
				return;
			}
		}
	}

	public List<ActivityInformation> getActivities() {
		return mActivities;
	}

	/**
	 * 离开直播间：清空活动。
	 */
	public void cleanData() {
		// Removes the rows but leaves the poster view's visibility as it was.
		mActivities.clear();
		if (mContainer != null) {
			mContainer.removeAllViews();
		}
	}

	private void bind() {
		if (mContainer == null) {
			return;
		}
		// Full rebuild: every row is inflated again on each call, and each row's click hands over
		// its own activity object.
		mContainer.removeAllViews();
		for (final ActivityInformation info : mActivities) {
			View item = View.inflate(mActivity, R.layout.ns_live_activity_poster_item, null);
			ImageView poster = (ImageView) item.findViewById(R.id.iv_activity_poster);
			TextView generation = (TextView) item.findViewById(R.id.tv_activity_generation);
			NsApp.displayImage(poster, info.getPosterbg());
			// Shown as current/total, for example 3/10; a total of 0 or less hides the label.
			if (info.getTotalGeneration() > 0) {
				generation.setVisibility(View.VISIBLE);
				generation.setText(info.getCurGeneration() + "/" + info.getTotalGeneration());
			} else {
				generation.setVisibility(View.GONE);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onActivityClick(info);
					}
				}
			});
			mContainer.addView(item);
		}
	}
}
