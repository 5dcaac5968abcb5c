package com.ixvavel.sixninexiu.common.inter;

/**
 * 直播间输入框（公聊、私聊）收起与软键盘开关的通知。
 */
public interface InputLayoutDismissListener {

	/** 输入布局收起（键盘与表情面板都已隐藏）。 */
	void onInputLayoutDismiss();

	/** 软键盘弹出（true）或收起（false）。 */
	void onKeyboardShowing(boolean isKeyBoardShowing);
}
