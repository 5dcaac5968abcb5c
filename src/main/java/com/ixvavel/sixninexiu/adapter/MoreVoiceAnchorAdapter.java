/*
 * A BaseQuickAdapter that binds each MoreVoiceUserInfo into item_more_voice_anchor, showing the
 * name and head image. Every bind puts the row back into its answer-only state. Taps on the four
 * controls are reported through the library's child-click mechanism to whatever registered for it.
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
		// 新的申请：只显示接听；接听后由弹窗切换成麦克风开关和挂断
		helper.setVisible(R.id.cl_answer, true);
		helper.setVisible(R.id.cl_voice, false);
		helper.setVisible(R.id.cl_voice_open, false);
		helper.setVisible(R.id.cl_voice_close, false);
		helper.setVisible(R.id.cl_hangup, false);
		// All four controls are registered on every bind so that the click handler can tell which
		// control was tapped by its view id.
		helper.addOnClickListener(R.id.cl_answer, R.id.cl_hangup, R.id.cl_voice_open, R.id.cl_voice_close);
	}
}
