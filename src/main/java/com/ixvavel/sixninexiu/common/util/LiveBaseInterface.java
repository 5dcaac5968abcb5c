/*
 * Contract the live-room chat layer hands to its helper managers. It groups room and user lookups,
 * the shared managers, the private and public chat targets, keyboard state and calls that show or
 * hide panels. Managers take it as a constructor argument and call back through it.
 * MBContentFloatManager, for example, reads the room id and room info from it and passes it on to
 * MBOperationManager when a user card opens.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.fragment.ChatFragment;

import java.util.ArrayList;

/**
 * 直播间聊天层（MBLiveChatFragment）交给适配器、输入框和各个管理类的接口：
 * 房间与用户信息、聊天连接、聊天对象、各个面板的显示与隐藏。
 */
public interface LiveBaseInterface {

	Activity getContext();

	View getCurrentView();

	/**
	 * MBContentFloatManager uses this as the fallback rid when the Bundle it is given carries no
	 * room data.
	 */
	String getRoomId();

	RoomInfo getRoomInfo();

	AnchorInfo getAnchorInfo();

	UserBase getmUser();

	TalkUtil getTalkUtil();

	ViewPager getViewPager();

	ViewStub getmLuckDrawStub();

	ChatFragment getChatFragment();

	LiveGiftManager getLiveGiftManager();

	GameClientManager getGameClient();

	/** 当前送礼对象列表。 */
	ArrayList<UserBase> getmToData();

	void addToData(UserBase toTalkUserBase);

	void addToSendGiftData(UserBase toTalkUserBase);

	UserBase getPrivateChatObject();

	UserBase getPublicChatObject();

	void setPrivateChatObject(UserBase userInfo);

	void setPublicChatObject(UserBase base);

	void setPrivateTalk();

	void setPublicTalk();

	boolean isprivateChat();

	/** 是否显示全部消息（false 时只显示聊天）。 */
	boolean getShowMsgStatus();

	boolean isKeyShow();

	int getKeyHeight();

	void isOnkeyBoradListener(boolean isClose);

	void showInputEdittext(String objStr);

	void showGift();

	void showHeart(int time);

	void setHeartNum(String heartNum);

	void showPrivateChatView(UserBase userBase);

	void showLatelyChatUserView();

	boolean goneLatelyChatUserView();

	void gonePrivateChatView();

	void showBroadcast(boolean isShow);

	void showZodiacBets();

	void shareRoom();

	void startTitleTabAnim();

	void chatListToTop(boolean isTop);

	void chatListToBottom();

	void setTabSelect(int index);

	void setViewpagerSelect1Chat();

	void setViewpagerSelect2Chat();

	/** 离开直播间。 */
	void finish();
}
