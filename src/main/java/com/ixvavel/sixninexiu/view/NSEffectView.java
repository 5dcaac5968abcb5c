/*
 * SVGA view for gift effects. startPlay resolves a file address, parses it with this view's own
 * SVGAParser, and on success shows the view and starts the animation. The view is set up to play
 * once and clear its frame when stopped. A finished run and a parse error both hide the view, and
 * release stops and hides it at once.
 */
package com.ixvavel.sixninexiu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

/**
 * 豪华礼物的 SVGA 特效：取特效文件（完整地址，或礼物 id）播放一遍，播完隐藏。
 */
public class NSEffectView extends SVGAImageView {

	public static final String EFFECT_URL = "https://img.showroom.example/resource/mobile/svga/mgift%s.svga";

	private final SVGAParser mParser;

	public NSEffectView(Context context) {
		this(context, null);
	}

	public NSEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mParser = new SVGAParser(context);
		setLoops(1);
		setClearsAfterStop(true);
		setCallback(new SVGACallback() {
			@Override
			public void onPause() {
			}

			@Override
			public void onFinished() {
				setVisibility(View.GONE);
			}

			@Override
			public void onRepeat() {
			}

			@Override
			public void onStep(int frame, double percentage) {
			}
		});
	}

	/**
	 * A value starting with "http" is used as the address as it stands. Any other value fills the
	 * %s in EFFECT_URL, so "123" is placed there. Both kinds pass through liveUrl before parsing.
	 */
	public void startPlay(String giftId) {
		// LiveUtil 传来的是完整的特效地址
		String url = giftId.startsWith("http") ? giftId : String.format(EFFECT_URL, giftId);
		mParser.parse(com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.liveUrl(url), new SVGAParser.ParseCompletion() {
			@Override
			public void onComplete(SVGAVideoEntity entity) {
				setVisibility(View.VISIBLE);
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
