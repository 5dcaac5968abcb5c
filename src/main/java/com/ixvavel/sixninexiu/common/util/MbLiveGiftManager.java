/*
 * Runs the room's gift panel: a bottom PopupWindow with a gift grid, the current balance, the gift
 * target and a recharge button. logingMBLiveGiftView() fills a static gift list that all instances
 * and the grid adapter share, and refreshStock() edits that same list in place. A tap on a gift
 * goes through sendGift() to the fragment's talk util. The gift goes to the multi-mic user if one
 * is set, otherwise to the static sendGiftObject. The popup is built once on the first
 * showMBLiveGiftView() and reused until releaseRes() drops it.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.GiftInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 直播间送礼面板：弹出礼物列表（common/getgiftlist）、余额和送礼对象，选中礼物后经聊天连接送出。
 * 余额不足时聊天服务器拒绝，并提示去充值（秀币只能充值获得）。
 */
public class MbLiveGiftManager {

	/** 最近一次打开的直播间的房间类型。 */
	public static int MBLIVE_GIFT_MANAGER_ROOM_TYPE = 0;
	/** 当前送礼对象（面板关闭时清空）。 */
	public static UserBase sendGiftObject;

	/**
	 * Fetched with a GET and no parameters; the reply must carry code 200 and a data array of
	 * gifts.
	 */
	private static final String GIFT_LIST_URL = "http://api.example/index.php/common/getgiftlist";
	/**
	 * Static, so the list outlives any one manager. A successful fetch is made once per process,
	 * and later rooms reuse it.
	 */
	private static final List<GiftInfo> sGiftList = new ArrayList<GiftInfo>();

	private final Activity mActivity;
	private final View mRootView;
	private final MBLiveChatFragment mFragment;
	private RoomInfo mRoomInfo;
	/**
	 * Takes precedence over sendGiftObject in both sendGift() and updateTarget().
	 */
	private UserBase mMoreVoiceGiftObject;
	private PopupWindow mPopupWindow;
	/**
	 * Kept so that a listener set before the popup exists is still attached when
	 * showMBLiveGiftView() builds and shows it.
	 */
	private PopupWindow.OnDismissListener mDismissListener;
	private TextView mMoneyView;
	private TextView mTargetView;
	/**
	 * Null until the panel is first shown, so a list fetched earlier only fills sGiftList and no
	 * notify is needed.
	 */
	private BaseAdapter mAdapter;
	private int mFlowerNum;
	private long mOpenedAt;

	public MbLiveGiftManager(Activity activity, View rootView, RoomInfo roomInfo, ViewStub giftNumStub, MBLiveChatFragment fragment) {
		mActivity = activity;
		mRootView = rootView;
		mRoomInfo = roomInfo;
		mFragment = fragment;
	}

	/**
	 * Writes the shared static target, then refreshes the label if the panel has been built.
	 */
	public void setSendGiftObject(UserBase userBase) {
		sendGiftObject = userBase;
		updateTarget();
	}

	/** 多人连麦时送给某个麦上用户；null 表示送给主播。 */
	public void setSendMoreVoiceGiftObject(UserBase userBase) {
		mMoreVoiceGiftObject = userBase;
	}

