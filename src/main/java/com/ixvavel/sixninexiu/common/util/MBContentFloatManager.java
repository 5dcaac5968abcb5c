/*
 * One bottom float panel is reused for six list types and inflated lazily from a ViewStub.
 * showFloat records the type and clears the shared user list. It then fills that list straight
 * from the Bundle or room info, or calls load, which fetches the first page from the server
 * asynchronously. A reply is dropped if the panel has switched type since the request. done
 * refreshes the adapter and the empty text. Tapping a row opens that user's operation card with a
 * role picked from the logged-in user.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.MBLiveViewerListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.bean.GuardEntity;
import com.ixvavel.sixninexiu.bean.MBUserBaseResult;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import java.util.ArrayList;
import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 直播间底部弹出的内容浮层：1 点歌，2 守护，3 观众，4 贡献榜，5 真爱粉，6 语音房主播。
 * 观众与贡献榜向服务器取名单，点名单里的人打开他的卡片。
 * 守护浮层另有“开通守护”，发出 act_guard_pay_dialog 广播，由聊天层打开守护购买。
 */
public class MBContentFloatManager {

	/**
	 * These values are also what getShowingType returns; 0 there means nothing is showing.
	 */
	public static final int FLOAT_SONG = 1;
	public static final int FLOAT_GUARD = 2;
	public static final int FLOAT_AUDIENCE = 3;
	public static final int FLOAT_FANS = 4;
	public static final int FLOAT_TRUE_LOVE = 5;
	public static final int FLOAT_VOICE_ANCHOR = 6;

	private static final String USER_LIST = "http://api.liveroom.example/v2/room_userlist/getUserList";
	private static final String ROOM_FANS = "http://api.liveshow.example/room/getroomfans";

	private final Activity mActivity;
	private final ViewStub mStub;
	private final LiveBaseInterface mFragment;
	private final List<UserBase> mUsers = new ArrayList<UserBase>();
	private View mView;
	private TextView mTitle;
	private TextView mEmpty;
	private ListView mList;
	private MBLiveViewerListAdapter mAdapter;
	private boolean mLandSpace;
	private int mType;

	public MBContentFloatManager(Activity activity, ViewStub stub, LiveBaseInterface fragment, FragmentManager fragmentManager) {
		mActivity = activity;
		mStub = stub;
		mFragment = fragment;
	}

	public void setLandSpace(boolean landSpace) {
		mLandSpace = landSpace;
	}

