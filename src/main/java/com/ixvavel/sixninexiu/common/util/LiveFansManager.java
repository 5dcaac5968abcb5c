/*
 * Shows a room's fan ranking panel through one shared manager that initFansManager must configure
 * before showLiveFansView is called. The first show inflates the view stub, finds the tab and
 * pager views through the context cast to an Activity, and requests the fan lists by room id while
 * a progress dialog is shown. On a response whose code is "200", the day and month arrays become
 * user entries in two adapters, and these become the two list pages of a ViewPager. Tab clicks and
 * page swipes keep the tab highlight and the page in step. goneGiftView hides the panel and resets
 * it to the first tab, and exit drops the shared instance.
 */
package com.ixvavel.sixninexiu.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.LiveFansAdapter;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveFansManager implements View.OnClickListener{
    private Context mContext;
    /**
     * Created lazily by getInstance and cleared by exit; the views, lists and dialog held in the
     * fields below outlive each show and hide.
     */
    private static LiveFansManager instance;
    private ViewStub mFansStub;
    private ListView thistimeView,thismonthView;
    private ArrayList<ListView> childViews;
    private ViewPager fansPage;
    private LiveFansAdapter dayAdapter,monthAdapter;
    private RelativeLayout btnClose;
    private LinearLayout thistime,thismonth;
    private String rid;
    private ImageView dayTab,monthTab;
    private TextView dayText,monthText;
    private Dialog mDialog;

    private View mFansView;
    private List<UserBase> dayFansList;
    private List<UserBase> monthFansList;
    /**
     * Private, so instances come only from getInstance.
     */
    private LiveFansManager() {

    }

    /**
     * Returns the same object until exit clears it; the next call then builds a new manager with
     * no context, stub or room id set.
     */
    public static LiveFansManager getInstance() {
        if (instance == null) {
            instance = new LiveFansManager();
        }
        return instance;
    }

    /**
     * The context is later cast to Activity for view lookup and the progress dialog, and rid is
     * the only request parameter, so both must be set before the first show. Calling this again
     * after the first show does not re-inflate the panel.
     */
    public void initFansManager(Context mContext, ViewStub mFansStub,String rid){
        this.mContext = mContext;
        this.mFansStub = mFansStub;
        this.rid = rid;
    }

    /**
     * Only the first call inflates the stub and starts the fan request. Later calls replay the
     * show animation on the existing view, and fetch the lists again only if none arrived.
     */
    public void showLiveFansView(){
        // A null view marks the first show, which inflates the stub and starts the request inside
        // findViewByFans.
        if(mFansView == null){
            mFansStub.setLayoutResource(R.layout.live_room_fans);
            mFansView= mFansStub.inflate();
            findViewByFans();
        } else{
            // No pager adapter means no successful response has arrived yet, because the earlier
            // request failed, returned another code or threw while parsing, so the lists are
            // requested again.
            if (fansPage.getAdapter() == null) {
                initContent();
            }
            mFansView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.live_hostinfo_show));
            mFansView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lookups go through the activity, not through mFansView, so the first view with each id in
     * the whole window is used.
     */
    private void findViewByFans(){
        thistime = (LinearLayout) ((Activity) mContext).findViewById(R.id.thistime);
        thismonth = (LinearLayout) ((Activity) mContext).findViewById(R.id.thismonth);
        thistime.setOnClickListener(this);
        thismonth.setOnClickListener(this);
        fansPage = (ViewPager) ((Activity) mContext).findViewById(R.id.fansviewpager);
        dayTab = (ImageView) ((Activity) mContext).findViewById(R.id.dayimage);
        monthTab = (ImageView) ((Activity) mContext).findViewById(R.id.monthimage);
        dayText = (TextView) ((Activity) mContext).findViewById(R.id.daytext);
        monthText = (TextView) ((Activity) mContext).findViewById(R.id.monthtext);
        // Both page lists are inflated without a parent because the pager adapter adds and removes
        // them itself.
        thistimeView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.live_room_fans_listview, null);
        thismonthView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.live_room_fans_listview, null);
        initContent();
        btnClose = (RelativeLayout) ((Activity) mContext).findViewById(R.id.view_close_btn);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goneGiftView();
            }
        });
    }

    /**
     * Both lists are replaced with empty ones before every request, so a retry never appends to
     * earlier partial results.
     */
    private void initContent() {
        dayFansList = new ArrayList<>();
        monthFansList = new ArrayList<>();
        NSAsyncHttpClient asyncHttpClient = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        asyncHttpClient.get("http://api.liveshow.example/room/getroomfans", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Relies on onStart having already created mDialog for this request.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Utils.MakeToast("网络连接超时,请重试");
            }

            @Override
            public void onStart() {
                // The dialog is created on the first request and then reused for each retry.
                if (mDialog != null) {
                    mDialog.show();
                } else {
                    mDialog = Utils.showProgressDialog((Activity) mContext, "加载粉丝信息……", true);
                    mDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Logger.i("LiveFansManager","responseString"+responseString);
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (responseString != null) {
                    JSONObject object;
                    try {
                        object = new JSONObject(responseString);
                        // optString turns a numeric code into text, so both "code":200 and
                        // "code":"200" pass this check.
                        if ("200".equals(object.optString("code"))) {
                            JSONObject data = object.optJSONObject("data");
                            // If data, day or month is missing, the exception is caught below
                            // before initView runs; the pager then has no adapter and the next
                            // show retries.
                            JSONArray dayArray = data.optJSONArray("day");
                            for (int i = 0; i < dayArray.length(); i++) {
                                JSONObject jsonObject = dayArray.getJSONObject(i);
                                UserBase userBase = parseUser(jsonObject);
                                dayFansList.add(userBase);
                            }
                            JSONArray monthArray = data.optJSONArray("month");
                            for (int i = 0; i < monthArray.length(); i++) {
                                JSONObject jsonObject = monthArray.getJSONObject(i);
                                UserBase userBase = parseUser(jsonObject);
                                monthFansList.add(userBase);
                            }
                            // Adapters are built only after both lists are fully filled.
                            dayAdapter = new LiveFansAdapter(mContext, dayFansList);
                            monthAdapter = new LiveFansAdapter(mContext, monthFansList);
                            initView();
                        } else {
                            Utils.MakeToast("初始化信息失败，请重试");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Missing keys become 0 or an empty string through the opt getters, so a sparse entry still
     * yields a user object.
     */
    private UserBase parseUser(JSONObject jsonObject) {
        UserBase userBase = new UserBase();
        userBase.setUid(jsonObject.optLong("uid"));
        userBase.setTotalprice(jsonObject.optLong("totalprice"));
        userBase.setNickname(jsonObject.optString("nickname"));
        userBase.setAvatarUrl120(jsonObject.optString("headimage120"));
        userBase.setWealth(jsonObject.optLong("wealth"));
        userBase.setWealthlevel(jsonObject.optInt("wealth_level"));
        userBase.setStar(jsonObject.optInt("star"));
        return userBase;
    }

    /**
     * Builds exactly two pages: index 0 is the day list and index 1 the month list, the same
     * indices that changeTabBg and onClick use.
     */
    private void initView(){
        childViews = new ArrayList<>();
        thistimeView.setAdapter(dayAdapter);
        thismonthView.setAdapter(monthAdapter);

        childViews.add(thistimeView);
        childViews.add(thismonthView);
        fansPage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return childViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the stored list for that position; it is the same object instantiateItem
                // returned.
                container.removeView(childViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(childViews.get(position));
                return childViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // Each page object is its own view, so an identity check is enough.
                return arg0 == arg1;
            }
        });
        // A swipe updates only the highlight, since the page has already changed; tab clicks in
        // onClick set both.
        fansPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                changeTabBg(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Only 0 and 1 are handled; any other index leaves both tabs unchanged.
     */
    private void changeTabBg(int currentItem){
        switch (currentItem){
            case 0:
                dayTab.setImageResource(R.drawable.fans_checked);
                monthTab.setImageResource(R.drawable.fans_unchecked);
                dayText.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
                monthText.setTextColor(mContext.getResources().getColor(R.color.text_color_title));
                break;
            case 1:
                dayTab.setImageResource(R.drawable.fans_unchecked);
                monthTab.setImageResource(R.drawable.fans_checked);
                dayText.setTextColor(mContext.getResources().getColor(R.color.text_color_title));
                monthText.setTextColor(mContext.getResources().getColor(R.color.public_selece_textcolor));
                break;
        }
    }
    @Override
    public void onClick(View v) {
        // Click handling for the two tabs only; the close button has its own listener.
        if(v.getId() == R.id.thistime){
            changeTabBg(0);
            fansPage.setCurrentItem(0);
        }else if(v.getId() == R.id.thismonth){
            changeTabBg(1);
            fansPage.setCurrentItem(1);
        }
    }

    /**
     * Only drops the shared reference; the next getInstance returns a fresh manager that needs
     * initFansManager again.
     */
    public void exit() {
        instance = null;
    }

    /**
     * 视图关闭
     */
    public boolean goneGiftView() {
        // Returns true only when a visible panel was hidden, so a caller can tell whether this
        // call handled the close. The reset means the next show opens on the day tab.
        if (mFansView != null && mFansView.getVisibility() == View.VISIBLE) {
            mFansView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.live_hostinfo_close));
            mFansView.setVisibility(View.GONE);
            changeTabBg(0);
            fansPage.setCurrentItem(0);
            return true;
        }
        return false;
    }
}
