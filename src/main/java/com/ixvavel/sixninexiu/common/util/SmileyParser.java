/*
 * Replaces smiley codes such as "[#smile#]" in text with ImageSpans. A single instance holds the
 * ordered code-to-drawable table, which also feeds the smiley panel. Every public method ends in
 * replace(), which finds each match of the pattern and sets an image of the given size over it.
 * Codes that match the pattern but are not in the table stay as plain text.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情解析：聊天文字里的表情代码（[#名字#]）换成表情图片。表情面板列出的就是这些表情。
 */
public class SmileyParser {

	/** 表情代码的格式。 */
	public static final Pattern SMILEY_PATTERN = Pattern.compile("\\[#\\w+#\\]");

	private static SmileyParser instance;

	/**
	 * Kept in insertion order, so the panel lists smileys in the order they are added below.
	 */
	private final Map<String, Integer> mSmileys = new LinkedHashMap<String, Integer>();

	private SmileyParser() {
		mSmileys.put("[#smile#]", R.drawable.ns_face_smile);
		mSmileys.put("[#laugh#]", R.drawable.ns_face_laugh);
		mSmileys.put("[#love#]", R.drawable.ns_face_love);
		mSmileys.put("[#cry#]", R.drawable.ns_face_cry);
		mSmileys.put("[#angry#]", R.drawable.ns_face_angry);
		mSmileys.put("[#cool#]", R.drawable.ns_face_cool);
		mSmileys.put("[#flower#]", R.drawable.ns_face_flower);
		mSmileys.put("[#heart#]", R.drawable.ns_face_heart);
	}

	public static synchronized SmileyParser getInstance() {
		if (instance == null) {
			instance = new SmileyParser();
		}
		return instance;
	}

	/** 表情代码到图片，按面板的顺序。 */
	public Map<String, Integer> getSmileys() {
		// Returns the live map, so any change by a caller also changes what gets parsed.
		return mSmileys;
	}

	/**
	 * 聊天行：把其中的表情代码换成图片（文字大小的图）。
	 */
	public CharSequence addSmileySpans1(SpannableStringBuilder builder) {
		// The chat-line and flying-screen variants differ only in image size, 18 dp against 24 dp.
		return replace(NsApp.applicationContext, builder, SMILEY_PATTERN, 18);
	}

	/**
	 * 飞屏：表情图稍大。
	 */
	public CharSequence addSmileySpans2(SpannableStringBuilder builder) {
		return replace(NsApp.applicationContext, builder, SMILEY_PATTERN, 24);
	}

	/**
	 * Lets the caller supply the pattern, but only codes in the table are ever replaced.
	 */
	public SpannableStringBuilder addSmileySpans(Context context, String text, Pattern pattern) {
		return replace(context, new SpannableStringBuilder(text), pattern, 18);
	}

	private SpannableStringBuilder replace(Context context, SpannableStringBuilder builder, Pattern pattern, int dp) {
		// Without a context no drawable can be loaded, so the text comes back unchanged.
		if (context == null || builder == null) {
			return builder;
		}
		// Matching runs over a string copy. Spans do not change the text, so the offsets stay
		// valid for setSpan.
		Matcher matcher = pattern.matcher(builder.toString());
		// The dp size is turned into pixels once for the whole string.
		int size = Utils.dip2px(context, dp);
		while (matcher.find()) {
			// Codes that fit the pattern but are unknown, such as "[#wave#]", are skipped.
			Integer res = mSmileys.get(matcher.group());
			if (res == null) {
				continue;
			}
			// A new drawable is loaded for each match, so setting its bounds does not affect other
			// spans.
			Drawable drawable = context.getResources().getDrawable(res);
			drawable.setBounds(0, 0, size, size);
			// EXCLUSIVE_EXCLUSIVE stops text typed at either edge from joining the image span.
			builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}
}
