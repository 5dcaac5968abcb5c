/*
 * Reuses the live room's face panel for a comment box, passing null as the first constructor
 * argument.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.view.ViewStub;
import android.widget.EditText;

/**
 * 评论输入框下的表情面板（与直播间的表情面板相同）。
 */
public class DynamicCommentLiveFaceManager extends LiveFaceManager {

	public DynamicCommentLiveFaceManager(Context context, EditText editText, ViewStub stub) {
		super(null, context, editText, stub);
	}
}
