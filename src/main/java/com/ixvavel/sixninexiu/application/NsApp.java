/*
 * Holds the live module's process-wide state in static fields that screens read and write
 * directly. init must run before anything that needs applicationContext. It sets up broadcasts,
 * the image loader and the account manager, restores the last saved user, and records the network
 * type, screen width and a device id. The preference helpers check for a missing context and do
 * nothing before init.
 */
package com.ixvavel.sixninexiu.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.widget.ImageView;

import com.ixvavel.sixninexiu.bean.RoomSystemMessage;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NetUtils;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播模块的全局状态：由 NsLive.initSDK 调用 init 初始化。
 * 保存应用 Context、当前直播用户、账号管理、图片加载器、网络类型等各界面共用的数据。
 */
public class NsApp {

	/** 网络类型 */
	public enum NetType {
		NONET, WIFI, MOBILE
	}

	private static final String SP_APP = "nslive_app";
	private static final String KEY_FIRST_USED = "first_used";
	private static final String KEY_ASSIGN_VER_FIRST = "assign_ver_first";

	/**
	 * Created lazily by getInstance; every other member is static.
	 */
	private static NsApp instance;

	public static Context applicationContext;
	/** 当前登录的直播用户，未登录时为 null */
	public static UserBase mUserBase;
	public static AccountManager mAccountManager;
	public static ImageLoader mImageLoader;
	/**
	 * Stays NONET until init reads the real type.
	 */
	public static NetType currentNetType = NetType.NONET;
	/** 同城页当前选择的省份名称，未选择时为 null */
	public static String province;
	/** 同城页换了城市，回到同城页时重新加载 */
	public static boolean isChangeCity = false;
	/** 设备标识，未登录时按它记录每天的签到提示 */
	public static String IMEIcode;
	public static String arAgencyAnchorAvatar;
	public static int screenWidth;
	/** 新手礼包提示本次启动已弹出的次数 */
	public static int isShowNavice = 0;
	/** 直播间是否显示首充入口（点掉首充提示后为 false） */
	public static boolean showFirstCharge = true;
	/** 是否在礼物上显示身份标识（user/getuserinfo 的 show_gift_ident） */
	public static int showGiftIdent;
	/** 收藏的斗图表情：表情 id 到图片地址 */
	public static SparseArray<String> mMineDouTuCache = new SparseArray<String>();

	private static List<String> hotWordList = new ArrayList<String>();
	private static List<RoomSystemMessage> roomSystemMessageList = new ArrayList<RoomSystemMessage>();

	private NsApp() {
	}

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized NsApp getInstance() {
		if (instance == null) {
			instance = new NsApp();
		}
		return instance;
	}

	/**
	 * 初始化：记下 Context，建立广播、图片加载和账号管理，恢复上次登录的直播用户。
	 */
	public void init(Application application) {
		// Set first because the rest of init depends on it.
		applicationContext = application.getApplicationContext();
		AppBroadcastHelper.initialize(applicationContext);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(new ImageLoaderConfiguration.Builder(applicationContext).threadPoolSize(3).build());
		// The account manager must exist before the next line restores the saved user from it.
		mAccountManager = new AccountManager(applicationContext);
		mUserBase = mAccountManager.getAccountInfo();
		currentNetType = NetUtils.getCurrentNetType(applicationContext);
		screenWidth = getScreenWidth(applicationContext);
		String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Uses a fixed id when ANDROID_ID is null or empty.
		IMEIcode = TextUtils.isEmpty(androidId) ? "nslive_device" : androidId;
	}

	/**
	 * Needs applicationContext; every caller checks it for null first.
	 */
	private static SharedPreferences appPreferences() {
		return applicationContext.getSharedPreferences(SP_APP, Context.MODE_PRIVATE);
	}

	/**
	 * 是否第一次使用（大厅第一次打开之前为 true）。
	 */
	public static boolean isFirstUsed() {
		// Before init there is no context, so first use is reported.
		if (applicationContext == null) {
			return true;
		}
		return appPreferences().getBoolean(KEY_FIRST_USED, true);
	}

	public static void setFirstUsed(boolean firstUsed) {
		if (applicationContext != null) {
			appPreferences().edit().putBoolean(KEY_FIRST_USED, firstUsed).apply();
		}
	}

	/** 一键注册的账号已绑定手机号、改过密码。 */
	public static void setOnkeyRegisterChangePwd(boolean changed) {
		if (applicationContext != null) {
			appPreferences().edit().putBoolean("onkey_register_change_pwd", changed).apply();
		}
	}

	public static void setIsAssignVerFirst(boolean isAssignVerFirst) {
		if (applicationContext != null) {
			appPreferences().edit().putBoolean(KEY_ASSIGN_VER_FIRST, isAssignVerFirst).apply();
		}
	}

	public static List<String> getHotWordList() {
		return hotWordList;
	}

	public static void setHotWordList(List<String> list) {
		// A null argument becomes a new empty list, so getHotWordList never returns null.
		// setRoomSystemMessageList does the same for its list.
		hotWordList = list == null ? new ArrayList<String>() : list;
	}

	public static List<RoomSystemMessage> sgetRoomSystemMessageList() {
		return roomSystemMessageList;
	}

	public static void setRoomSystemMessageList(List<RoomSystemMessage> list) {
		roomSystemMessageList = list == null ? new ArrayList<RoomSystemMessage>() : list;
	}

	/**
	 * 加载网络图片到 view。
	 */
	public static void displayImage(ImageView view, String url) {
		// Falls back to the loader singleton if init has not run yet.
		if (mImageLoader == null) {
			mImageLoader = ImageLoader.getInstance();
		}
		mImageLoader.displayImage(url, view);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform defines no status_bar_height dimension.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 当前用户是否充值过（不是首充用户）。
	 */
	public static boolean isCharged() {
		// No user counts as not charged; only getIsCharge() == 1 counts as charged.
		return mUserBase != null && mUserBase.getIsCharge() == 1;
	}
}
