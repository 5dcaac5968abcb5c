/*
 * Pairs the anchor's mic-link popup with its presenter. The popup calls the presenter's actions,
 * and the presenter reports back through the re-prefixed view callbacks after the server accepts.
 */
package com.ixvavel.sixninexiu.adapter.contract;

import android.view.View;

import com.ixvavel.sixninexiu.adapter.MoreVoiceAnchorAdapter;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;

import java.util.List;

/**
 * 主播的连麦弹窗（LiveMoreVoiceAnchorPopup）与它的请求（LiveVoicePopupPresenter）之间的约定。
 */
public interface LiveVoicePopupContract {

	/**
	 * Each re-method receives the same user and list position the presenter was asked to act on.
	 */
	interface PopupView {
		void setPresenter(PopupPresenter presenter);

		/** 申请列表的一页已加入 list；counter 为已加载的条数 */
		void reRequestList(int counter, boolean isErr, List<MoreVoiceUserInfo> datas);

		void reAnswer(MoreVoiceUserInfo info, int position);

		void reHangUp(MoreVoiceUserInfo info, int position);

		void reOpenVoice(MoreVoiceUserInfo info, int position);

		void reCloseVoice(MoreVoiceUserInfo info, int position);
	}

	/**
	 * Actions take the row's user and position so each result can be matched back to that row.
	 */
	interface PopupPresenter {
		/** 加载申请列表，加入 list（弹窗的列表） */
		void prepareDataTask(MoreVoiceAnchorAdapter adapter, View loadingLayout, List<MoreVoiceUserInfo> list);

		void answerPrepareTask(MoreVoiceUserInfo data, int position);

		void hangUpPrepareTask(MoreVoiceUserInfo data, int position);

		void openVoice(MoreVoiceUserInfo data, int position, String quiteUid);

		void closeVoice(MoreVoiceUserInfo data, int position);
	}
}
