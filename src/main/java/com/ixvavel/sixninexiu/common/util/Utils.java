package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 直播模块的公共工具方法。
 */
public class Utils {

	/** 直播间界面与其中的直播页（直播间的 issue 提供）。 */
	private static final String LIVE_ROOM_ACTIVITY = "com.ixvavel.sixninexiu.activity.MBLiveRoomActivity";
	private static final String LIVE_ROOM_FRAGMENT = "com.ixvavel.sixninexiu.fragment.MBLiveFragment";

	/** 省级行政区名称与编号（GB/T 2260 的前两位），同城页按编号查询。 */
	private static final String[] PROVINCE_NAMES = { "北京", "天津", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "上海", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "重庆", "四川", "贵州", "云南", "西藏", "陕西", "甘肃", "青海", "宁夏", "新疆", "台湾", "香港", "澳门" };
	private static final int[] PROVINCE_IDS = { 11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37, 41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82 };

	public static void MakeToast(String msg) {
		MyToast.MakeToast(NsApp.applicationContext, msg);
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
		return (int) (dp * scale + 0.5f);
	}

	public static void hiddenKeyBoard(Context context) {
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
	@SuppressWarnings("unchecked")
	public static void openLiveRoom(Context context, AnchorInfo anchor) {
		if (context == null || anchor == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, LIVE_ROOM_ACTIVITY);
		Bundle bundle = new Bundle();
		bundle.putSerializable("mb_anchor", anchor);
		intent.putExtra("bundle", bundle);
		try {
			intent.putExtra("CLASSFRAMENT", (Class<?>) Class.forName(LIVE_ROOM_FRAGMENT));
		} catch (ClassNotFoundException e) {
			NSLog.e("Utils", "openLiveRoom: no " + LIVE_ROOM_FRAGMENT);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MakeToast("暂时无法进入直播间");
		}
	}
}
