/*
 * Contract for a room screen that handles PK: showing and following the opponent anchor, showing
 * or hiding the dual video view, and loading PK data.
 */
package com.ixvavel.sixninexiu.common.util;

import android.view.View;

import com.ixvavel.sixninexiu.bean.PKAnchorInfo;

/**
 * 直播间里 PK 相关的操作：对手主播的资料与关注、双视频的显示与隐藏。
 */
public interface PKLiveFragemt {

	void showPkAnchorInfo(PKAnchorInfo pkAnchorInfo);

	void pkAnchorAttention(View iv_attentionMember, PKAnchorInfo pkAnchorInfo);

	void showPkVideoView(PKAnchorInfo roomInfo, String time);

	void hidePKVideo(View v);

	void setCanShowBroadCastLayout(boolean canShowBroadCastLayout);

	void initPKData();

	void getPkData();
}
