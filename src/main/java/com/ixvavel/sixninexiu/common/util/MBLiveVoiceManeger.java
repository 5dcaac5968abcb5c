/*
 * Drives the voice-room layout under mRoot. The constructor looks up the topic view, the
 * anchor-state view and the apply button once, and MicAdapter renders the mic queue held in mMics.
 * The queue is filled only by setMicList; getMicListData just redraws what is already there. Taps
 * are passed to callbacks set by the owner: the apply button goes to the push callback, and a
 * queue row goes to the adapter callback's reward dialog. With no callback set, a tap does
 * nothing.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.VoiceData;
import com.ixvavel.sixninexiu.fragment.MBLiveChatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音房（房间类型 18 秀场、19 语音）：显示话题与麦序，主播在线或下线，点麦位交给聊天层申请连麦。
 */
public class MBLiveVoiceManeger {

	/** 点了“申请连麦”的麦位。 */
	public interface AudiencePushStreamingCallBack {
		<T> void audiencePushStreaming(T responseString, int position);
	}

	/** 麦序列表里的操作。 */
	public interface MBLiveVoiceManegerAdapterCallBack {
		<T> void showAudienceDialog(T responseString, int position);

		<T> void showAnchorDialog(T responseString);

		<T> void showRewardDialog(MoreVoiceUserInfo info);
	}

	private final Activity mActivity;
	private final View mRoot;
	private final RoomInfo mRoomInfo;
	/**
	 * The index here is the queue position, which the adapter shows as position + 1.
	 */
	private final List<MoreVoiceUserInfo> mMics = new ArrayList<MoreVoiceUserInfo>();
	private final MicAdapter mAdapter = new MicAdapter();
	private MBLiveChatFragment mFragment;
	private AudiencePushStreamingCallBack mPushCallBack;
	private MBLiveVoiceManegerAdapterCallBack mAdapterCallBack;
	private int mRoomKind;
	private TextView mTopic;
	private TextView mState;

	public MBLiveVoiceManeger(Activity activity, View root, RoomInfo roomInfo, boolean isAnchor) {
		mActivity = activity;
		mRoot = root;
		mRoomInfo = roomInfo;
		// With a null root every view stays null, and later calls then only store values.
		if (root != null) {
			mTopic = (TextView) root.findViewById(R.id.tv_voice_topic);
			mState = (TextView) root.findViewById(R.id.tv_voice_state);
			View apply = root.findViewById(R.id.tv_voice_apply);
			if (apply != null) {
				apply.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPushCallBack != null) {
							// The current queue size is passed as the position, which is the slot
							// after the last one. Example: with 3 users on the mic, the position
							// is 3.
							mPushCallBack.audiencePushStreaming(null, mMics.size());
						}
					}
				});
			}
		}
	}

	public void setFragment(MBLiveChatFragment fragment) {
		mFragment = fragment;
	}

	/** 显示语音房布局：18 秀场，19 语音。 */
	public void showAloeMic(int roomKind) {
		mRoomKind = roomKind;
		if (mRoot != null) {
			mRoot.setVisibility(View.VISIBLE);
		}
	}

	public void initAloeMicData(VoiceData data) {
		if (data != null && mTopic != null) {
			// A null or empty topic clears the text.
			mTopic.setText(TextUtils.isEmpty(data.getTopicContent()) ? "" : data.getTopicContent());
		}
	}

	public void getMicListData(String roomId) {
		getMicListData(roomId, false);
	}

	/** 刷新麦序（连麦列表由连麦弹窗取得后写回 setMicList）。 */
	public void getMicListData(String roomId, boolean refresh) {
		// This only redraws the current mMics; new entries arrive through setMicList.
		mAdapter.notifyDataSetChanged();
	}

	public void setMicList(List<MoreVoiceUserInfo> list) {
		// The whole queue is replaced, and null leaves it empty.
		mMics.clear();
		if (list != null) {
			mMics.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}

	public BaseAdapter getMoreVioiceBaseAdapter() {
		return mAdapter;
	}

	public void showOffLine() {
		if (mState != null) {
			mState.setText(R.string.mb_voice_anchor_offline);
		}
	}

	public void showOnLine() {
		if (mState != null) {
			mState.setText(R.string.mb_voice_anchor_online);
		}
	}

	public void setAudiencePushStreamingCallBack(AudiencePushStreamingCallBack callBack) {
		mPushCallBack = callBack;
	}

	public void setMBLiveVoiceManegerAdapterCallBack(MBLiveVoiceManegerAdapterCallBack callBack) {
		mAdapterCallBack = callBack;
	}

	private class MicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMics.size();
		}

		@Override
		public Object getItem(int position) {
			return mMics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Every row is a plain TextView built in code, so any TextView passed as convertView
			// can be reused.
			TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
			final MoreVoiceUserInfo info = mMics.get(position);
			view.setText((position + 1) + ". " + info.userName);
			// The listener is replaced on each bind so that a recycled row reports the entry at
			// its current position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdapterCallBack != null) {
						mAdapterCallBack.showRewardDialog(info);
					}
				}
			});
			return view;
		}
	}
}