	/**
	 * A stub with no parent has already been inflated or removed, and inflating it again would
	 * throw. If that happens while mView is still null, this returns false and showFloat does
	 * nothing.
	 */
	private boolean ensure() {
		if (mView == null && mStub != null && mStub.getParent() != null) {
			mStub.setLayoutResource(R.layout.mb_live_content_float);
			mView = mStub.inflate();
			mTitle = (TextView) mView.findViewById(R.id.tv_float_title);
			mEmpty = (TextView) mView.findViewById(R.id.tv_float_empty);
			mList = (ListView) mView.findViewById(R.id.lv_float_list);
			mAdapter = new MBLiveViewerListAdapter(mActivity, mUsers);
			mList.setAdapter(mAdapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openCard(mUsers.get(position));
				}
			});
			mView.findViewById(R.id.iv_float_close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goneFloat();
				}
			});
			mView.findViewById(R.id.tv_float_guard_open).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The panel does not open the guard purchase itself. The action string is the
					// contract with whoever listens for it.
					AppBroadcastHelper.getInstance().sendBroadcast("act_guard_pay_dialog");
				}
			});
		}
		return mView != null;
	}

	/**
	 * 打开某种浮层，args 带着它要的数据（guardList、roomInfo、rid）。
	 */
	@SuppressWarnings("unchecked")
	public void showFloat(int type, Bundle args) {
		if (!ensure()) {
			return;
		}
		mType = type;
		// Clearing and notifying first keeps the previous type's names from showing while the new
		// list loads.
		mUsers.clear();
		mAdapter.notifyDataSetChanged();
		mView.setVisibility(View.VISIBLE);
		mView.findViewById(R.id.tv_float_guard_open).setVisibility(type == FLOAT_GUARD ? View.VISIBLE : View.GONE);
		switch (type) {
			case FLOAT_SONG:
				show(R.string.mb_float_song, R.string.mb_float_song_empty);
				break;
			case FLOAT_GUARD:
				show(R.string.mb_float_guard, R.string.mb_float_guard_empty);
				// Guards become UserBase rows, so the same adapter and the same card code serve
				// them.
				ArrayList<GuardEntity> guards = args == null ? null : (ArrayList<GuardEntity>) args.getSerializable("guardList");
				if (guards != null) {
					for (GuardEntity guard : guards) {
						UserBase user = new UserBase(guard.getUid(), guard.getNickname());
						user.setHeadimage120(guard.getHeadimage());
						user.setWealthlevel(guard.getWealthlevel());
						mUsers.add(user);
					}
				}
				done();
				break;
			case FLOAT_AUDIENCE:
				show(R.string.mb_float_audience, R.string.mb_float_audience_empty);
				RoomInfo roomInfo = args == null ? null : (RoomInfo) args.getSerializable("roomInfo");
				// The rid comes from the Bundle's roomInfo when present and from the chat layer
				// otherwise. Example: a roomInfo with rid 123 sends "123".
				load(USER_LIST, roomInfo != null ? roomInfo.getRid() + "" : mFragment.getRoomId());
				break;
			case FLOAT_FANS:
				show(R.string.mb_float_fans, R.string.mb_float_fans_empty);
				// With any non-null Bundle, the rid is read from its "rid" key, and a missing key
				// gives null. Only a null Bundle falls back to getRoomId().
				load(ROOM_FANS, args == null ? mFragment.getRoomId() : args.getString("rid"));
				break;
			case FLOAT_TRUE_LOVE:
				show(R.string.mb_float_true_love, R.string.mb_float_true_love_empty);
				// This type has no data source here, so it always ends with the empty text.
				done();
				break;
			case FLOAT_VOICE_ANCHOR:
				show(R.string.mb_float_voice_anchor, R.string.mb_float_true_love_empty);
				RoomInfo room = mFragment.getRoomInfo();
				// Lists exactly one row, the current mic user, and only when micUid is positive.
				if (room != null && room.getVoiceMicInfo() != null && room.getVoiceMicInfo().getMicUid() > 0) {
					mUsers.add(new UserBase(room.getVoiceMicInfo().getMicUid(), room.getVoiceMicInfo().getMicNickname()));
				}
				done();
				break;
			default:
				done();
				break;
		}
	}

	private void show(int title, int empty) {
		mTitle.setText(title);
		mEmpty.setText(empty);
		mEmpty.setVisibility(View.GONE);
	}

	private void done() {
		mAdapter.notifyDataSetChanged();
		mEmpty.setVisibility(mUsers.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void load(String url, String rid) {
		// Captures the type at request time. A late audience reply is then ignored if the user has
		// opened fans in the meantime.
		final int type = mType;
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		params.put("page", 0);
		NSAsyncHttpClient.getInstance().get(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (type != mType || mActivity.isFinishing()) {
					return;
				}
				try {
					MBUserBaseResult result = new Gson().fromJson(responseString, MBUserBaseResult.class);
					// A non-200 code or missing data leaves the cleared list as it is, so done
					// shows the empty text.
					if (result != null && result.getCode() == 200 && result.getData() != null && result.getData().getUser() != null) {
						mUsers.clear();
						mUsers.addAll(result.getData().getUser());
					}
				} catch (RuntimeException e) {
					NSLog.e("MBContentFloatManager", "list: " + e);
				}
				done();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (type == mType) {
					done();
				}
			}
		});
	}

	/**
	 * A user who is not logged in is sent to login instead. A manager level above 0 gives
	 * USER_MANAGER, otherwise USER_NORMAL, and being the room's artist overrides both with
	 * USER_ANCHOR. Example: a manager who is also the anchor gets USER_ANCHOR.
	 */
	private void openCard(UserBase user) {
		if (NsApp.mUserBase == null) {
			Utils.startLogin(mActivity, null);
			return;
		}
		int userType = NsApp.mUserBase.getManagerLevel() > 0 ? MBOperationManager.USER_MANAGER : MBOperationManager.USER_NORMAL;
		RoomInfo roomInfo = mFragment.getRoomInfo();
		if (roomInfo != null && NsApp.mUserBase.getUid() == roomInfo.getArtistuid()) {
			userType = MBOperationManager.USER_ANCHOR;
		}
		new MBOperationManager(mLandSpace).showOperationDialog(mActivity, userType, MBOperationManager.CARD_USER, null, user,
				mFragment.getRoomId(), user.getUid() + "", null, null, user.getNickname(), mFragment, 1);
	}

	public boolean isShowing() {
		return mView != null && mView.getVisibility() == View.VISIBLE;
	}

	public int getShowingType() {
		return isShowing() ? mType : 0;
	}

	/** 名单（测试与刷新用）。 */
	public List<UserBase> getUsers() {
		// Returns the field itself, so a caller's edits change the panel's rows.
		return mUsers;
	}

	/**
	 * Only hides the panel. The type and any pending request stay, so a reply for the same type
	 * still refills the list while it is hidden.
	 */
	public void goneFloat() {
		if (mView != null) {
			mView.setVisibility(View.GONE);
		}
	}
}