	/**
	 * 进房后预先取礼物列表。
	 */
	public void logingMBLiveGiftView() {
		// After a success the list is non-empty and no further requests are made. A failed or
		// rejected fetch leaves it empty, so the next call tries again.
		if (!sGiftList.isEmpty()) {
			return;
		}
		NSAsyncHttpClient.getInstance().get(GIFT_LIST_URL, null, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					// A reply with another code keeps whatever list was already loaded.
					if (json.optInt("code") != 200) {
						return;
					}
					// If the data array is missing, optJSONArray gives null and this line throws;
					// the catch below logs it and the old list stays.
					List<GiftInfo> list = new Gson().fromJson(json.optJSONArray("data").toString(),
							new TypeToken<List<GiftInfo>>() {
							}.getType());
					// The list is refilled in place rather than replaced, because the adapter and
					// getGiftList() callers hold this same object.
					sGiftList.clear();
					sGiftList.addAll(list);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					NSLog.e("MbLiveGiftManager", "gift list: " + e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				NSLog.e("MbLiveGiftManager", "gift list failed " + statusCode);
			}
		});
	}

	/**
	 * 打开送礼面板。
	 */
	public void showMBLiveGiftView() {
		// Built only once; later opens skip straight to refreshing the balance and target.
		if (mPopupWindow == null) {
			View view = View.inflate(mActivity, R.layout.mb_live_gift_panel, null);
			mMoneyView = (TextView) view.findViewById(R.id.tv_gift_money);
			mTargetView = (TextView) view.findViewById(R.id.tv_gift_target);
			GridView grid = (GridView) view.findViewById(R.id.gv_gift_list);
			mAdapter = new GiftAdapter();
			grid.setAdapter(mAdapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// Each tap sends exactly one of the tapped gift.
					sendGift(sGiftList.get(position), 1);
				}
			});
			view.findViewById(R.id.tv_gift_recharge).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The panel is closed before the pay screen opens, so it is not left over the
					// room on return.
					mPopupWindow.dismiss();
					mActivity.startActivity(new android.content.Intent(mActivity, com.ixvavel.sixninexiu.pay.ZhifuActivity.class));
				}
			});
			// Focusable, with a transparent background and outside touches enabled, so touching
			// outside the panel closes it.
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
			mPopupWindow.setOutsideTouchable(true);
		}
		// Balance and target can change while the panel is closed, so both are redrawn on every
		// open.
		refershMoneyView();
		updateTarget();
		mPopupWindow.setOnDismissListener(mDismissListener);
		mOpenedAt = System.currentTimeMillis();
		mPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
	}

	private void sendGift(GiftInfo gift, int count) {
		// With no talk util the gift is dropped without any message to the user.
		if (mFragment.getTalkUtil() == null) {
			return;
		}
		// With a multi-mic user selected the gift goes to that user even when sendGiftObject is
		// set; clearing mMoreVoiceGiftObject to null sends to sendGiftObject again.
		UserBase target = mMoreVoiceGiftObject != null ? mMoreVoiceGiftObject : sendGiftObject;
		mFragment.getTalkUtil().sendGift(gift.getGid(), count, target);
	}

	/**
	 * 送神仙水（PK 中解救主播），count 为数量文字。
	 */
	public void giveImmortaWater(GiftInfo giftInfo, String count) {
		// Text that isn't a whole number, such as "" or "abc", sends 1; "5" sends 5.
		int num;
		try {
			num = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			num = 1;
		}
		sendGift(giftInfo, num);
	}

	public void setPopWindOnDismissListener(PopupWindow.OnDismissListener listener) {
		mDismissListener = listener;
		if (mPopupWindow != null) {
			mPopupWindow.setOnDismissListener(listener);
		}
	}

	/** 面板关闭：停止计时。 */
	public void removeTime() {
		// Clears the open time that showMBLiveGiftView() records.
		mOpenedAt = 0;
	}

	/** 手上可送的鲜花数。 */
	public int getFlowerNum() {
		return mFlowerNum;
	}

	public void setFlowerNum(int flowerNum) {
		mFlowerNum = flowerNum;
	}

	/**
	 * 礼物库存变化（聊天消息 36）。
	 */
	public void refreshStock(int gid, int count) {
		// Every entry with a matching gid is updated; an unknown gid changes nothing but still
		// redraws the grid.
		for (GiftInfo gift : sGiftList) {
			if (gift.getGid() == gid) {
				gift.setQuantity(count);
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新余额（秀币）。
	 */
	public void refershMoneyView() {
		if (mMoneyView != null) {
			// Shows 0 when no user is logged in.
			long money = NsApp.mUserBase == null ? 0 : NsApp.mUserBase.getMoney();
			mMoneyView.setText(mActivity.getString(R.string.mb_live_gift_money, money));
		}
	}

	private void updateTarget() {
		if (mTargetView != null) {
			UserBase target = mMoreVoiceGiftObject != null ? mMoreVoiceGiftObject : sendGiftObject;
			// A missing target or nickname leaves the name part of the label empty.
			mTargetView.setText(mActivity.getString(R.string.mb_live_gift_target,
					target == null || target.getNickname() == null ? "" : target.getNickname()));
		}
	}

	public boolean isShowing() {
		return mPopupWindow != null && mPopupWindow.isShowing();
	}

	/** 清掉上次选择的礼物与对象。 */
	public void clearLastDate() {
		// sendGiftObject is static, so this clears the target for every manager instance.
		mMoreVoiceGiftObject = null;
		sendGiftObject = null;
	}

	/** 离开直播间：关闭面板。 */
	public void releaseRes() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Dropping the popup makes the next showMBLiveGiftView() build a fresh one with a new
		// adapter.
		mPopupWindow = null;
	}

	/** 当前的礼物列表。 */
	public static List<GiftInfo> getGiftList() {
		return sGiftList;
	}

	private class GiftAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the static list directly, so notifyDataSetChanged() is enough after it is
			// refilled or edited.
			return sGiftList.size();
		}

		@Override
		public Object getItem(int position) {
			return sGiftList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the grid offers one, and inflates a new one only when
			// it does not.
			View view = convertView != null ? convertView : View.inflate(mActivity, R.layout.mb_live_gift_item, null);
			GiftInfo gift = sGiftList.get(position);
			((TextView) view.findViewById(R.id.tv_gift_name)).setText(gift.getName());
			((TextView) view.findViewById(R.id.tv_gift_price)).setText(mActivity.getString(R.string.mb_live_gift_price, gift.getPrice()));
			return view;
		}
	}
}
