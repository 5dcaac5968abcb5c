/*
 * An SVGA view that plays the animation chosen by a status number. startPlay fills the status into
 * MONSTER_URL and parses it, and once loaded it shows the view and starts the animation. A parse
 * error or release hides the view.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 年兽活动的 SVGA 动画：按年兽状态播放对应动画，状态 5（被打败）只播一遍。
 */
public class YearMonsterView extends SVGAImageView {

	public static final String MONSTER_URL = "https://img.showroom.example/resource/mobile/svga/nian_%d.svga";

	private final SVGAParser mParser;

	public YearMonsterView(Context context) {
		this(context, null);
	}

	public YearMonsterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mParser = new SVGAParser(context);
	}

	public void startPlay(final int status) {
		// Locale.US keeps the number in ASCII digits whatever the device locale is.
		mParser.parse(com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.liveUrl(String.format(java.util.Locale.US, MONSTER_URL, status)), new SVGAParser.ParseCompletion() {
			@Override
			public void onComplete(SVGAVideoEntity entity) {
				setVisibility(View.VISIBLE);
				// The loop count is set here, before starting, because it depends on this call's
				// status. Status 5 gets 1 and every other status gets 0.
				setLoops(status == 5 ? 1 : 0);
				setImageDrawable(new SVGADrawable(entity));
				startAnimation();
			}

			@Override
			public void onError() {
				setVisibility(View.GONE);
			}
		});
	}

	public void release() {
		stopAnimation();
		setVisibility(View.GONE);
	}
}
