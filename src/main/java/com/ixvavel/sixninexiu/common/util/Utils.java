/*
 * Static helpers shared by the live module: toasts and login, opening rooms, level and badge
 * lookups from fixed threshold and icon tables, click throttles held in static timestamps,
 * dialogs, keyboard control, and a blocking file download into the module cache directory.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixvavel.sixninexiu.activity.MBLiveRoomActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.HtmlUserInfo;
import com.ixvavel.sixninexiu.fragment.MBLiveFragment;
import com.ixvavel.sixninexiu.game.GameCenterHelper;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.nineshow.nineshowsdk.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 直播模块的公共工具方法。
 */
public class Utils {

	/** 省级行政区名称与编号（GB/T 2260 的前两位），同城页按编号查询。 */
	private static final String[] PROVINCE_NAMES = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门" };
	/**
	 * Kept index-aligned with PROVINCE_NAMES: the name at position i maps to the number at
	 * position i.
	 */
	private static final int[] PROVINCE_IDS = { 11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82 };

	public static void MakeToast(String msg) {
		MyToast.MakeToast(NsApp.applicationContext, msg);
	}

	/** 弹出软键盘。 */
	public static void showKeyBoard(Context context) {
		android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(android.view.inputmethod.InputMethodManager.SHOW_FORCED, 0);
		}
	}

	/** 毫秒时间写成“年-月-日 时:分”。 */
	public static String formatWithMillisecond(long millis) {
		// Uses the device's default time zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date(millis));
	}

	/** 剩余秒数写成“时:分:秒”，例如 3725 为 01:02:05。 */
	public static String countDownTimePRCFormat(long seconds) {
		// Negative input prints 00:00:00; hour counts above 99 simply print more digits.
		long s = Math.max(0, seconds);
		return String.format(java.util.Locale.CHINA, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** 文字 text 按 view 的字体画出的宽度（像素）。 */
	public static int getTextViewLength(android.widget.TextView view, String text) {
		return (int) view.getPaint().measureText(text == null ? "" : text);
	}

	public static boolean isNotEmptyString(String str) {
		return str != null && str.trim().length() > 0;
	}

	/** 大陆手机号码：1 开头的 11 位数字。 */
	public static boolean isMobileNO(String mobile) {
		// The second digit must be 3 to 9, so "12345678901" is rejected.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/**
	 * 退出直播账号：清除当前用户和保存的账号。
	 */
	public static void logout() {
		NsApp.mUserBase = null;
		if (NsApp.mAccountManager != null) {
			NsApp.mAccountManager.clearAccount();
		}
	}

	/**
	 * 省份名称（可带“省”“市”“自治区”等）转成编号；为空或不认识时按北京处理。
	 */
	public static int dealAddress(String address) {
		if (!TextUtils.isEmpty(address)) {
			for (int i = 0; i < PROVINCE_NAMES.length; i++) {
				// Prefix match in table order, so "内蒙古自治区" returns 15 and "广东省" returns 44;
				// anything unmatched falls through to 11.
				if (address.startsWith(PROVINCE_NAMES[i])) {
					return PROVINCE_IDS[i];
				}
			}
		}
		return PROVINCE_IDS[0];
	}

	/**
	 * 城市选择页列出的省份名称。
	 */
	public static String[] getProvinceNames() {
		// Returns a new array, so callers cannot change the table.
		return PROVINCE_NAMES.clone();
	}

	/**
	 * 今天的日期，格式 yyyy-MM-dd。
	 */
	public static String refFormatNowDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	public static void storeSharedPreferences(Context context, String fileName, String key, String value) {
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		sp.edit().putString(key, value).apply();
	}

	/**
	 * 建一个加载中的对话框（不显示，由调用方 show）。
	 */
	public static Dialog showProgressDialog(Context context, String msg, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 24dp at density 1.5 is 36 + 0.5, which truncates to 36.
		return (int) (dp * scale + 0.5f);
	}

	public static void hiddenKeyBoard(Context context) {
		// Only an Activity can report its focused view, so other contexts are ignored.
		if (!(context instanceof Activity)) {
			return;
		}
		View focus = ((Activity) context).getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * 需要登录：宿主设置了登录监听时交给宿主，否则打开模块自己的登录页。
	 */
	public static void startLogin(Activity activity, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			MakeToast(msg);
		}
		// The toast is shown first; then the host app's listener, when set, takes the place of the
		// module's own login page.
		if (NsLive.loginListener != null) {
			NsLive.loginListener.stratLogin();
		} else if (activity != null) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		}
	}

	/**
	 * 进入某个直播间。
	 * @param roomType 房间类型
	 * @param rid 房间号
	 * @param isPlay 1 为进入后直接播放
	 * @param from 来源，可为空
	 */
	public static void openLiveRoom(Context context, int roomType, String rid, int isPlay, String from) {
		AnchorInfo anchor = new AnchorInfo();
		try {
			// A non-numeric room number shows a toast and opens nothing.
			anchor.setRid(Integer.parseInt(rid));
		} catch (NumberFormatException e) {
			MakeToast("房间号错误");
			return;
		}
		anchor.setRoomType(roomType);
		openLiveRoom(context, anchor);
	}

	/**
	 * 进入主播的直播间：anchor 作为 "mb_anchor" 放在 "bundle" 里交给直播间。
	 */
	public static void openLiveRoom(Context context, AnchorInfo anchor) {
		if (context == null || anchor == null) {
			return;
		}
		Intent intent = new Intent(context, MBLiveRoomActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mb_anchor", anchor);
		intent.putExtra("bundle", bundle);
		intent.putExtra(MBLiveRoomActivity.CLASSFRAMENT, MBLiveFragment.class);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MakeToast("暂时无法进入直播间");
		}
	}

	/** 提示对话框的确定与取消。 */
	public interface CustomDialogListenner {
		void confirm(String returnObj);

		void cancle();
	}

	/** 财富等级的门槛：达到 WEALTH_LEVELS[i] 即为 i 级。 */
	private static final long[] WEALTH_LEVELS = { 0, 1, 1000, 5000, 15000, 30000, 60000, 100000, 200000, 400000, 700000,
			1000000, 1500000, 2000000, 3000000, 5000000, 8000000, 12000000, 20000000, 30000000, 50000000 };
	/** 主播（魅力）等级的门槛。 */
	private static final long[] CREDIT_LEVELS = { 0, 1, 2000, 10000, 30000, 80000, 150000, 300000, 600000, 1000000,
			2000000, 4000000, 8000000 };
	/** 从这个财富等级起算作富豪（进场欢迎语不同）。 */
	private static final int RICH_LEVEL = 10;

	private static final int[] USER_LEVEL_ICONS = { R.drawable.ns_level_user_1, R.drawable.ns_level_user_2,
			R.drawable.ns_level_user_3, R.drawable.ns_level_user_4, R.drawable.ns_level_user_5, R.drawable.ns_level_user_6 };
	private static final int[] HOST_LEVEL_ICONS = { R.drawable.ns_level_host_1, R.drawable.ns_level_host_2,
			R.drawable.ns_level_host_3, R.drawable.ns_level_host_4 };
	private static final int[] STAR_NUM_ICONS = { R.drawable.ns_star_num_1, R.drawable.ns_star_num_2,
			R.drawable.ns_star_num_3, R.drawable.ns_star_num_4, R.drawable.ns_star_num_5 };

	private static long sLastClick;
	private static long sLastDoubleClick;
	private static long sLastUpdate;

	/**
	 * 财富值对应的用户等级（0 起）。
	 */
	public static int getUserLevel(long wealth) {
		int level = 0;
		for (int i = 0; i < WEALTH_LEVELS.length; i++) {
			if (wealth >= WEALTH_LEVELS[i]) {
				level = i;
			}
		}
		return level;
	}

	/**
	 * 主播魅力值（数字文本）对应的主播等级；不是数字时为 0。
	 */
	public static int getHostLevel(String credit) {
		long value;
		try {
			// A null or non-numeric string throws a RuntimeException here and yields level 0. "
			// 2500 " trims to 2500, which meets 2000, giving level 2.
			value = Long.parseLong(credit.trim());
		} catch (RuntimeException e) {
			return 0;
		}
		int level = 0;
		for (int i = 0; i < CREDIT_LEVELS.length; i++) {
			if (value >= CREDIT_LEVELS[i]) {
				level = i;
			}
		}
		return level;
	}

	/** 主播等级图标显示在 view 上；level 为等级数字文本。 */
	public static void setHostLevel(String level, ImageView view) {
		int value;
		try {
			// Takes a level number, not a credit value. "7" selects icon 7 / 4 = 1; text that is
			// not a number selects the first icon.
			value = Integer.parseInt(level.trim());
		} catch (RuntimeException e) {
			value = 0;
		}
		view.setImageResource(getHostLevelDrawable(value));
	}

	/** 魅力值 credit 离下一主播等级还差多少。 */
	public static long getRemainCredit(String credit) {
		int level = getHostLevel(credit);
		// At the top level (12) there is nothing left to earn, so the result is 0.
		if (level + 1 >= CREDIT_LEVELS.length) {
			return 0;
		}
		try {
			// Example: for credit 2500 (level 2) the result is 10000 - 2500 = 7500. Non-numeric
			// text reaches the catch and returns CREDIT_LEVELS[1], which is 1.
			return CREDIT_LEVELS[level + 1] - Long.parseLong(credit.trim());
		} catch (RuntimeException e) {
			return CREDIT_LEVELS[1];
		}
	}

	/** 魅力值 credit 在当前主播等级里已有多少。 */
	public static long getFinishCredit(String credit) {
		int level = getHostLevel(credit);
		try {
			// Example: for credit 2500 the result is 2500 - 2000 = 500.
			return Long.parseLong(credit.trim()) - CREDIT_LEVELS[level];
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public static boolean isRich(long wealth) {
		// Level 10 begins at a wealth of 700000.
		return getUserLevel(wealth) >= RICH_LEVEL;
	}

	/**
	 * 用户等级图标：每 4 级一档。
	 */
	public static int getUserLevelDrawable(int level) {
		// Level 9 gives 9 / 4 = 2, the third icon. Level 30 gives 7, which is clamped to 5, the
		// last icon. Negative levels clamp to 0.
		int index = Math.max(0, Math.min(USER_LEVEL_ICONS.length - 1, level / 4));
		return USER_LEVEL_ICONS[index];
	}

	/**
	 * 主播等级图标：每 4 级一档。
	 */
	public static int getHostLevelDrawable(int level) {
		// Same banding over four icons: levels 12 and above all show the last one.
		int index = Math.max(0, Math.min(HOST_LEVEL_ICONS.length - 1, level / 4));
		return HOST_LEVEL_ICONS[index];
	}

	/**
	 * VIP 图标：1 为 VIP，2 为至尊 VIP，其他没有图标（0）。
	 */
	public static int getVipIdDrawable(long vipId) {
		if (vipId == 1) {
			return R.drawable.ns_vip_1;
		}
		if (vipId == 2) {
			return R.drawable.ns_vip_2;
		}
		return 0;
	}

	/**
	 * 排位段位图标；没有段位时为 -1。
	 */
	public static int getUserRankLevelId(int dan, int grade, int star) {
		if (dan <= 0 || grade <= 0) {
			return -1;
		}
		// Only dan decides the icon; grade must just be positive, and star is not read.
		return dan >= 3 ? R.drawable.ns_rank_high : R.drawable.ns_rank_low;
	}

	/**
	 * 守护图标：90003/90004 钻石守护，其他为普通守护。
	 */
	public static int getGuardLevelDrawable(long guardId, int guardLevel) {
		if (guardId == 90003 || guardId == 90004) {
			return R.drawable.ns_guard_diamond;
		}
		return R.drawable.ns_guard_normal;
	}

	/** 真爱粉等级图标。 */
	public static int getLoveFansLevelDrawable(int loveLevel) {
		return getLoveFansLeve(loveLevel, 0);
	}

	/**
	 * 真爱粉徽章底图（上面再画徽章文字）。
	 */
	public static int getLoveFansLeve(int loveLevel, int loveBadge) {
		// The icon switches at level 10; loveBadge does not change it.
		return loveLevel >= 10 ? R.drawable.ns_lovefans_badge_high : R.drawable.ns_lovefans_badge;
	}

	public static int getSignResId(String badgeId) {
		return R.drawable.ns_sign_badge;
	}

	public static int getFirstChargeResId(String badgeId) {
		return R.drawable.ns_firstcharge_badge;
	}

	public static boolean isNumeric(String text) {
		return !TextUtils.isEmpty(text) && text.matches("\\d+");
	}

	/**
	 * 是否拼音字母（徽章文字按字母排版）。
	 */
	public static boolean isPhonticName(String text) {
		return !TextUtils.isEmpty(text) && text.matches("[A-Za-z]+");
	}

	/**
	 * 把文字里符合 regex 的表情代码换成表情图片。
	 */
	public static SpannableStringBuilder getExpressionString(Context context, String text, String regex) {
		return SmileyParser.getInstance().addSmileySpans(context, text, Pattern.compile(regex));
	}

	/**
	 * 自己的昵称显示为“我”。
	 */
	public static String convertNickname(String nickname, String myNickname) {
		if (!TextUtils.isEmpty(nickname) && TextUtils.equals(nickname, myNickname)) {
			return "我";
		}
		return nickname == null ? "" : nickname;
	}

	/**
	 * 防连点：距上次被放行的点击不到 500 毫秒时返回 true（这次点击不处理）。
	 */
	public static boolean isNotClickable() {
		long now = SystemClock.uptimeMillis();
		// One static timestamp is shared by every caller, so a click on one button can block a
		// click on another. Rejected clicks do not reset it: with clicks at 0, 400 and 800 ms,
		// only 0 and 800 pass.
		if (now - sLastClick < 500) {
			return true;
		}
		sLastClick = now;
		return false;
	}

	/**
	 * 一秒内的第二次点击返回 true。
	 */
	public static boolean isFastDoubleClick() {
		long now = SystemClock.uptimeMillis();
		// Same scheme as isNotClickable with a 1000 ms window and its own timestamp.
		if (now - sLastDoubleClick < 1000) {
			return true;
		}
		sLastDoubleClick = now;
		return false;
	}

	/**
	 * 界面计数的刷新限流：距上次刷新不到 300 毫秒时返回 true（这次不刷新文字）。
	 */
	public static boolean isNotUpdaptable() {
		long now = SystemClock.uptimeMillis();
		// Same scheme with a 300 ms window, kept separate from the click timestamps.
		if (now - sLastUpdate < 300) {
			return true;
		}
		sLastUpdate = now;
		return false;
	}

	/**
	 * 语音房、手机直播等特殊房间（不发主播欢迎私信）。
	 */
	public static boolean isSpeciallyRoom(int roomType) {
		return roomType == 8 || roomType == 10 || roomType == 18 || roomType == 19;
	}

	public static boolean isGameRunning() {
		return GameCenterHelper.isGameRunning();
	}

	public static void smoothScrollToPosition(String tag, ListView listView, int position) {
		// A null list or a negative position is ignored; tag is not read.
		if (listView == null || position < 0) {
			return;
		}
		listView.smoothScrollToPosition(position);
	}

	/**
	 * 切换软键盘：显示时收起，收起时显示。
	 */
	public static void showAndHideKeyBoard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Toggles the soft keyboard: shown becomes hidden and hidden becomes shown.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean getIsScreenLandscape() {
		// Reports portrait (false) when the application context is not yet set.
		return NsApp.applicationContext != null && NsApp.applicationContext.getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 显示星星数量的数字图（1 到 5，更多按 5 显示）。
	 */
	public static void setStarNum(int starNum, ImageView view) {
		if (view == null) {
			return;
		}
		if (starNum <= 0) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		// Counts above 5 show the fifth image, so 7 gives index min(7, 5) - 1 = 4.
		view.setImageResource(STAR_NUM_ICONS[Math.min(starNum, STAR_NUM_ICONS.length) - 1]);
	}

	/**
	 * 送“神仙水”（PK 中解救主播）前的确认框。
	 */
	public static AlertDialog immortalWater(Activity activity, final View.OnClickListener confirm) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("解救主播")
				.setMessage("送出神仙水解救主播？")
				.setNegativeButton("取消", null)
				.setPositiveButton("送出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (confirm != null) {
							// The listener receives a null View, because the click comes from a
							// dialog button rather than a view.
							confirm.onClick(null);
						}
					}
				})
				.create();
		// Already shown when returned; callers may keep it to dismiss it.
		dialog.show();
		return dialog;
	}

	/**
	 * 交给活动网页的当前房间与用户。
	 */
	public static HtmlUserInfo makeHtmlInfo(String roomId) {
		HtmlUserInfo info = new HtmlUserInfo();
		info.setRid(roomId == null ? "" : roomId);
		if (NsApp.mUserBase != null) {
			info.setUid(NsApp.mUserBase.getUid());
			info.setNickname(NsApp.mUserBase.getNickname());
			info.setToken(NsApp.mUserBase.getToken());
		}
		return info;
	}

	/**
	 * 确认框：confirm / cancel 为按钮文字。
	 */
	public static void remindUserDialog(Context context, String confirm, String cancel, String msg, int type,
			final CustomDialogListenner listener) {
		if (context == null) {
			return;
		}
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.cancle();
						}
					}
				})
				.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// The confirm callback always receives null.
							listener.confirm(null);
						}
					}
				})
				.show();
	}

	public static void remindUserDialog(Context context, String msg, int type, CustomDialogListenner listener) {
		remindUserDialog(context, "确定", "取消", msg, type, listener);
	}

	/**
	 * 购买确认框：“为 XX 开通 tag，价格”。
	 */
	public static void remindShopUserDialog(Activity activity, boolean isLandscape, String title, String nickname,
			String price, String tag, String extra, CustomDialogListenner listener) {
		// Only the tag "diamond" picks the diamond wording; any other tag reads as the normal
		// guard.
		String kind = "diamond".equals(tag) ? "钻石守护" : "普通守护";
		String msg = "为主播 " + nickname + " 开通" + kind + "\n" + price;
		remindUserDialog(activity, "确定", "取消", msg, 0, listener);
	}

	/**
	 * 让弹窗可以盖住状态栏（全屏直播间里从顶部铺满）。
	 */
	public static void fitPopupWindowOverStatusBar(boolean needFullScreen, PopupWindow popupWindow) {
		if (popupWindow == null) {
			return;
		}
		// Full-screen mode turns off clipping, and on API 22 and above also turns off decor
		// attachment, so the popup can extend over the status bar.
		popupWindow.setClippingEnabled(!needFullScreen);
		if (Build.VERSION.SDK_INT >= 22) {
			popupWindow.setAttachedInDecor(!needFullScreen);
		}
		if (popupWindow.getBackground() == null) {
			// A transparent background is added only when the popup has none, so an existing one
			// is kept.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}
	}

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public static String getCurrentTimeDateYMD() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/**
	 * 模块的缓存目录（礼物、座驾图片等）。
	 */
	public static File getCachDir(Context context) {
		// Falls back to internal cache when external storage is unavailable.
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, "nslive");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 下载一个文件到 dir（文件名取地址最后一段，去掉扩展名）；overwrite 为 false 时已有的文件不再下载。
	 * 在调用线程同步执行，成功返回文件，失败返回 null。
	 */
	public static File downloadFile(File dir, String url, boolean overwrite) {
		if (dir == null || TextUtils.isEmpty(url)) {
			return null;
		}
		// The last path segment without its extension names the file: a path ending in mgift12.png
		// is saved as mgift12. A name whose only dot is the first character keeps it.
		String name = url.substring(url.lastIndexOf('/') + 1);
		// 聊天列表按 mgift{gid}、car{id}（不带扩展名）找缓存的图
		if (name.lastIndexOf('.') > 0) {
			name = name.substring(0, name.lastIndexOf('.'));
		}
		File file = new File(dir, name);
		if (file.exists() && !overwrite) {
			return file;
		}
		HttpURLConnection connection = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			// The address goes through NSAsyncHttpClient.liveUrl before opening. Blocking network
			// I/O must not run on the main thread.
			connection = (HttpURLConnection) new URL(com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient.liveUrl(url)).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// A non-200 reply returns null and leaves any existing file untouched.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			in = connection.getInputStream();
			// Truncates an existing file, so with overwrite true the new download replaces it.
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return file;
		} catch (IOException e) {
			NSLog.e("Utils", "download " + url + " failed: " + e);
			if (out != null) {
				// A partly written file is deleted, so a later call does not take it as cached.
				file.delete();
			}
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
				// nothing to do
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
