/*
 * Shows a four-tab live hall screen. A ViewPager backed by TypePagerAdapter sits under a tab
 * strip, with a title bar holding back, personal-center and search entries, and a login banner
 * shown only while NsApp.mUserBase is null. The view tree is built once in onCreateView and kept
 * in rootView when the view is recreated; that first build also runs the daily sign-in check, the
 * app-config fetch, the user-info refresh and the runtime permission request. Results are shared
 * through static NsApp fields, written into NsApp.mUserBase and the NsApp list setters. onCreate
 * must run before onCreateView, because initTitleBar reads mConfigSpHelper.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SignActivity;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.RoomSystemMsgResultInfo;
import com.ixvavel.sixninexiu.bean.SignInfoNew;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.bean.UserInfoResult;
import com.ixvavel.sixninexiu.common.ConfigSpHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.SignUtilNew;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.login.LoginActivity;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.view.PropertiesConfig;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class LiveHallFragment extends BasePagerFragment implements View.OnClickListener {

	/**
	 * Inflated once and reused for every onCreateView call; onDestroyView detaches it from its old
	 * container so the same instance can be returned again.
	 */
	private View rootView;
	/**
	 * Login banner, toggled by onResume from NsApp.mUserBase and hidden by onReceive on the two
	 * registered broadcast actions.
	 */
	private LinearLayout login_layout;
	private ImageView login_nineshow_btn;
	private ViewPager viewPager;
	private ImageView rightBtn;
	private PagerSlidingTabStrip indicator;
	private TypePagerAdapter adapter;
	private ConfigSpHelper mConfigSpHelper;
	/**
	 * Red dot on the personal-center entry, shown while ConfigSpHelper reports first use and
	 * cleared on the first tap in onClick.
	 */
	private View mMineNewFlag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The null check makes the setup below run only on the first onCreateView; later calls
		// return the cached tree, so the sign-in check, network calls and permission request are
		// not repeated when the view is recreated.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.ns_livehall, null);
			initTitleBar();
			login_layout = (LinearLayout) rootView.findViewById(R.id.login_layout);
			login_nineshow_btn = (ImageView) rootView.findViewById(R.id.login_nineshow_btn);
			login_nineshow_btn.setOnClickListener(this);
			viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
			// With four tabs, a limit of 4 keeps the other three pages alive, so no tab page is
			// torn down while swiping.
			viewPager.setOffscreenPageLimit(4);
			indicator = (PagerSlidingTabStrip) rootView.findViewById(R.id.moretab_indicator);
			adapter = new TypePagerAdapter(getChildFragmentManager());
			viewPager.setAdapter(adapter);
			indicator.setViewPager(viewPager);
			indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.livehall_tab_text_unselected);
			indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
			indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.livehall_tab_textselect_size));
			indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				public void onPageSelected(int arg0) {
				}

				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				public void onPageScrollStateChanged(int arg0) {

				}
			});
			// Index 1 opens "热门", the second entry of TypePagerAdapter.TITLES.
			viewPager.setCurrentItem(1);
			String RCN = PropertiesConfig.getInstance().getProperty("RCN");
			// The sign-in check is skipped only when all three hold: first launch, an empty RCN
			// property and no logged-in user. Any other combination reaches isShowSign, which
			// still limits the sign screen to once per day.
			if (NsApp.isFirstUsed() && TextUtils.isEmpty(RCN) && !NsApp.mAccountManager.isUserLogin()) {
				// 不显示签到
			} else {
				isShowSign();// 是否显示签到
			}

			// Cleared after the check, so later creations no longer see first use.
			NsApp.setFirstUsed(false);
			NsApp.setIsAssignVerFirst(false);

			getRoomSystemMessage();
			getUserInfo();
			toDoAccessibility(getActivity());
		}

		return rootView;
	}

	/**
	 * 顶部titler显示
	 */
	private void initTitleBar() {
		rootView.findViewById(R.id.left_btn).setVisibility(View.GONE);
		TextView leftBtn = (TextView) rootView.findViewById(R.id.tv_left_btn);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setText(R.string.title_back);
		leftBtn.setOnClickListener(this);
		// This text replaces the R.string.title_back text set two lines above.
		leftBtn.setText("司机圈儿");
		rootView.findViewById(R.id.nineshow_logo).setVisibility(View.GONE);
		View rightLayout = rootView.findViewById(R.id.right_layout);
		rightLayout.setVisibility(View.VISIBLE);
		rightLayout.setOnClickListener(this);
		mMineNewFlag = rootView.findViewById(R.id.mine_new_flag);
		// mConfigSpHelper is assigned in onCreate, which must already have run.
		if (mConfigSpHelper.isFirstUse()) {
			mMineNewFlag.setVisibility(View.VISIBLE);
		} else {
			mMineNewFlag.setVisibility(View.GONE);
		}
		View v = rootView.findViewById(R.id.tv_search);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), SubPageActivity.class);
				// The target fragment class travels as an extra under "CLASSFRAMENT", the same key
				// startPersonalCenter uses.
				mIntent.putExtra("CLASSFRAMENT", SearchFragment.class);
				startActivity(mIntent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so a login or logout done in another screen updates the banner
		// and, when logged in, triggers a fresh user-info fetch.
		if (NsApp.mUserBase != null) {
			login_layout.setVisibility(View.GONE);
			getUserInfo();

		} else {
			login_layout.setVisibility(View.VISIBLE);
		}

	}

	public void onDestroyView() {
		super.onDestroyView();
		// Needed because onCreateView returns the same rootView; adding a view that still has a
		// parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (null != parent) {
			parent.removeView(rootView);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_left_btn) { // 返回
			if (getActivity() != null)
				getActivity().finish();
		} else if (view.getId() == R.id.right_layout) { // 个人中心
			// The red dot is cleared and first use is stored as over, whether or not the user is
			// logged in.
			if (mMineNewFlag.getVisibility() == View.VISIBLE) {
				mMineNewFlag.setVisibility(View.GONE);
				mConfigSpHelper.setIsFirstUse(false);
			}
			if (NsApp.mUserBase != null) {
				startPersonalCenter();
			} else {
				Utils.MakeToast("请先登陆");
				// startBDLoginActivity has no fallback, so without NsLive.loginListener only the
				// toast appears.
				startBDLoginActivity();
			}
		} else if (view.getId() == R.id.login_nineshow_btn) {
			// A login listener supplied through NsLive takes priority; LoginActivity is opened
			// only when none is set.
			if (NsLive.loginListener != null) {
				NsLive.loginListener.stratLogin();
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				getActivity().startActivity(intent);
			}
		}

	}

	/**
	 * getItem builds a new fragment for each call because the state adapter may destroy a page and
	 * request it again; positions follow the TITLES order.
	 */
	public class TypePagerAdapter extends FragmentStatePagerAdapter {

		private String[] TITLES = { "关注", "热门", "频道", "同城" };

		public TypePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public String[] getTITLES() {
			return TITLES;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			// Positions outside 0..3 match no case and return null.
			switch (position) {
			case 0:
				fragment = new AttentionFragment();
				break;
			case 1:
				fragment = new HotNewFragment();
				break;
			case 2:
				fragment = new ChannelFragment();
				break;
			case 3:
				Bundle bd = new Bundle();
				fragment = new CityFragment();
				// The province code is computed from NsApp.province when the page is created, so a
				// later change reaches the city tab only after the page is recreated.
				bd.putInt("province", Utils.dealAddress(NsApp.province));
				fragment.setArguments(bd);
				break;

			}
			return fragment;
		}

	}

	public void changePage(int position) {
		// Does nothing before the view exists.
		if (viewPager != null) {
			viewPager.setCurrentItem(position);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fetched here rather than in onCreateView, because initTitleBar reads it during view
		// setup.
		mConfigSpHelper = ConfigSpHelper.getInstance();
	}

	private void startPersonalCenter() {
		Intent intent = new Intent(getActivity(), SubPageActivity.class);
		intent.putExtra("CLASSFRAMENT", PersonalCenterFragment.class);
		startActivity(intent);
	}

	public void startBDLoginActivity() {
		// Does nothing when no login listener is set.
		if (NsLive.loginListener != null) {
			NsLive.loginListener.stratLogin();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	String[] permissionList = new String[] { "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
			"android.permission.READ_EXTERNAL_STORAGE" };

	/**
	 * Incremented once for each permission already granted and once for each result entry returned
	 * for request 101.
	 */
	int permissionSuccess = 0;

	/**
	 * 6.0以上系统权限获取
	 */
	public void toDoAccessibility(Activity activity) {
		List<String> mPermissionList = new ArrayList<String>();
		// Below API 23 permissions are granted at install time, so nothing is requested.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		for (int i = 0; i < permissionList.length; i++) {
			if (ContextCompat.checkSelfPermission(activity, permissionList[i]) != PackageManager.PERMISSION_GRANTED) {
				mPermissionList.add(permissionList[i]);
			} else {
				permissionSuccess++;
			}
		}
		// Example: with three of the five granted, permissionSuccess is 3, not 5, so the two
		// missing ones are copied into per and requested together.
		if (permissionSuccess != permissionList.length) {
			// 直接弹出
			String[] per = new String[mPermissionList.size()];
			for (int i = 0; i < mPermissionList.size(); i++) {
				per[i] = mPermissionList.get(i);
			}
			ActivityCompat.requestPermissions(activity, per, 101);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 101 is counted. Every result entry increments the counter, whatever
		// its grant value.
		if (requestCode == 101) {
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++) {
					permissionSuccess++;
				}
			}
		}
	}

	private void isShowSign() {
		// The preferences file is named after the username, or after NsApp.IMEIcode for guests, so
		// the once-a-day marker is kept per account.
		String username = NsApp.mUserBase != null ? NsApp.mUserBase.getUsername() : NsApp.IMEIcode;
		String date = Utils.refFormatNowDate();

		SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(username, Activity.MODE_PRIVATE);
		String value = mySharedPreferences.getString("date", "");
		// A stored date equal to today's formatted date means the flow already ran today.
		// Otherwise the sign flow starts and today's date is written under the same file name and
		// key "date" that were read.
		if (!TextUtils.isEmpty(value) && value.equals(date)) {

		} else {
			// The date is stored right after the flow starts, not after the screen opens, so a
			// failed sign-info fetch still counts as today's attempt.
			startSignActivity();
			if (NsApp.mUserBase == null) {
				Utils.storeSharedPreferences(getActivity(), NsApp.IMEIcode, "date", Utils.refFormatNowDate());
			} else {
				Utils.storeSharedPreferences(getActivity(), NsApp.mUserBase.getUsername(), "date", Utils.refFormatNowDate());
			}
		}
	}

	public void startSignActivity() {
		// The network is queried when there is no user or no cached sign data; otherwise the data
		// cached in mUserBase is used without a request.
		if (NsApp.mUserBase == null || NsApp.mUserBase.mSignDataNew == null) {
			SignUtilNew.getInstance().getSignInfo(new SignUtilNew.RequestCallBack() {

				@Override
				public void onSuccess(SignInfoNew signInfo) {
					if (null != signInfo && null != signInfo.data) {
						// The callback can arrive after the fragment has detached; without an
						// activity no intent can be built.
						if (getActivity() == null) {
							return;
						}
						if (NsApp.mUserBase != null) {
							// The result is cached for logged-in users only, so guests always
							// trigger a fetch.
							NsApp.mUserBase.mSignDataNew = signInfo.data;
						}
						// A status of 1 ends here without opening SignActivity; any other value
						// opens it with the data under "SignCellInfo". The cached branch below
						// follows the same rule.
						if (signInfo.data.getSignStatus() == 1) {
							return;
						} else {
							Intent mIntent = new Intent(getActivity(), SignActivity.class);
							Bundle mBundle = new Bundle();
							mBundle.putSerializable("SignCellInfo", signInfo.data);
							mIntent.putExtras(mBundle);
							startActivity(mIntent);
						}

					}

				}

				@Override
				public void onFailure() {

				}
			});
		} else {
			if (NsApp.mUserBase.mSignDataNew.getSignStatus() == 1) {
				return;
			} else {
				Intent mIntent = new Intent(getActivity(), SignActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("SignCellInfo", NsApp.mUserBase.mSignDataNew);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}

		}
	}

	/*
	 * 获取房间系统消息
	 */
	public void getRoomSystemMessage() {
		// A new client is made for each call. The request takes no parameters, and failures are
		// ignored.
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		NSRequestParams params = new NSRequestParams();
		String url = "https://api.liveapp.example/v2/common/appConf";
		client.get(url, params, new BaseJsonHttpResponseHandler<RoomSystemMsgResultInfo>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2, RoomSystemMsgResultInfo arg3) {
				// Only code 200 with non-null data updates NsApp. The avatar field is copied even
				// when null, while each list replaces the stored one only when non-empty, so an
				// empty list keeps the previous values.
				if (arg3 != null && arg3.getCode() == 200) {
					if (arg3.getData() != null) {
						NsApp.arAgencyAnchorAvatar = arg3.getData().getOneArAnchorImg();
						if (arg3.getData().getPriv() != null && arg3.getData().getPriv().size() > 0) {
							NsApp.setRoomSystemMessageList(arg3.getData().getPriv());
						}
						if (arg3.getData().getChatWord() != null && arg3.getData().getChatWord().size() > 0) {
							NsApp.setHotWordList(arg3.getData().getChatWord());
						}
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, RoomSystemMsgResultInfo arg4) {
			}

			@Override
			protected RoomSystemMsgResultInfo parseResponse(String arg0, boolean arg1) throws Throwable {
				// A malformed body is logged and turns into a null result, which onSuccess then
				// ignores.
				Gson gson = new GsonBuilder().create();
				RoomSystemMsgResultInfo resultInfo = null;
				try {
					resultInfo = gson.fromJson(arg0, RoomSystemMsgResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				return resultInfo;
			}
		});

	}

	public void getUserInfo() {
		// Guests have no profile to refresh.
		if (NsApp.mUserBase == null) {
			return;
		}
		NSAsyncHttpClient client = new NSAsyncHttpClient();
		// A 1000 ms timeout; a failed or slow request is dropped by the empty onFailure.
		client.setTimeout(1000);
		NSRequestParams params = new NSRequestParams();
		client.get("https://api.liveapp.example/user/getuserinfo", params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (arg2 != null) {
					Gson gson = new Gson();
					try {
						UserInfoResult banner = gson.fromJson(arg2, UserInfoResult.class);
						if (banner != null) {
							// Code 4101 carries a new token, which is stored and the profile left
							// unchanged; an empty token only shows a toast.
							if (banner.getCode() == 4101) {
								if (!TextUtils.isEmpty(banner.getData().getToken())) {
									NsApp.mAccountManager.updateAccountToken(banner.getData().getToken());
								} else {
									MyToast.MakeToast(NsApp.applicationContext, "token服务器异常");
								}
								return;
							}
							// The fields are copied into the shared NsApp.mUserBase and then
							// persisted through updateAccountInfo. The avatar is overwritten only
							// when the server sends a non-empty one.
							UserBase base = banner.getData();
							NsApp.mUserBase.setMoney(base.getMoney());
							NsApp.mUserBase.setPhone(base.getPhone());
							NsApp.mUserBase.setNickname(base.getNickname());
							if (!TextUtils.isEmpty(base.getHeadimage120())) {
								NsApp.mUserBase.setAvatarUrl120(base.getHeadimage120());
							}
							NsApp.mUserBase.setWealth(base.getWealth());
							NsApp.mUserBase.setWealthlevel(base.getWealthlevel());
							NsApp.mUserBase.setTokencoin(base.getTokencoin());

							NsApp.mUserBase.setNextlevelvalues(base.getNextlevelvalues());
							NsApp.mUserBase.setWealthlevel(base.getWealthlevel());
							NsApp.mUserBase.setSex(base.getSex());
							NsApp.mUserBase.setStealthState(base.getStealthState());
							NsApp.mUserBase.setStealthDueTime(base.getStealthDueTime());
							NsApp.mUserBase.setRid(base.getRid());
							NsApp.mUserBase.setIs_anchor(base.getIs_anchor());
							NsApp.mUserBase.setVipId(base.getVipId());
							NsApp.mUserBase.setIsCharge(base.getIsCharge());
							NsApp.mUserBase.setCredit(base.getCredit());
							NsApp.mUserBase.setIsCert(base.getIsCert());
							NsApp.mUserBase.setPictureState(base.getPictureState());
							NsApp.mUserBase.setPictureDueTime(base.getPictureDueTime());
							NsApp.mUserBase.setDt_ticket(base.getDt_ticket());

							NsApp.mAccountManager.updateAccountInfo(NsApp.mUserBase);

						}
					} catch (Exception e) {

					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {

			}

		});

	}

	@Override
	public void setBroadcastFilter(IntentFilter filter) {
		super.setBroadcastFilter(filter);
		// These two actions are the ones onReceive handles.
		filter.addAction("nslive_loginresult");
		filter.addAction("action_hotnew_canclereplace");
	}

	@Override
	public void onReceive(String action, int resultCode, Bundle bundle) {
		super.onReceive(action, resultCode, bundle);
		// Both actions hide the login banner; resultCode and bundle are not read.
		if ("nslive_loginresult".equals(action)) {
			login_layout.setVisibility(View.GONE);
		} else if ("action_hotnew_canclereplace".equals(action)) {
			login_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public String getFragmentTag() {
		return "LiveHallFragment";
	}

	@Override
	public boolean registerReceiver() {
		return true;
	}

}
