/*
 * Plays the visual effects of a live room on views handed in by its owner: gift patterns, HTML
 * effect pages, SVGA animations, scrolling fly-screen text, a broadcast marquee and a timed
 * air-drop sequence. It also offers static request helpers for the room token, reports and the
 * blacklist. Incoming gifts enter through showGiftWithMobileLive, which posts messages to
 * mHandler; the handler either runs showGroupGift, which parses a point layout on a background
 * thread and posts the images back through addGroupGift, or shows an HTML page through
 * showHaoHuaGift. Almost every effect adds a view to a container and schedules its own removal
 * with postDelayed. The air drop loops through showAirDrop, shunt and an SVGA finish callback that
 * re-runs it every 8 seconds, sharing countDownTimer, sumUpTimer and isDissmissAirDrop with
 * startTimers, whose 101 messages tick once a second.
 */
package com.ixvavel.sixninexiu.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.EnterRoomResultInfo;
import com.ixvavel.sixninexiu.bean.Position;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.view.GiftWebView;
import com.ixvavel.sixninexiu.view.NSEffectView;
import com.ixvavel.sixninexiu.view.ScrollTextView;
import com.ixvavel.sixninexiu.view.TextViewRunway;
import com.ixvavel.sixninexiu.view.YearMonsterView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAParser.ParseCompletion;
import com.opensource.svgaplayer.SVGAVideoEntity;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class LiveUtil {
	/**
	 * Upper bound on the children of the container passed to showGiftOnScreen; once it holds more
	 * than this many views, new screen gifts are dropped instead of added.
	 */
	private final static int MAX_CHILD_COUNT = 60;

	/**
	 * Countdown badge created lazily by startTimers; null means no countdown is on screen, and it
	 * is set back to null when the count reaches zero.
	 */
	private TextView countDown;
	/**
	 * Message codes handled by mHandler: 4003 plays a group gift, 4005 a luxury gift, and 101 is
	 * the one-second countdown tick.
	 */
	public static final int SHOWGIFT_COMMENTGROUP_START = 4003;
	public static final int SHOWGIFT_LUXURY_START = 4005;
	/**
	 * Container and SVGA view of the air-drop animation; shunt and startTimers remove the layout,
	 * and replays for execute 2 or more reuse svg_view.
	 */
	private FrameLayout svg_layout;
	private SVGAImageView svg_view;
	/**
	 * Container and view of the current festival effect; each showFestivalEffect call replaces
	 * both, so the callbacks always act on the newest pair.
	 */
	private FrameLayout festival_layout;
	private SVGAImageView festival_view;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates this object; that thread must have a Looper, and all gift and countdown work posted
	 * here runs there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (msg) {
				// Only the two gift cases use chatMessage; the 101 tick is sent without obj, so
				// the cast yields null there.
				ChatMessage chatMessage = (ChatMessage) msg.obj;
				switch (msg.what) {
				case SHOWGIFT_COMMENTGROUP_START:
					// The gift image is read from a cache file named after the gift id. The count
					// is snapped to a tier here and normalised again inside showGroupGift, which
					// is harmless because a tier maps to itself (giftCountManage(75) = 50, and 50
					// stays 50).
					showGroupGift(
							new File(Utils.getCachDir(surfaceView.getContext()).getAbsolutePath() + "/mgift"
									+ chatMessage.getGid()),
							giftCountManage(chatMessage.getGiftCount()), 12000, groupGiftView, surfaceWidth);

					break;
				case SHOWGIFT_LUXURY_START:
					showHaoHuaGift(groupGiftView, chatMessage);
					break;

				case 101:
					// The tick passes the current value and only then lowers the field by one;
					// startTimers ends the countdown on the call that receives 0 or less.
					startTimers(countDownTimer--);

					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Builds one 20x20 dp image per position on the calling thread, then posts to the UI thread to
	 * resize the container, swap in the images and fade them with R.anim.alpha; the images are
	 * removed when the animation ends.
	 */
	private void addGroupGift(FrameLayout gruopGiftView, List<Position> list, Uri res, int dimisson, int count) {
		List<ImageView> l_imageView = new ArrayList<ImageView>();
		// Positions are scaled from a 720-wide, 540-high reference grid to the screen: on a 1080
		// px screen scar = 1080 / 720 = 1.5 and scar1 = (1080 / 4 * 3) / 540 = 810 / 540 = 1.5.
		float scar = NsApp.screenWidth / 720f;
		float scar1 = NsApp.screenWidth / 4 * 3 / 540f;
		Random r = new Random();
		// One random offset from 0 to 79 is subtracted from every point, so the whole pattern
		// shifts up and left as a block rather than each image jittering on its own.
		int ddd = r.nextInt(80);
		ImageView imageView;
		for (int i = 0; i < list.size(); i++) {
			imageView = new ImageView(gruopGiftView.getContext());
			imageView.setImageURI(res);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Utils.dip2px(gruopGiftView.getContext(), 20),
					Utils.dip2px(gruopGiftView.getContext(), 20));
			lp.leftMargin = (int) ((list.get(i).getX() - ddd) * scar);
			lp.topMargin = (int) ((list.get(i).getY() - ddd) * scar1);
			imageView.setLayoutParams(lp);
			l_imageView.add(imageView);
		}

		gruopGiftView.post(new Runnable() {

			@Override
			public void run() {
				// The cast requires the container's layout params to be
				// RelativeLayout.LayoutParams, that is, its parent must be a RelativeLayout.
				LayoutParams layoutParams = (LayoutParams) gruopGiftView.getLayoutParams();
				layoutParams.width = NsApp.screenWidth;
				// Height is three quarters of the width, the same 4:3 ratio as the 720x540 grid
				// the points are scaled from.
				layoutParams.height = NsApp.screenWidth / 4 * 3;

				gruopGiftView.setLayoutParams(layoutParams);
				// Clearing first drops images left from a group gift that is still fading, so only
				// one pattern shows at a time.
				gruopGiftView.removeAllViews();

				for (int i = 0; i < list.size(); i++) {
					gruopGiftView.addView(l_imageView.get(i));
				}

				Animation animation = AnimationUtils.loadAnimation(gruopGiftView.getContext(), R.anim.alpha);

				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						gruopGiftView.removeAllViews();
					}
				});

				gruopGiftView.startAnimation(animation);
			}
		});
	}

	private int surfaceWidth;
	private int surfaceHeight;
	private RelativeLayout surfaceView;
	private FrameLayout groupGiftView;

	public LiveUtil(RelativeLayout surfaceView, FrameLayout groupGiftView) {
		this.surfaceView = surfaceView;
		this.groupGiftView = groupGiftView;
	}

	private int leftPosition;

	/**
	 * Parses a point-layout XML file. The first attribute of the points element goes into
	 * leftPosition, and each point element yields a Position built from its first and second
	 * attributes (x, then y), so attribute order in the file matters.
	 */
	private List<Position> readXML(InputStream inputStream) {
		List<Position> list = null;
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(inputStream, "UTF-8");
			int event = pullParser.getEventType();
			Position Position = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					// The list is created on START_DOCUMENT, which the parser reports before the
					// first next() call.
					list = new ArrayList<Position>();
					break;
				case XmlPullParser.START_TAG:
					if (pullParser.getName().equals("points")) {
						leftPosition = Integer.parseInt(pullParser.getAttributeValue(0));
					} else if (pullParser.getName().equals("point")) {
						Position = new Position();
						Position.setX(Integer.parseInt(pullParser.getAttributeValue(0)));
						Position.setY(Integer.parseInt(pullParser.getAttributeValue(1)));
					} else if (pullParser.getName().equals("points")) {

					}
					break;
				case XmlPullParser.END_TAG:
					if (pullParser.getName().equals("point")) {
						// A point is added only on its end tag, after its start tag has filled it.
						list.add(Position);
						Position = null;
					}
					break;
				}
				event = pullParser.next();

			}

		} catch (Exception e) {
			NSLog.e("Exception = " + e.toString());
			return null;
		}
		return list;

	}

	/**
	 * Receives the result of getRoomToken; onFailure is also called when the response body cannot
	 * be parsed.
	 */
	public static interface RoomInfoCallBack {
		public void onSuccess(RoomInfo roomInfo);

		public void onFailure();
	}

	/***
	 * 获取roomToken
	 * 
	 * @param roomInfo
	 */
	public static void getRoomToken(final RoomInfo roomInfo, final RoomInfoCallBack callBack) {
		// With no room, nothing is sent and neither callback method is invoked.
		if (roomInfo == null) {
			return;
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("rid", roomInfo.getRid());

		client.get("http://api.showroom.example/api/getroomc/get", params, new BaseJsonHttpResponseHandler<EnterRoomResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			// A null result here means parseResponse could not read the body, so it is reported as
			// a failure.
			public void onSuccess(int arg0, Header[] arg1, String arg2, EnterRoomResultInfo enterRoomResultInfo) {
				if (enterRoomResultInfo != null) {
					callBack.onSuccess(enterRoomResultInfo.getData());
				} else {
					callBack.onFailure();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, EnterRoomResultInfo arg4) {
				callBack.onFailure();
			}

			@Override
			protected EnterRoomResultInfo parseResponse(String s, boolean arg1) throws Throwable {
				NSLog.i("LiveUtil", "获取token 信息 " + s);
				Gson gson = new GsonBuilder().create();
				EnterRoomResultInfo resultInfo = null;
				try {
					resultInfo = gson.fromJson(s, EnterRoomResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultInfo;
			}
		});
	}

	/**
	 * Creates the WebView used by every HTML effect: JavaScript on, wide viewport, transparent
	 * background and software rendering on API 11 and later. The view hides itself when a load
	 * error is reported.
	 */
	private GiftWebView getWebView(Context context) {
		GiftWebView webView = new GiftWebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setBackgroundColor(0);// 设置背景色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView arg0, int arg1, String arg2, String arg3) {
				super.onReceivedError(arg0, arg1, arg2, arg3);
				arg0.setVisibility(View.GONE);
			}

		});
		return webView;

	}

	/**
	 * 获取弹幕随机Y 坐标
	 */
	private int getRandomBarageHeight(int surfaceHeight) {
		// Picks one of five evenly spaced lanes below a 50 px top margin. With surfaceHeight 550,
		// the lane height is (550 - 50) / 5 = 100, the lanes start at 0, 100, 200, 300 and 400,
		// and the result is 50, 150, 250, 350 or 450.
		Random random = new Random();
		int countHeight = 5;
		int height = (surfaceHeight - 50) / countHeight;

		Log.e("surfaceHeight", surfaceHeight + "");
		Log.e("qwertyuiop", height + "");
		LinkedList<Integer> xs = new LinkedList<Integer>();
		for (int i = 0; i < countHeight; i++) {
			xs.add(i * height);
		}

		// The lane list is rebuilt on every call, so removing an entry here does not stop the next
		// call from picking the same lane.
		int x = xs.remove(random.nextInt(xs.size()));
		return x + 50;
	}

	/***
	 * 展示礼物在屏幕上 最好是gif
	 * 
	 * @param url
	 *            gif路径
	 * @param count
	 *            数量
	 */
	public void showGiftOnScreen(String url, int count, final ViewGroup surfaceView, int width, int height) {

		// Gifts are dropped silently once the container already holds more than MAX_CHILD_COUNT
		// views.
		if (surfaceView.getChildCount() > MAX_CHILD_COUNT) {
			return;
		}

		Random rd = new Random();
		final int widthCount = 30;

		// The area is divided into 30 steps per axis, but only the first 20 are used as slots,
		// keeping gifts out of the far third: with width 600 the slots are x = 0, 20, …, 380.
		int widthLenth = width / 30;
		int heightLength = height / 30;

		final LinkedList<Integer> xs = new LinkedList<Integer>();
		final LinkedList<Integer> ys = new LinkedList<Integer>();

		for (int i = 0; i < widthCount * 2 / 3; i++) {
			xs.add(i * widthLenth);
			ys.add(i * heightLength);
		}

		// Each gift takes one x slot and one y slot without replacement, so gifts in one call
		// never share a row or a column; a count above 20 would empty the lists and make
		// nextInt(0) throw.
		for (int i = 0; i < count; i++) {
			GiftWebView gifView = getWebView(surfaceView.getContext());
			gifView.loadUrl(url);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.width = width;
			layoutParams.height = height;

			int[] xy = randomXY(rd, xs, ys);
			layoutParams.leftMargin = xy[0];
			layoutParams.topMargin = xy[1];
			gifView.setLayoutParams(layoutParams);

			surfaceView.addView(gifView);

			final GiftWebView finalgifView = gifView;
			// Every gift view is removed 5 seconds after it was added, independently of the
			// others.
			surfaceView.postDelayed(new Runnable() {

				@Override
				public void run() {
					finalgifView.setVisibility(View.GONE);
					surfaceView.removeView(finalgifView);
				}
			}, 5000);

		}

	}

	/**
	 * Removes and returns one random entry from each list, so callers must keep both lists
	 * non-empty.
	 */
	private int[] randomXY(Random random, LinkedList<Integer> xs, LinkedList<Integer> ys) {
		int[] xy = new int[2];
		int x = xs.remove(random.nextInt(xs.size()));
		int y = ys.remove(random.nextInt(ys.size()));
		xy[0] = x;
		xy[1] = y;

		return xy;
	}

	/**
	 * Runs on a new thread: it normalises the count to a tier, opens the matching v_<tier>.xml
	 * asset, parses it with readXML and hands the points to addGroupGift, which posts the view
	 * work to the UI thread.
	 */
	public void showGroupGift(final File file, final int counts, int duration, final FrameLayout groupGiftView, double width) {
		new Thread() {
			public void run() {
				super.run();
				// giftCountManage only returns 50, 99, 188, 520, 1314 or 3344 and maps each of
				// these to itself, so one of the six cases below always matches.
				int groupCount = giftCountManage(counts);
				NSLog.e("groupCount = " + groupCount);

				Uri uri = Uri.fromFile(file);

				InputStream fileinputStream = null;
				AssetManager am = groupGiftView.getContext().getAssets();

				try {
					switch (groupCount) {
					case 50:
						fileinputStream = am.open("v_50.xml");
						break;
					case 99:
						fileinputStream = am.open("v_99.xml");
						break;
					case 188:
						fileinputStream = am.open("v_188.xml");
						break;
					case 520:
						fileinputStream = am.open("v_520.xml");
						break;
					case 1314:
						fileinputStream = am.open("v_1314.xml");
						break;
					case 3344:
						fileinputStream = am.open("v_3344.xml");
						break;

					default:
						break;
					}
					// readXML also stores the points element's first attribute in leftPosition,
					// which is read right after.
					List<Position> list = readXML(fileinputStream);
					fileinputStream.close();
					addGroupGift(groupGiftView, list, uri, leftPosition, groupCount);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	/**
	 * Shows a gift's HTML page in a new WebView centred horizontally. It is removed after the
	 * message's play time in milliseconds, or after 20 seconds when the play time is -1.
	 */
	public void showHaoHuaGift(final ViewGroup view, ChatMessage chatMessage) {
		GiftWebView webView = getWebView(view.getContext());
		final GiftWebView finalFWebView = webView;
		webView.loadUrl("https://img.showroom.example/resource/mobile/html5/mgift" + chatMessage.getGid() + "/index.html");

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		view.addView(webView, layoutParams);

		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.removeView(finalFWebView);

			}
		}, chatMessage.getPlayTime() == -1 ? 20000 : chatMessage.getPlayTime());

	}

	/***
	 * 节日效果
	 * 
	 * @param url
	 */
	public void showFestivalEffect(String url) {
		// Nothing is shown until a surface view exists.
		if (surfaceView == null) {
			return;
		}
		// A previous effect is stopped and removed only while it is still animating; a finished
		// one has already removed its layout in onFinished.
		if (festival_view != null) {
			if (festival_view.isAnimating()) {
				festival_view.stopAnimation();
				if (festival_layout != null) {
					surfaceView.removeView(festival_layout);
				}
			}
		}
		festival_layout = new android.widget.FrameLayout(surfaceView.getContext());
		festival_view = new SVGAImageView(surfaceView.getContext());

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		festival_layout.setLayoutParams(layoutParams);
		festival_layout.addView(festival_view);
		surfaceView.addView(festival_layout);

		SVGAParser parser = new SVGAParser(surfaceView.getContext());

		// Parsing runs asynchronously. The layout is already on screen and stays empty if parsing
		// fails, since onError does nothing.
		parser.parse(com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.liveUrl(url), new ParseCompletion() {
			@Override
			public void onError() {

			}

			@Override
			public void onComplete(SVGAVideoEntity entity) {
				SVGADrawable drawable = new SVGADrawable(entity);
				festival_view.setImageDrawable(drawable);
				festival_view.setCallback(new SVGACallback() {
					@Override
					public void onPause() {
					}

					@Override
					public void onFinished() {
						// These callbacks read the fields at the moment they fire, so if a newer
						// effect has replaced festival_layout, that newer layout is the one
						// removed.
						if (surfaceView != null && festival_layout != null) {
							surfaceView.removeView(festival_layout);
						}
					}

					@Override
					public void onRepeat() {
						// Stopping on the first repeat limits the effect to a single pass.
						if (festival_view != null) {
							festival_view.stopAnimation();
						}

					}

					@Override
					public void onStep(int arg0, double arg1) {
					}
				});
				festival_view.startAnimation();
			}
		});

	}

	/**
	 * Optional effect views supplied by the owner; each show method does nothing while its view is
	 * null, and release() clears both.
	 */
	NSEffectView mNSEffectView = null;
	YearMonsterView yearMonsterView = null;
	/**
	 * showTime counts back-to-back luxury plays, capped at 5, and pushes their start further out;
	 * lastPlayTime records when the last burst was queued.
	 */
	private int showTime = 0;
	private long lastPlayTime = 0;
	private long currentTime = 0L;

	public void setNSEffectView(NSEffectView effectView) {
		this.mNSEffectView = effectView;
	}

	/**
	 * 显示svg动画
	 * 
	 * @param giftId
	 */
	private void showGiftAnimBySvga(String giftId) {
		// Passes the SVGA resource URL to the effect view; if none was set through
		// setNSEffectView, the gift is skipped.
		if (mNSEffectView != null) {
			mNSEffectView.startPlay(giftId);
		}
	}

	public void setYearMonsterView(YearMonsterView yearMonsterView) {
		this.yearMonsterView = yearMonsterView;
	}

	/**
	 * 显示年兽动画
	 * 
	 * @param type
	 */
	public void showYearAnimSvga(int type) {
		if (yearMonsterView != null) {
			yearMonsterView.startPlay(type);
		}
	}

	/**
	 * Releases the year-monster view but keeps the reference, unlike release(), which also clears
	 * it.
	 */
	public void stopMonsterAnim() {
		if (yearMonsterView != null) {
			yearMonsterView.release();
		}
	}

	/**
	 * 显示中奖列表
	 * 
	 * @param root
	 * @param awardType
	 */
	public void showAward(final ViewGroup root, int awardType) {
		// Only award types 500 and 2000 select a page; any other value keeps the empty string, and
		// the view is still added and then removed after 20 seconds.
		String url = "";
		switch (awardType) {
		case 500:
			url = "https://img.showroom.example/resource/mobile/html5/effect_wealth_god/index.html";

			break;
		case 2000:
			url = "https://img.showroom.example/resource/mobile/html5/effect_wealth_2000god/index.html";
			break;
		}
		GiftWebView webView = getWebView(root.getContext());
		final GiftWebView finalFWebView = webView;
		webView.loadUrl(url);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(webView, layoutParams);

		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				root.removeView(finalFWebView);
			}
		}, 20000);
	}

	/***
	 * 飞屏
	 * 
	 * @param surfaceView
	 * @param msg
	 */
	public void showFly(final RelativeLayout surfaceView, String msg, int width, int height) {
		// Builds a scrolling line of text at a random lane height and removes it after 14 seconds;
		// width sets how far the text scrolls.
		SpannableStringBuilder builder = new SpannableStringBuilder(msg);
		int length = width;

		final ScrollTextView scrollTextView = new ScrollTextView(surfaceView.getContext());
		// Scrolling is paused while the width, text and style are set, then restarted with the
		// final content.
		scrollTextView.pauseScroll();
		scrollTextView.setScrollWidth(length);
		scrollTextView.setText(SmileyParser.getInstance().addSmileySpans2(builder));
		scrollTextView.setTextColor(surfaceView.getContext().getResources().getColor(R.color.fly_color));
		scrollTextView.setTextSize(surfaceView.getResources().getDimensionPixelSize(R.dimen.fly_text_size));
		scrollTextView.startScroll();

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = getRandomBarageHeight(height);
		Log.e("height___", layoutParams.topMargin + "");
		scrollTextView.setLayoutParams(layoutParams);
		surfaceView.addView(scrollTextView);
		surfaceView.postDelayed(new Runnable() {
			@Override
			public void run() {
				surfaceView.removeView(scrollTextView);
			}
		}, 14000);
	}

	/**
	 * 显示webview 活动效果
	 * 
	 * @param chatMessage
	 */
	public void showEffect(ChatMessage chatMessage) {
		// Loads the activity page named by the message's resource, centred horizontally in the
		// group-gift container, and removes it after 20 seconds.
		GiftWebView webView = getWebView(groupGiftView.getContext());
		final GiftWebView finalFWebView = webView;
		webView.loadUrl("https://img.showroom.example/resource/mobile/activity/h5/" + chatMessage.getResource() + "/index.html");

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		groupGiftView.addView(webView, layoutParams);

		groupGiftView.postDelayed(new Runnable() {
			@Override
			public void run() {
				groupGiftView.removeView(finalFWebView);
			}
		}, 20000);
	}

	/**
	 * 成就表情
	 */
	public void showAchieveEffect(ChatMessage chatMessage) {
		// Reuses the luxury-gift path, so the gift id chooses the page and the play time decides
		// how long it stays.
		showHaoHuaGift(groupGiftView, chatMessage);
	}

	/**
	 * Records the surface size, then routes by resource type. Type 1 with 50 or more gifts plays a
	 * group pattern; type 2 either plays an SVGA file or, at a price of 20000 or more, queues the
	 * HTML luxury effect; everything else is ignored.
	 */
	public void showGiftWithMobileLive(ChatMessage chatMessage, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;

		if (chatMessage.getResType() == 1) {
			if (chatMessage.getGiftCount() >= 50) {
				// Going through mHandler moves the group-gift work onto the handler's thread.
				Message msg = mHandler.obtainMessage();
				msg.what = SHOWGIFT_COMMENTGROUP_START;
				msg.obj = chatMessage;
				mHandler.sendMessage(msg);
			}

		} else if (chatMessage.getResType() == 2) {
			if (chatMessage.getIssvg() == 1) {
				NSLog.e("gid = " + chatMessage.getGid());
				showGiftAnimBySvga("https://img.showroom.example/resource/mobile/svga/mgift" + chatMessage.getGid() + ".svga");
			} else if (chatMessage.getGiftPrice() >= 20000) {
				currentTime = System.currentTimeMillis();
				long span = currentTime - lastPlayTime;
				Message msg = null;
				// Gifts arriving within 10 s of the last queued burst are pushed back: showTime
				// grows by one per queued message up to 5, and span is raised to at least 5000 ms.
				// Example: span 3000, showTime 0 and 3 gifts give delays 1 * 5000 = 5000, 20000 +
				// 2 * 5000 = 30000 and 40000 + 3 * 5000 = 55000 ms.
				if (span < 10000) {
					// At most 20 plays are queued per message, whatever the gift count.
					for (int i = 0; i < chatMessage.getGiftCount() && i < 20; i++) {
						if (showTime < 5) {
							showTime++;
						}
						msg = mHandler.obtainMessage();
						msg.what = SHOWGIFT_LUXURY_START;
						msg.obj = chatMessage;
						span = (span < 5000 ? 5000 : span);

						if (i == 0) {
							mHandler.sendMessageDelayed(msg, showTime * span);
							// lastPlayTime marks when the burst was queued, not when it actually
							// plays.
							lastPlayTime = System.currentTimeMillis();
						} else {
							mHandler.sendMessageDelayed(msg, i * 20000 + showTime * span);
						}
					}
				} else {
					// After a quiet spell of 10 s or more, the backlog counter resets; the first
					// play starts now and the rest follow every 20 s.
					showTime = 0;
					for (int i = 0; i < chatMessage.getGiftCount() && i < 20; i++) {
						msg = mHandler.obtainMessage();
						msg.what = SHOWGIFT_LUXURY_START;
						msg.obj = chatMessage;
						if (i == 0) {
							mHandler.sendMessage(msg);
							lastPlayTime = System.currentTimeMillis();
						} else {
							mHandler.sendMessageDelayed(msg, i * 20000);
						}

					}
				}
			}
		}

	}

	/*****
	 * 活动开始大厅显示
	 * 
	 * @param root
	 */
	public void showActivityGift(final ViewGroup root) {
		// Shows a fixed event page full-screen in root and removes it after 20 seconds.
		String url = "https://img.showroom.example/resource/mobile/html5/mgift2000165/index.html";

		GiftWebView webView = getWebView(root.getContext());
		final GiftWebView finalFWebView = webView;
		webView.loadUrl(url);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(webView, layoutParams);

		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				root.removeView(finalFWebView);
			}
		}, 20000);

	}

	/**
	 * 活动等级动画
	 * 
	 * @param root
	 * @param gid
	 */
	public void showActLevelAnim(final ViewGroup root, int gid) {
		// Shows the HTML page for the given gift id, centred horizontally, for 20 seconds.
		GiftWebView webView = getWebView(root.getContext());
		final GiftWebView finalFWebView = webView;

		webView.loadUrl("https://img.showroom.example/resource/mobile/html5/mgift" + gid + "/index.html");
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		root.addView(webView, layoutParams);

		root.postDelayed(new Runnable() {
			@Override
			public void run() {
				root.removeView(finalFWebView);
			}
		}, 20000);

	}

	/**
	 * Rounds a gift count down to the nearest tier that has a point-layout asset: 75 gives 50, 200
	 * gives 188, 5000 gives 3344, and 0 or negative counts give 50.
	 */
	public int giftCountManage(int giftCount) {

		if (giftCount < 99) {
			return 50;
		} else if (giftCount < 188) {
			return 99;
		} else if (giftCount < 520) {
			return 188;
		} else if (giftCount < 1314) {
			return 520;
		} else if (giftCount < 3344) {
			return 1314;
		} else {
			return 3344;
		}

	}

	/**
	 * Relabels the first view as the fan count and removes its compound drawables.
	 */
	public void setSubscribe(TextView tv_subscribe_new, TextView tv_subscribe) {
		tv_subscribe_new.setText("粉丝数");
		tv_subscribe_new.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * 显示心动效果
	 *
	 */
	public void showHeart(Context context, final ViewGroup surfaceView, int bottonMargin, int giftCount) {

		// Plays the one-gift or ten-gift page, anchored to the bottom above bottonMargin; the
		// one-gift view is removed after 5 s and the ten-gift view after 4 s.
		final GiftWebView webView = getWebView(context);

		if (giftCount == 1) {
			webView.loadUrl("https://img.showroom.example/resource/mobile/ios_html5/ingot/index.html");
		} else if (giftCount == 10) {
			webView.loadUrl("https://img.showroom.example/resource/mobile/ios_html5/ingot_10/index.html");
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0, 0, bottonMargin);// 4个参数按顺序分别是左上右下
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webView.setLayoutParams(layoutParams);

		surfaceView.addView(webView);

		if (giftCount == 1) {
			surfaceView.postDelayed(new Runnable() {
				@Override
				public void run() {
					surfaceView.removeView(webView);
				}
			}, 5000);
		} else if (giftCount == 10) {
			surfaceView.postDelayed(new Runnable() {
				@Override
				public void run() {
					surfaceView.removeView(webView);
				}
			}, 4000);
		}
	}

	/**
	 * Appends "nick: text", colouring the name and then the rest. Span offsets start at 0, so
	 * builder is expected to be empty: nick "Ann" and text "hi" give "Ann: hi", with the name
	 * colour on [0, 3) and white on [3, 7).
	 */
	public SpannableStringBuilder setMarqueSource(SpannableStringBuilder builder, Context context, String nick_name, String text) {

		StringBuffer sb = new StringBuffer();
		sb.append(nick_name).append(": ").append(text);
		builder.append(sb);
		int index = nick_name.length();
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 0, index,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		int nameEnd = index;
		index = sb.length();
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), nameEnd, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return builder;
	}

	/**
	 * 显示广播喇叭
	 */
	public void showBroadCast(LinearLayout mBraodCastLayout, TextViewRunway mBroadCastRunway, ChatMessage message, final LiveBaseInterface baseInterface) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		// 过滤冠名消息
		String chatContent = message.getContent();
		// Content wrapped in a styled em element is reduced to the text between the first '>' and
		// the last "</em>", so <em style=...>Hello</em> becomes Hello. The message itself is
		// updated too, so later readers see the plain text.
		if (chatContent.startsWith("<em style=") && chatContent.endsWith("</em>")) {
			NSLog.i("LiveUtil", "chatContent 更改前 == " + chatContent);
			chatContent = chatContent.substring(chatContent.indexOf(">") + 1, chatContent.lastIndexOf("</em>"));
			message.setContent(chatContent);
			NSLog.i("LiveUtil", "chatContent 更改后 == " + chatContent);
		}

		builder = setMarqueSource(builder, mBroadCastRunway.getContext(), message.getNickname(), message.getContent());
		mBraodCastLayout.setVisibility(View.VISIBLE);
		// The layout is shown now and hidden again by the runway's dismiss callback.
		mBroadCastRunway.setBaseInterface(baseInterface);
		mBroadCastRunway.setDismissListenner(new TextViewRunway.Dismiss() {

			@Override
			public void onDismiss() {
				mBraodCastLayout.setVisibility(View.GONE);
			}
		});
		mBroadCastRunway.addBroadCastTextView(SmileyParser.getInstance().addSmileySpans1(builder), message);

	}

	/**
	 * Stores the surface size that the handler passes along when it plays group gifts.
	 */
	public void setWidthHight(int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;

	}

	/**
	 * 举报
	 * 
	 * @param type
	 * @param subid
	 */
	public static void reportEntertainment(int type, long subid) {
		// When no user is logged in, a prompt toast is shown and no request is sent.
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(NsApp.applicationContext, "请先登录！");
			return;
		}

		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("type", 1);
		// 用户uid
		params.put("subid", subid);
		// 用户token
		if (NsApp.mUserBase != null) {
			params.put("token", NsApp.mUserBase.getToken());
		}
		params.put("os", 1);
		// 发送请求
		client.get("https://api.showroom.example/homepage/addReport", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			// The same confirmation toast is shown on success, on an HTTP failure and on a JSON
			// syntax error.
			public void onSuccess(int arg0, Header[] arg1, String arg2, BaseResultInfo baseResultInfo) {
				MyToast.MakeToast(NsApp.applicationContext, "举报成功");
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, BaseResultInfo baseResultInfo) {
				MyToast.MakeToast(NsApp.applicationContext, "举报成功");
			}

			@Override
			protected BaseResultInfo parseResponse(String string, boolean arg1) throws Throwable {
				Gson gson = new GsonBuilder().create();
				BaseResultInfo resultBaseInfo = null;

				try {
					resultBaseInfo = gson.fromJson(string, BaseResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					MyToast.MakeToast(NsApp.applicationContext, "举报成功");
				}
				return resultBaseInfo;
			}

		});

	}

	public interface PushToBlackListListener {
		public void isPushToBlackListSuccess(boolean flag);
	}

	/**
	 * 添加黑名单
	 * 
	 * @param type
	 * @param heroId
	 * @param ptblListener
	 */
	public static void pushToBlacklist(final int type, long heroId, final PushToBlackListListener ptblListener) {
		// Same login guard as reportEntertainment: without a user, only the prompt toast is shown.
		if (NsApp.mUserBase == null) {
			MyToast.MakeToast(NsApp.applicationContext, "请先登录！");
			return;
		}
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		NSRequestParams params = new NSRequestParams();
		params.put("uid", heroId);
		params.put("type", type);

		client.get("http://api.showroom.example/user/setBlack", params, new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Utils.MakeToast("网络连接超时");
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// The JSON "code" field decides the toast. 200 confirms adding (type 1, which also
				// notifies the listener with true) or removing; 4403, 405, 401, 402 and 400 each
				// have their own message; any other code is shown with the code appended.
				if (arg2 != null) {
					try {
						String code = new JSONObject(arg2).optString("code");
						NSLog.e("LiveUtil", "responseString=" + arg2);

						if ("200".equals(code)) {
							if (type == 1) {
								Utils.MakeToast("拉黑成功！");
								if (ptblListener != null) {
									ptblListener.isPushToBlackListSuccess(true);
								}
							} else {
								Utils.MakeToast("移出黑名单成功！");
							}
						} else if ("4403".equals(code)) {
							Utils.MakeToast("用户不存在！");
						} else if ("405".equals(code)) {
							Utils.MakeToast("不能将自己加入黑名单！");
						} else if ("401".equals(code)) {
							Utils.MakeToast("您黑名单数量已达上限！");
						} else if ("402".equals(code)) {
							Utils.MakeToast("此用户已经在您的黑名单！");
						} else if ("400".equals(code)) {
							Utils.MakeToast("操作失败！");
						} else {
							Utils.MakeToast("操作失败！" + "code=" + code);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Utils.MakeToast("数据解析出错！");
					}
				} else {
					Utils.MakeToast("服务端异常！");
				}
			}
		});

	}

	/**
	 * Releases both effect views and clears the references, so later SVGA and year-monster calls
	 * do nothing until new views are set.
	 */
	public void release() {
		if (mNSEffectView != null) {
			mNSEffectView.release();
			mNSEffectView = null;
		}

		if (yearMonsterView != null) {
			yearMonsterView.release();
			yearMonsterView = null;
		}
	}

	/**
	 * 
	 * @param execute
	 *            执行次数
	 * @param countDownTimerFlag
	 *            倒计时结束时间
	 * @param isReconnection
	 *            是否重连接
	 */
	public void showAirDrop(int execute, int countDownTimerFlag, boolean isReconnection) {
		// shunt updates the air-drop state and returns the clip to load; null or empty means this
		// step loads nothing, either because the sequence ended or because an existing view was
		// replayed.
		String url = shunt(execute, countDownTimerFlag);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		svg_layout = new android.widget.FrameLayout(surfaceView.getContext());
		svg_view = new SVGAImageView(surfaceView.getContext());
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		svg_layout.setLayoutParams(layoutParams);
		svg_layout.addView(svg_view);
		surfaceView.addView(svg_layout);
		SVGAParser parser = new SVGAParser(surfaceView.getContext());
		// Plays one loop each time, and the last frame stays visible after stopping, so the clip
		// does not vanish between runs.
		svg_view.setLoops(1);
		svg_view.setClearsAfterStop(false);
		parser.parse(com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.liveUrl(url), mSVGAcallback(execute, isReconnection));
	}

	/**
	 * Countdown value recorded when the sequence starts at execute 0; replays need countDownTimer
	 * to have dropped at least 10 below it.
	 */
	int sumUpTimer = 0;

	/**
	 * The callback is installed only when a clip is parsed, which happens for execute 0 and 1.
	 * Replays for execute 2 or more restart svg_view with the callback from the execute 1 run, so
	 * each replay schedules execute 2 again.
	 */
	private ParseCompletion mSVGAcallback(final int execute, final boolean isReconnection) {
		return new ParseCompletion() {
			@Override
			public void onError() {
			}

			@Override
			public void onComplete(SVGAVideoEntity entity) {
				SVGADrawable drawable = new SVGADrawable(entity);
				svg_view.setImageDrawable(drawable);
				svg_view.setCallback(new SVGACallback() {
					@Override
					public void onPause() {
					}

					@Override
					public void onFinished() {
						// Each finished play schedules the next step 8 s later with the current
						// countdown value.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								showAirDrop(execute + 1, countDownTimer, false);
							}
						}, 8000);// 下次循环8秒
						// The countdown starts after the first clip when the field is at 60, or
						// after any clip that follows a reconnection.
						if ((execute == 0 && countDownTimer == 60) || isReconnection) {
							startTimers(countDownTimer);
						}
					}

					@Override
					public void onRepeat() {
					}

					@Override
					public void onStep(int arg0, double arg1) {
					}
				});
				svg_view.startAnimation();
			}
		};
	}

	/**
	 * Seconds left on the air-drop countdown, shared by shunt, the callbacks and the 101 tick;
	 * isDissmissAirDrop is set when it reaches zero and blocks further clips until execute 0
	 * resets it.
	 */
	private int countDownTimer = 0;
	private boolean isDissmissAirDrop = false;

	/**
	 * Decides the next air-drop step. With sumUpTimer 60, a countdown of 55 at execute 2 is above
	 * 50, so null is returned, nothing plays and no further step is scheduled; at 45, svg_view is
	 * restarted instead.
	 */
	private String shunt(int execute, int countDownTimerFlag) {
		if (surfaceView == null) {
			return null;
		}

		// Steps 0 and 1 replace the previous layout; later steps keep it so it can be replayed.
		if (svg_layout != null && execute < 2) {
			surfaceView.removeView(svg_layout);
		}

		if (countDownTimer > (sumUpTimer - 10) && execute >= 2) {
			return null;
		}
		String url;
		if (execute == 0) {
			sumUpTimer = countDownTimerFlag;
			isDissmissAirDrop = false;
			if (svg_layout != null) {
				surfaceView.removeView(svg_layout);
			}
			url = "air-drop-1.svga";
		} else {
			if (isDissmissAirDrop) {
				return null;
			} else {
				url = "air-drop-2.svga";
			}
		}
		// Stored before the replay check, so the field follows the value passed in at every step.
		countDownTimer = countDownTimerFlag;
		if (execute >= 2) {
			svg_view.startAnimation();
			return null;
		}
		return url;
	}

	public void startTimers(int countDownTimerFlag) {
		// At zero or below, the badge and the air-drop layout are removed together (only when both
		// exist), and the dismiss flag stops further clips.
		if (countDownTimerFlag <= 0) {
			if (countDown != null && svg_layout != null) {
				surfaceView.removeView(countDown);
				surfaceView.removeView(svg_layout);
				countDown = null;
				svg_layout = null;
			}
			isDissmissAirDrop = true;
			return;
		}
		// The first call creates the badge; after that each tick only updates its text. Either
		// way, the next tick is queued 1 s later through message 101.
		if (countDown == null) {
			countDownTimer = countDownTimerFlag;
			countDown = new TextView(surfaceView.getContext());
			surfaceView.addView(countDown);
			// addView gave the badge RelativeLayout params because surfaceView is a
			// RelativeLayout, which is what lets this cast hold.
			LayoutParams layoutParams = (LayoutParams) countDown.getLayoutParams();
			layoutParams.width = Utils.dip2px(surfaceView.getContext(), 18);
			layoutParams.height = Utils.dip2px(surfaceView.getContext(), 16);
			countDown.setTextSize(7);
			countDown.setTextColor(Color.parseColor("#330066"));
			countDown.setBackgroundResource(R.drawable.aird_rop_timer);
			countDown.setGravity(Gravity.CENTER);

			// The left margin puts the 18 dp badge 19 dp in from the right edge, and the top sits
			// at 57% of the surface height; both rely on the surface already having been laid out.
			layoutParams.setMargins(surfaceView.getWidth() - Utils.dip2px(surfaceView.getContext(), 19), surfaceView.getHeight() * 57 / 100, 0, 0);
			countDown.setLayoutParams(layoutParams);
			countDown.setText("" + countDownTimerFlag);
			mHandler.sendEmptyMessageDelayed(101, 1000);
		} else {
			countDown.setText("" + countDownTimerFlag);
			mHandler.sendEmptyMessageDelayed(101, 1000);
		}
	}

}
