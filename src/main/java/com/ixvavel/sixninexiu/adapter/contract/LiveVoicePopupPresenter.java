/*
 * Handles the anchor's side of multi-user voice connection over HTTP for a popup view. The request
 * list is fetched for the signed-in user's room and written into the list that backs the adapter,
 * and the view is then told the new size. Each per-user action posts the room id and user id
 * through one helper. Only on a reply with code 200 does it update the entry's local state and
 * then notify the view. The constructor hands itself to the view through setPresenter.
 */
package com.ixvavel.sixninexiu.adapter.contract;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.GetRequestListInfo;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 主播处理连麦：申请列表（live/audoconnect/getRequestList）、接听（agreeRequest）、挂断（hangUp）、
 * 开关某人的麦克风（openQuiet、closeQuiet 带 uid）。房间为主播自己的房间。
 */
public class LiveVoicePopupPresenter implements LiveVoicePopupContract.PopupPresenter {

	/**
	 * Common base path; each request appends its action name to it.
	 */
	private static final String BASE = "https://api.liveshow.example/live/audoconnect/";

	private final Context mContext;
	private final LiveVoicePopupContract.PopupView mView;
	private final String mTag;

	public LiveVoicePopupPresenter(Context context, LiveVoicePopupContract.PopupView view, String tag) {
		mContext = context;
		mView = view;
		mTag = tag;
		view.setPresenter(this);
	}

	/**
	 * Builds parameters carrying only rid. With no signed-in user the room id sent is 0, so act
	 * can still post instead of failing here.
	 */
	private NSRequestParams roomParams() {
		NSRequestParams params = new NSRequestParams();
		params.put("rid", NsApp.mUserBase == null ? 0 : NsApp.mUserBase.getRid());
		return params;
	}

	@Override
	public void prepareDataTask(final MoreVoiceAnchorAdapter adapter, final View loadingLayout, final List<MoreVoiceUserInfo> list) {
		// Without a signed-in user nothing is requested, and neither the adapter's load-more state
		// nor the loading layout is touched.
		if (NsApp.mUserBase == null) {
			return;
		}
		NSAsyncHttpClient.getInstance().get(BASE + "getRequestList", roomParams(), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// The loading layout is hidden on every reply, success or failure, before the body
				// is checked.
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.GONE);
				}
				GetRequestListInfo info;
				// A malformed body makes Gson throw. Catching it sends parse errors down the same
				// error path as a non-200 code or a missing list.
				try {
					info = new Gson().fromJson(responseString, GetRequestListInfo.class);
				} catch (RuntimeException e) {
					info = null;
				}
				// On any error the shared list is left unchanged. The view gets its current size,
				// the error flag set, and an empty list.
				if (info == null || info.getCode() != 200 || info.getData() == null || info.getData().getList() == null) {
					adapter.loadMoreFail();
					mView.reRequestList(list.size(), true, new java.util.ArrayList<MoreVoiceUserInfo>());
					return;
				}
				// 申请列表一次全部返回，没有下一页
				adapter.loadMoreEnd();
				List<MoreVoiceUserInfo> page = info.getData().getList();
				// reqNum is copied onto every entry, so any row can show the total. An empty page
				// is accepted and simply clears the rows.
				for (MoreVoiceUserInfo user : page) {
					user.reqNum = info.getData().getReqNum();
				}
				// The list is the adapter's backing data, so clear then addAll replaces its
				// contents in place. The view then receives the new size and the page itself.
				list.clear();
				list.addAll(page);
				mView.reRequestList(list.size(), false, page);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (loadingLayout != null) {
					loadingLayout.setVisibility(View.GONE);
				}
				adapter.loadMoreFail();
				mView.reRequestList(list.size(), true, new java.util.ArrayList<MoreVoiceUserInfo>());
			}
		});
	}

	/** 对 data 这个用户发一个连麦操作，成功时 done 运行。 */
	private void act(String path, MoreVoiceUserInfo data, final Runnable done) {
		// The uid sent is the entry's userId, read through getUid.
		NSRequestParams params = roomParams();
		params.put("uid", data.getUid());
		NSAsyncHttpClient.getInstance().post(BASE + path, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				BaseResultInfo result;
				try {
					result = new Gson().fromJson(responseString, BaseResultInfo.class);
				} catch (RuntimeException e) {
					result = null;
				}
				// Only code 200 runs done. A parsed non-200 reply toasts the server's message. An
				// unparsable body shows nothing and changes nothing.
				if (result != null && result.getCode() == 200) {
					done.run();
				} else if (result != null) {
					MyToast.MakeToast(mContext, result.getMessage());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A transport failure toasts a fixed retry message and leaves the entry and the
				// view untouched.
				MyToast.MakeToast(mContext, "网络连接超时，请重试");
			}
		});
	}

	@Override
	public void answerPrepareTask(final MoreVoiceUserInfo data, final int position) {
		act("agreeRequest", data, new Runnable() {
			@Override
			public void run() {
				// The flag is set before the view is told, so rebinding that row through the
				// adapter shows the connected controls.
				data.connected = true;
				mView.reAnswer(data, position);
			}
		});
	}

	@Override
	public void hangUpPrepareTask(final MoreVoiceUserInfo data, final int position) {
		act("hangUp", data, new Runnable() {
			@Override
			public void run() {
				// Hang-up changes no field on the entry; what happens to the row is left to the
				// view.
				mView.reHangUp(data, position);
			}
		});
	}

	@Override
	public void openVoice(final MoreVoiceUserInfo data, final int position, String quiteUid) {
		act("openQuiet", data, new Runnable() {
			@Override
			public void run() {
				// 0 is the value the adapter reads as an open mic, so the row shows the open
				// control.
				data.setIsQuiet(0);
				mView.reOpenVoice(data, position);
			}
		});
	}

	@Override
	public void closeVoice(final MoreVoiceUserInfo data, final int position) {
		act("closeQuiet", data, new Runnable() {
			@Override
			public void run() {
				// 1 makes the adapter show the close control instead of the open one.
				data.setIsQuiet(1);
				mView.reCloseVoice(data, position);
			}
		});
	}
}
