/*
 * Turns announcement chat messages into runway text. handleMessage() builds "nickname：content", or
 * just the content when there is no nickname, replaces smiley codes with images, and adds the
 * result to the TextViewRunway.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.view.TextViewRunway;

/**
 * 公告跑道：聊天消息 25（roomheader 不为 1）的公告排队在跑道上显示。
 */
public class RunwayManager {

	private final TextViewRunway mRunway;
	private final Activity mActivity;

	public RunwayManager(TextViewRunway runway, Activity activity, LiveBaseInterface baseInterface) {
		mRunway = runway;
		mActivity = activity;
		// With no runway view, the interface is not attached and every message is ignored.
		if (runway != null) {
			runway.setBaseInterface(baseInterface);
		}
	}

	public void handleMessage(ChatMessage message) {
		if (mRunway == null || message == null || TextUtils.isEmpty(message.getContent())) {
			return;
		}
		// For example nickname "Tom" and content "hi [#smile#]" give "Tom：hi " followed by the
		// smile image.
		String text = TextUtils.isEmpty(message.getNickname()) ? message.getContent()
				: message.getNickname() + "：" + message.getContent();
		mRunway.addText(SmileyParser.getInstance().addSmileySpans1(new android.text.SpannableStringBuilder(text)));
	}
}
