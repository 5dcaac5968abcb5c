/*
 * Runs the seat panel of a live room: four sofa seats, a horizontal list of the room's cars and,
 * when room_type is 0, the host's avatar, level and upgrade progress. Nothing is built until the
 * first showOccupySeatView call, which inflates the ViewStub, binds the views and starts two GET
 * requests, one for seat holders and one for cars. Seat clicks open a dialog prefilled with that
 * slot's count field, and confirming sends a buy request with the entered amount and the slot's
 * gid. refreshSeatPanel and refreshCarSpeace apply pushed room events to the same count fields and
 * the shared carList.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.SubPageActivity;
import com.ixvavel.sixninexiu.adapter.HorizontalListViewAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.ChatMessage;
import com.ixvavel.sixninexiu.bean.LiveCar;
import com.ixvavel.sixninexiu.bean.LiveCarResultInfo;
import com.ixvavel.sixninexiu.bean.RoomInfo;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.fragment.PersonalHomePageFragment;
import com.ixvavel.sixninexiu.fragment.ShopFragment;
import com.ixvavel.sixninexiu.lib.imageloaded.core.DisplayImageOptions;
import com.ixvavel.sixninexiu.lib.imageloaded.core.assist.ImageScaleType;
import com.ixvavel.sixninexiu.sdk.NsLive;
import com.ixvavel.sixninexiu.view.HorizontalListView;
import com.ixvavel.sixninexiu.view.MyRoundCornerProgressBar;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveOccupySeatManager implements View.OnClickListener {

	private FrameLayout headLayout1,headLayout2,headLayout3,headLayout4;
	private ImageView image1,image2,image3,image4;
	private TextView textView1,textView2,textView3,textView4;
	private ImageView sofa1,sofa2,sofa3,sofa4;
	private TextView occupy1,occupy2,occupy3,occupy4;
	private PopupWindow popupWindow;
	/**
	 * Amount prefilled in each slot's purchase dialog: the current holder's giftcount plus one, or
	 * 1 when the slot is empty; for example, a holder with giftcount 5 makes the dialog propose 6.
	 */
	private int count1 = 1,count2 = 1,count3 = 1,count4 = 1;
	/**
	 * Room id taken from RoomInfo at construction; it is sent as "rid" in the seat, car and buy
	 * requests.
	 */
	private int rid;
	private FrameLayout touchLayout;
	/**
	 * 座驾ListView
	 */
	private HorizontalListView car_listview;
	
	/**
	 * The same list instance is handed to the adapter, so refreshCarSpeace edits it in place and
	 * then notifies the adapter instead of building a new one.
	 */
	private List<LiveCar> carList = new ArrayList<LiveCar>();
	private HorizontalListViewAdapter carAdapter;
	private LinearLayout anchor_info;
	private Context mContext;
	/**
	 * 主播信息布局
	 */
	private LinearLayout ns_live_anchorinfo_layout;
	/**
	 * 沙发列表布局
	 */
	private LinearLayout ll_seat;
	private ViewStub mOccupySeatStub;	// 占座的ViewStub
	private View mOccupySeatView;	//占座的视图
	private DisplayImageOptions mOptions;	//ImageLoader的配置参数
	/**
	 * 房间类型，为 0 时显示主播信息
	 */
	private int room_type = 0;
	/**
	 * Used for the title tab animation, to switch the keyboard listener off and on around the
	 * dialog, and as the Context for resource strings in initAnchorView.
	 */
	private LiveBaseInterface fragment;
	/**
	 * 座驾、沙发按钮
	 */
	private TextView occupy_seat_button, car_space_button;

	/**
	 * Created lazily in initSeatCarDrawable the first time a tab is switched, then reused.
	 */
	private Drawable seat_normal_drawable;
	private Drawable seat_select_drawable;
	private Drawable car_normal_drawable;
	private Drawable car_select_drawable;

	/**
	 * 主播头像
	 */
	private ImageView mAnchorAvatarIv;
	/**
	 * 主播等级图标
	 */
	private ImageView mAnchorLevelLeftIv,mAnchorLevelRightIv;
	/**
	 * 主播名字
	 */
	private TextView mAnchorNameTv;
	/**
	 * 主播升级提示
	 */
	private TextView mAnchorUpLevelTv;
	/**
	 * 主播播出时间
	 */
	private TextView mAnchorPlayTimeTv;
	/**
	 * 主播升级进度
	 */
	private MyRoundCornerProgressBar mProgressBar;
	private RoomInfo mRoomInfo;

	/**
	 * Only stores state and builds image options; roomInfo must not be null, because getRid is
	 * read here. No view is touched until showOccupySeatView.
	 */
	public LiveOccupySeatManager(Context mContext,ViewStub occupySeat,
                                 RoomInfo roomInfo,LiveBaseInterface fragment,int room_type) {
		super();
		this.mContext = mContext;
		this.mOccupySeatStub = occupySeat;
		this.rid = roomInfo.getRid();
		this.mRoomInfo = roomInfo;
		this.fragment = fragment;
		this.room_type = room_type;
		// Stub, empty-URI, failure and loading images are all the same default drawable, so
		// loading an empty URI shows that default; initContent relies on this to hide some
		// avatars.
		mOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
				.showStubImage(R.drawable.family_audit_default)
				.showImageForEmptyUri(R.drawable.family_audit_default)
				.showImageOnFail(R.drawable.family_audit_default)
				.showImageOnLoading(R.drawable.family_audit_default)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}
	
	
	
	/**
	 * 调出占座位悬浮窗口，首次调用时加载布局
	 */
	public void showOccupySeatView() {
		Utils.hiddenKeyBoard(mContext);
		// A ViewStub can be inflated only once, so the null check separates the first call
		// (inflate, bind, fetch data) from later calls, which only slide the panel back in. Seat
		// and car data are therefore fetched once per manager and then kept current by the refresh
		// methods.
		if (mOccupySeatView == null) {
			mOccupySeatStub.setLayoutResource(R.layout.ns_live_room_occupy_seat);
			mOccupySeatView = mOccupySeatStub.inflate();
			findViewByNickName(mOccupySeatView);
		} else {
			mOccupySeatView.startAnimation( AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
			mOccupySeatView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏占座位悬浮窗口
	 * 
	 * @return
	 */
	public boolean goneOccupySeatView() {
		// Returns true only when a visible panel was actually hidden, so the caller can tell
		// whether this call did anything.
		if (mOccupySeatView != null
				&& mOccupySeatView.getVisibility() == View.VISIBLE) {
			mOccupySeatView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out));
			mOccupySeatView.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
	/**
	 * Binds every view, attaches listeners, chooses the anchor section by room_type and starts
	 * both network loads, so it must run exactly once, right after inflation. Note that sofaN
	 * fields bind the imageN ids and imageN fields bind the headN ids.
	 */
	private void findViewByNickName(View rootview) {
		ns_live_anchorinfo_layout = (LinearLayout) rootview.findViewById(R.id.ns_live_anchorinfo_layout);
		ll_seat = (LinearLayout) rootview.findViewById(R.id.ll_seat);
		car_listview = (HorizontalListView) rootview.findViewById(R.id.car_listview);
		touchLayout = (FrameLayout) rootview.findViewById(R.id.interception_touch);
		sofa1 = (ImageView)rootview.findViewById(R.id.image1);
		sofa2 = (ImageView)rootview.findViewById(R.id.image2);
		sofa3 = (ImageView)rootview.findViewById(R.id.image3);
		sofa4 = (ImageView)rootview.findViewById(R.id.image4);
		textView1 = (TextView)rootview.findViewById(R.id.name1);
		textView2 = (TextView)rootview.findViewById(R.id.name2);
		textView3 = (TextView)rootview.findViewById(R.id.name3);
		textView4 = (TextView)rootview.findViewById(R.id.name4);
		occupy1 = (TextView)rootview.findViewById(R.id.occupy1);
		occupy2 = (TextView)rootview.findViewById(R.id.occupy2);
		occupy3 = (TextView)rootview.findViewById(R.id.occupy3);
		occupy4 = (TextView)rootview.findViewById(R.id.occupy4);
		image1 = (ImageView)rootview.findViewById(R.id.head1);
		image2 = (ImageView)rootview.findViewById(R.id.head2);
		image3 = (ImageView)rootview.findViewById(R.id.head3);
		image4 = (ImageView)rootview.findViewById(R.id.head4);
		headLayout1 = (FrameLayout)rootview.findViewById(R.id.layout1);
		headLayout2 = (FrameLayout)rootview.findViewById(R.id.layout2);
		headLayout3 = (FrameLayout)rootview.findViewById(R.id.layout3);
		headLayout4 = (FrameLayout)rootview.findViewById(R.id.layout4);
		// Same id as ns_live_anchorinfo_layout, so both fields point at one view; its click opens
		// the host's home page in onClick.
		anchor_info = (LinearLayout)rootview.findViewById(R.id.ns_live_anchorinfo_layout);
		
		/**
		 * 监听事件
		 */
		touchLayout.setOnClickListener(this);
		occupy1.setOnClickListener(this);
		occupy2.setOnClickListener(this);
		occupy3.setOnClickListener(this);
		occupy4.setOnClickListener(this);
		headLayout1.setOnClickListener(this);
		headLayout2.setOnClickListener(this);
		headLayout3.setOnClickListener(this);
		headLayout4.setOnClickListener(this);
		anchor_info.setOnClickListener(this);

		/**
		 * 主播处理
		 */
		mAnchorAvatarIv = (ImageView) rootview.findViewById(R.id.iv_anchor_avatar);
		mAnchorLevelLeftIv = (ImageView) rootview.findViewById(R.id.iv_anchor_level);
		mAnchorLevelRightIv = (ImageView) rootview.findViewById(R.id.iv_anchor_level_next);
		mAnchorNameTv = (TextView) rootview.findViewById(R.id.tv_anchor_name);
		mAnchorUpLevelTv = (TextView) rootview.findViewById(R.id.tv_progress_tips);
		mAnchorPlayTimeTv = (TextView) rootview.findViewById(R.id.tv_anchor_play_time);
		mProgressBar = (MyRoundCornerProgressBar) rootview.findViewById(R.id.pb_anchor_uplevel_progress);

		/**
		 * 座驾、沙发按钮
		 */
		occupy_seat_button = (TextView) rootview.findViewById(R.id.occupy_seat_button);
		car_space_button = (TextView) rootview.findViewById(R.id.car_space_button);
		
		occupy_seat_button.setOnClickListener(this);
		car_space_button.setOnClickListener(this);
		
		/**
		 * 座驾点击事件
		 */
		car_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				// Logged-in users act only on the position equal to carList.size(), one past the
				// last car, which opens the shop page with toPage 2; taps on the cars themselves
				// do nothing.
				if ( NsApp.mAccountManager.isUserLogin()){
					if (postion == carList.size()){  //最后一项进入商城
						Intent intent = new Intent(mContext, SubPageActivity.class);
					    intent.putExtra("CLASSFRAMENT",ShopFragment.class);
					    Bundle bundle = new Bundle();
					    bundle.putInt("toPage", 2);
					    intent.putExtras(bundle);
						mContext.startActivity(intent);
					}
				} else {
					// Without a login, the host app's login listener is called when one is set;
					// otherwise only a toast is shown.
					if (NsLive.loginListener != null) {
						NsLive.loginListener.stratLogin();
					} else {
						MyToast.makeToastMiddle(mContext, "调起合作方登录");
					}
				}
			}
		});


		/**
		 * 是否显示主播信息
		 */
		if (room_type == 0){
			ns_live_anchorinfo_layout.setVisibility(View.VISIBLE);
			initAnchorView();
		}else {
			ns_live_anchorinfo_layout.setVisibility(View.GONE);
		}
		
		/**
		 * 沙发请求网络之后显示
		 */
		initContent();
		
		/**
		 * 初始化车的信息
		 */
		initCarData();

	}

	/**
	 * setCompoundDrawables draws with the drawable's current bounds, so each one gets bounds from
	 * its minimum size here; without them the icons would have zero size.
	 */
	private void initSeatCarDrawable() {
		seat_normal_drawable = mContext.getResources().getDrawable(
                R.drawable.seat_normal);
		seat_normal_drawable.setBounds(0, 0, seat_normal_drawable
				.getMinimumWidth(), seat_normal_drawable.getMinimumHeight());
		int height = seat_normal_drawable.getMinimumHeight();

		seat_select_drawable = mContext.getResources().getDrawable(
                R.drawable.seat_selector);
		seat_select_drawable.setBounds(0, 0, seat_select_drawable
				.getMinimumWidth(), seat_select_drawable.getMinimumHeight());
		height = seat_select_drawable.getMinimumHeight();

		car_normal_drawable = mContext.getResources().getDrawable(
                R.drawable.car_space_normal);
		car_normal_drawable.setBounds(0, 0, car_normal_drawable
				.getMinimumWidth(), car_normal_drawable.getMinimumHeight());
		height = car_normal_drawable.getMinimumHeight();

		car_select_drawable = mContext.getResources().getDrawable(
                R.drawable.car_space_selector);
		car_select_drawable.setBounds(0, 0, car_select_drawable
				.getMinimumWidth(), car_select_drawable.getMinimumHeight());
		height = car_select_drawable.getMinimumHeight();
	}

	/**
	 * type 0 selects the seat tab and 1 the car tab, setting the text color, the top icon and
	 * which panel is visible; any other value leaves both buttons unselected and both panels
	 * invisible.
	 */
	private void changeViewData(int type) {
		if (mContext == null) {
			return;
		}

		occupy_seat_button
				.setTextColor(type == 0 ? mContext.getResources().getColor(
                        R.color.live_chat_username) : mContext.getResources()
						.getColor(R.color.ns_live_guard_border_color));
		car_space_button
				.setTextColor(type == 1 ? mContext.getResources().getColor(
                        R.color.live_chat_username) : mContext.getResources()
						.getColor(R.color.ns_live_guard_border_color));
		
		// Builds the four icons on first use, before they are assigned to the buttons.
		if(seat_normal_drawable == null || seat_select_drawable == null ||
				car_normal_drawable == null || car_select_drawable == null){
			initSeatCarDrawable();
		}
		
		occupy_seat_button.setCompoundDrawables(null, type == 0 ? seat_select_drawable : seat_normal_drawable, null, null);
		car_space_button.setCompoundDrawables(null, type == 1 ? car_select_drawable : car_normal_drawable, null,null);

		// 显示沙发还有车位图
		ll_seat.setVisibility(type == 0 ? View.VISIBLE : View.INVISIBLE);
		car_listview.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 初始化主播信息
	 */
	private void initAnchorView() {
		// Needs fragment for the string context and mRoomInfo for every value shown.
		if (fragment != null && mRoomInfo != null){
			NsApp.displayImage(mAnchorAvatarIv,mRoomInfo.getHeadimage());
			setHostLevel(mRoomInfo.getCreditlevel());
			setHostProgress(mRoomInfo.getCredit());
			String time;
            NSLog.e("time = " + mRoomInfo.getOpentime());
			// getOpentime must not return null; an empty string is shown as "--:--".
			time = mRoomInfo.getOpentime().equals("")?"--:--":mRoomInfo.getOpentime();
			String text = fragment.getContext().getResources()
					.getString(R.string.anchor_play_time,time);
			mAnchorPlayTimeTv.setText(text);
			mAnchorNameTv.setText(mRoomInfo.getNickname());
		}
	}


	/**
	 * 设置主播等级
	 *
	 * @param level
	 */
	public void setHostLevel(int level) {
		// Returns quietly when called before the panel has been inflated.
		if (mAnchorLevelLeftIv == null || mAnchorLevelRightIv == null){
			return;
		}
		String lvlStr = "" + level;
		Utils.setHostLevel(lvlStr, mAnchorLevelLeftIv);
		// The left icon shows the current level and the right icon the next one; level 12 shows
		// icons for "12" and "13".
		int plusStr = level + 1;
		String key = "" + plusStr;
		Utils.setHostLevel(key, mAnchorLevelRightIv);
	}

	/**
	 * 设置升级进度
	 *
	 * @param credit
	 */
	public void setHostProgress(String credit) {
		// Remaining and finished credit are both derived from the same credit string; the tip text
		// is set even when the progress bar is missing.
		long remainCredit = Utils.getRemainCredit(credit);
		long finishCredit = Utils.getFinishCredit(credit);
		if (mAnchorUpLevelTv != null) {
			mAnchorUpLevelTv.setText("升级还差" + remainCredit + "九币");
		}
        if (mProgressBar == null){
            return;
        }
		long allCredit = remainCredit + finishCredit;
		// Guards the division: with zero total credit the progress bar keeps its previous value.
		if (allCredit > 0) {
			// The division is done in long arithmetic before conversion to float, so it truncates:
			// finished 250 and remaining 750 give 25000 / 1000 = 25, and 1 of 3 gives 33.
			float f = finishCredit * 100 / allCredit;
			mProgressBar.setProgress((int) f);
		}
	}


	/**
	 * 初始化沙发图
	 */
	private void initContent() {
		// Loads the current holder of each of the four seats. URL encoding is switched off on the
		// client before every request in this class.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		client.get("http://api.liveroom.example/room/getSeatUser", params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] arg1, String arg2,Throwable arg3) {
				MyToast.MakeToast(mContext, "网络连接超时,请重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String content) {
				if (content != null) {
					try {
						JSONObject object = new JSONObject(content);
						String code = object.optString("code");
						// The response's code is compared as a string; any value other than "200"
						// only shows a failure toast and leaves the seats unchanged.
						if ("200".equals(code)) {
							occupy1.setOnClickListener(LiveOccupySeatManager.this);
							occupy2.setOnClickListener(LiveOccupySeatManager.this);
							occupy3.setOnClickListener(LiveOccupySeatManager.this);
							occupy4.setOnClickListener(LiveOccupySeatManager.this);
							headLayout1.setOnClickListener(LiveOccupySeatManager.this);
							headLayout2.setOnClickListener(LiveOccupySeatManager.this);
							headLayout3.setOnClickListener(LiveOccupySeatManager.this);
							headLayout4.setOnClickListener(LiveOccupySeatManager.this);
							JSONObject json = object.optJSONObject("data");
							// Keys 2000018 to 2000021 fill slots 1 to 4, and the same numbers are
							// later sent as the gid for those slots. A present key sets the name,
							// the avatar and the count; a missing key hides the name and resets
							// the count to 1, leaving the avatar as it was.
							if (json != null && json.has("2000018")){
								JSONObject jsonObject = json.optJSONObject("2000018");
								textView1.setText(jsonObject.getString("srcnickname"));
                                // When srcUidStatus is 1 an empty URI is loaded, so the default
                                // image from mOptions appears instead of the holder's avatar.
                                if (jsonObject.getInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image1, mOptions);
                                } else {
                                    NsApp.mImageLoader.displayImage(jsonObject.getString("srcheadimage120"), image1, mOptions);
                                }
								// optInt yields 0 for a missing giftcount, which gives a count of
								// 1. getString and getInt, by contrast, throw on missing fields;
								// the catch below then stops processing, and later slots keep
								// their old state.
								count1 = jsonObject.optInt("giftcount") + 1;
							} else {
								textView1.setVisibility(View.INVISIBLE);
								count1 = 1;
							}
							if (json != null && json.has("2000019")){
								JSONObject jsonObject = json.optJSONObject("2000019");
								textView2.setText(jsonObject.getString("srcnickname"));
								if (jsonObject.getInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image2, mOptions);
                                } else {
                                    NsApp.mImageLoader.displayImage(jsonObject.getString("srcheadimage120"), image2, mOptions);
                                }
								count2 = jsonObject.optInt("giftcount") + 1;
							} else {
								textView2.setVisibility(View.INVISIBLE);
								count2 = 1;
							}
							if (json != null && json.has("2000020")){
								JSONObject jsonObject = json.optJSONObject("2000020");
								textView3.setText(jsonObject.getString("srcnickname"));
                                if (jsonObject.getInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image3, mOptions);
                                } else {
                                    NsApp.mImageLoader.displayImage(jsonObject.getString("srcheadimage120"), image3, mOptions);
                                }
								count3 = jsonObject.optInt("giftcount") + 1;
							} else {
								textView3.setVisibility(View.INVISIBLE);
								count3 = 1;
							}
							if (json != null && json.has("2000021")){
								JSONObject jsonObject = json.optJSONObject("2000021");
								textView4.setText(jsonObject.getString("srcnickname"));
                                if (jsonObject.getInt("srcUidStatus") == 1) {
                                    NsApp.mImageLoader.displayImage("", image4, mOptions);
                                } else {
                                    NsApp.mImageLoader.displayImage(jsonObject.getString("srcheadimage120"), image4, mOptions);
                                }
								count4 = jsonObject.optInt("giftcount") + 1;
							} else {
								textView4.setVisibility(View.INVISIBLE);
								count4 = 1;
							}
						} else {
							MyToast.MakeToast(mContext, "初始化沙发信息失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
	}
	
	/**
	 * 初始化车的数据
	 */
	private void initCarData(){
		// Loads the cars currently in the room into carList.
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		client.get("http://api.liveroom.example/room/getRoomCar", params,new BaseJsonHttpResponseHandler<LiveCarResultInfo>(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2,LiveCarResultInfo info) {
				if (info != null && info.getData() != null) {
					// A successful response replaces the whole list, including any cars that
					// refreshCarSpeace added before it arrived.
					carList.clear();
					// 隐身的座驾只保留主播自己的
					for (LiveCar car : info.getData()) {
						// Cars flagged with stealthCard 1 are kept only when they belong to the
						// host (artistuid); all other cars are kept.
						if (car.getStealthCard() != 1) {
							carList.add(car);
						} else {
							if (car.getUid() == mRoomInfo.getArtistuid()) {
								carList.add(car);
							}
						}
					}
					// A new adapter is built on every successful load, wrapping carList itself, so
					// later in-place edits and notifications reach it.
					carAdapter = new HorizontalListViewAdapter(mContext, carList, R.color.ns_live_big_car_color);
					car_listview.setAdapter(carAdapter);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable arg2, String arg3, LiveCarResultInfo info) {
				MyToast.MakeToast(mContext, "网络连接超时，请重试");	
			}

			@Override
			protected LiveCarResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				Log.i("LiveOccupySeatManager", "rawJsonData  ==  "+rawJsonData);
				LiveCarResultInfo info = null;
				Gson gson = new GsonBuilder().create();
				try {
					info = gson.fromJson(rawJsonData, LiveCarResultInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
					MyToast.MakeToast(mContext, "数据解析异常，请重试");
				}
				return info;
			}});
	}
	
	
	@Override
	public void onClick(View v) {
		// Each slot's name button and avatar frame share one branch, which passes that slot's
		// count and key to showDialog. Slot 1 returns without prompting a login when no user is
		// signed in, while slots 2 to 4 start the login flow.
		if (v.getId() == R.id.occupy1 || v.getId() == R.id.layout1) {
			if (NsApp.mUserBase == null) {
				return;
			}
			showDialog(count1,2000018);
		} else if (v.getId() == R.id.occupy2 || v.getId() == R.id.layout2) {
			if (NsApp.mUserBase == null) {
				Utils.startLogin((Activity)mContext,
						NsApp.applicationContext.getResources().getString(R.string.live_login_seat));
				return;
			}
			showDialog(count2,2000019);
		} else if (v.getId() == R.id.occupy3 || v.getId() == R.id.layout3) {
			if (NsApp.mUserBase == null) {
				Utils.startLogin((Activity)mContext,
						NsApp.applicationContext.getResources().getString(R.string.live_login_seat));
				return;
			}
			showDialog(count3,2000020);
		} else if (v.getId() == R.id.occupy4 || v.getId() == R.id.layout4) {
			if (NsApp.mUserBase == null) {
				Utils.startLogin((Activity)mContext,
						NsApp.applicationContext.getResources().getString(R.string.live_login_seat));
				return;
			}
			showDialog(count4,2000021);
		} else if (v.getId() == R.id.interception_touch) {
			// The full-panel interception layer forwards its taps to the fragment's title tab
			// animation.
			fragment.startTitleTabAnim();
		} else if (v.getId() == R.id.occupy_seat_button) {
			if (NsApp.mUserBase == null) {
				Utils.startLogin((Activity)mContext,
						NsApp.applicationContext.getResources().getString(R.string.live_login_seat));
				return;
			}
			// Both tab buttons require a signed-in user before changeViewData switches panels.
			changeViewData(0);
		} else if(v.getId() == R.id.car_space_button){
			if (NsApp.mUserBase == null) {
				Utils.startLogin((Activity)mContext,
						NsApp.applicationContext.getResources().getString(R.string.live_login_car));
				return;
			}
			changeViewData(1);
			changeViewData(1);
		}else if(v.getId() == R.id.ns_live_anchorinfo_layout){
			// Opens the host's personal home page, passing the host uid as a string.
			Intent intent = new Intent(mContext, SubPageActivity.class);
	        intent.putExtra("CLASSFRAMENT",PersonalHomePageFragment.class);
	        Bundle bundle = new Bundle();
	        bundle.putString("uid", "" + mRoomInfo.getArtistuid());
	        intent.putExtras(bundle);
			mContext.startActivity(intent);
		}
	}


	/**
	 * Callers check that NsApp.mUserBase is set before getting here, because its token is read
	 * without a check. The amount and gid are sent as decimal strings.
	 */
	private void occupySeat(long number, int gid) {
		NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
		client.setURLEncodingEnabled(false);
		NSRequestParams params = new NSRequestParams();
		params.put("rid", rid);
		params.put("count", "" + number);
		params.put("gid", "" + gid);
		params.put("token", NsApp.mUserBase.getToken());
		client.get("https://api.liveroom.example/send/buySeat", params,new TextHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] arg1, String arg2,Throwable arg3) {
				MyToast.MakeToast(mContext, "网络连接超时,请重试");
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,String content) {
				if (content != null) {
					try {
						JSONObject object = new JSONObject(content);
						String code = object.optString("code");
						// Code 200 shows success, 4601 says there are not enough sofas, 4202 opens
						// the buy window, and anything else shows a retry toast. This callback
						// changes no seat view; seats change through refreshSeatPanel.
						if ("200".equals(code)) {
							MyToast.MakeToast(mContext, "抢座成功");
						} else if ("4601".equals(code)) {
							MyToast.MakeToast(mContext, "沙发数量不足");
						} else if ("4202".equals(code)) {
							MyDialogs.showBuyWindow(mContext);
						}else{
							MyToast.MakeToast(mContext, "抢座失败，请重试");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	
	
	/**
	 * 当有人占座成功后，刷新占座界面
	 * 
	 * @param gid
	 * @param nickName
	 * @param rightHeadImgUrl
	 * @param giftCount
	 */
	public void refreshSeatPanel(int gid, String nickName,
			String rightHeadImgUrl, int giftCount) {
		// Gids outside 2000018 to 2000021 are ignored. Views are touched only once they exist, but
		// the count is updated in either case; for example, giftCount 9 makes the next dialog for
		// that slot propose 10.
		switch (gid) {
		case 2000018:
			if (textView1 != null && image1 != null) {
				textView1.setVisibility(View.VISIBLE);
				textView1.setText(nickName);
				NsApp.mImageLoader.displayImage(rightHeadImgUrl, image1, mOptions);
				// Switches the sofa icon to the occupied drawable and makes the name visible again
				// after initContent may have hidden it.
				sofa1.setImageResource(R.drawable.ns_live_seat);
			}
			count1 = giftCount + 1;
			break;
		case 2000019:
			if (textView2 != null && image2 != null) {
				textView2.setVisibility(View.VISIBLE);
				textView2.setText(nickName);
				NsApp.mImageLoader.displayImage(rightHeadImgUrl, image2, mOptions);
				sofa2.setImageResource(R.drawable.ns_live_seat);
			}
			count2 = giftCount + 1;
			break;
		case 2000020:
			if (textView3 != null  && image3 != null) {
				textView3.setVisibility(View.VISIBLE);
				textView3.setText(nickName);
				NsApp.mImageLoader.displayImage(rightHeadImgUrl, image3, mOptions);
				sofa3.setImageResource(R.drawable.ns_live_seat);
			}
			count3 = giftCount + 1;
			break;
		case 2000021:
			if (textView4 != null && image4 != null) {
				textView4.setVisibility(View.VISIBLE);
				textView4.setText(nickName);
				NsApp.mImageLoader.displayImage(rightHeadImgUrl, image4, mOptions);
				sofa4.setImageResource(R.drawable.ns_live_seat);
			}
			count4 = giftCount + 1;
			break;
		}
	}
	
	
	/**
	 * 有人上车
	 * @param flag 0表示上车，1表示下车
	 * @param message	消息
	 */
	public void refreshCarSpeace(int flag,ChatMessage message){
		// For flag 0, a car is added only when the message carries a nonzero carId and no car in
		// the list has the same uid, so repeated entries by one user add a single car.
		boolean exit = false;
		if (flag == 0) {// 进入房间
			if (message != null && message.getCarId() != 0) {
				Log.i("LiveOccupySeatManager", "进房有座驾  "+message.toString());
				for (int i = 0; i < carList.size(); i++) {
					if (message.getUid() == carList.get(i).getUid()) {
						exit = true;
						break;
					}
				}
				if (!exit) {
					LiveCar car = new LiveCar();
					car.setCarId(message.getCarId());
					car.setUid(message.getUid());
					car.setCarName(message.getCarName());
					car.setNickname(message.getNickname());
					carList.add(car);
					// Until initCarData has created the adapter, the new car stays only in
					// carList, and a later successful load clears the list and refills it.
					if (carAdapter != null) {
						carAdapter.notifyDataSetInvalidated();
						carAdapter.notifyDataSetChanged();
					}
				}
			}
		
		} else if (flag == 1) {// 离房
			// Flag 1 needs a non-null message; it removes the first car whose uid matches, does
			// nothing when none matches, and any other flag value is ignored.
			Log.i("LiveOccupySeatManager", "离房  " + message.toString());
			for (int i = 0; i < carList.size(); i++) {
				if (message.getUid() == carList.get(i).getUid()) {
					carList.remove(i);
					break;
				}
			}
			if (carAdapter != null) {
				carAdapter.notifyDataSetChanged();
			} 
		}
	}
	
	
	/**
	 * Turns the fragment's keyboard listener off while the dialog is open; cancel, confirm and
	 * dismiss each turn it back on. mContext must be an Activity, because it is cast to one here.
	 */
	private void showDialog(int count,int gid) {
		fragment.isOnkeyBoradListener(false);
		final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.CustomBgTransparentDialog).create();
		LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
		dialog.setView(inflater.inflate(R.layout.ns_live_occupy_seat_dialog, null));
		dialog.show();
		Window window = dialog.getWindow();
		// Two inflations happen: the one passed to setView is replaced by this view through
		// setContentView below, and only this view's EditText and buttons are wired.
		View view = LayoutInflater.from(mContext).inflate(R.layout.ns_live_occupy_seat_dialog, null);
		final EditText editText = (EditText)view.findViewById(R.id.eidt);

		// 对话框宽度为屏幕宽度的 80%
		WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is four fifths of the display width: 1080 px gives 108 × 8 = 864 px.
		lp.width = (int) ((display.getWidth() / 10.0f) * 8);
		dialog.getWindow().setAttributes(lp);

		window.setContentView(view);

		// The field is prefilled with the slot's count, and the title shows the same number.
		editText.setText(count + "");
		editText.setFocusableInTouchMode(true );
		TextView title = (TextView)view.findViewById(R.id.title);
		TextView cancel = (TextView)view.findViewById(R.id.cancel);
		TextView confirm = (TextView)view.findViewById(R.id.confirm);
		String text = mContext.getResources().getString(R.string.occupy_seat_tips, count + "");
		title.setText(text);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					fragment.isOnkeyBoradListener(true);
				}
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field only shows a toast and keeps the dialog open.
				if(!Utils.isNotEmptyString(editText.getText().toString())){
					Utils.MakeToast("请输入数字");
					return;
				}
				if (dialog != null) {
					fragment.isOnkeyBoradListener(true);
					dialog.dismiss();
				}
				// What gets sent is the amount typed in the field, not the prefilled count,
				// together with this slot's gid.
				occupySeat(Long.valueOf(editText.getText().toString()),gid);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (fragment != null) {
					fragment.isOnkeyBoradListener(true);
				}
			}
		});
	}

}
