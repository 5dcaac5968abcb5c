/*
 * Binds each voice-request entry to one row. Name and avatar are always shown, and a set of
 * controls is chosen from the entry's connected flag and mute value. Clicks on all four controls
 * go to the adapter's child-click listener.
 */
package com.ixvavel.sixninexiu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.MoreVoiceUserInfo;
import com.nineshow.nineshowsdk.R;

import java.util.List;

/**
 * 主播的连麦列表：申请的人可接听，连上的人可开关麦克风、挂断。
 */
public class MoreVoiceAnchorAdapter extends BaseQuickAdapter<MoreVoiceUserInfo, BaseViewHolder> {

	public MoreVoiceAnchorAdapter(List<MoreVoiceUserInfo> data) {
		super(R.layout.item_more_voice_anchor, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, MoreVoiceUserInfo item) {
		helper.setText(R.id.tv_voice_user_name, item.userName);
		NsApp.displayImage((ImageView) helper.getView(R.id.iv_voice_user_icon), item.headimage);
		// 新的申请：只显示接听；接听后显示麦克风开关（按是否静音）和挂断
		helper.setVisible(R.id.cl_answer, !item.connected);
		helper.setVisible(R.id.cl_voice, item.connected);
		// A mic control shows only for a connected entry whose isQuiet is 0 or 1. For example,
		// connected with isQuiet 0 shows the voice, open and hang-up controls and hides answer.
		// Any other isQuiet value shows neither mic control.
		helper.setVisible(R.id.cl_voice_open, item.connected && item.getIsQuiet() == 0);
		helper.setVisible(R.id.cl_voice_close, item.connected && item.getIsQuiet() == 1);
		helper.setVisible(R.id.cl_hangup, item.connected);
		helper.addOnClickListener(R.id.cl_answer, R.id.cl_hangup, R.id.cl_voice_open, R.id.cl_voice_close);
	}
}
