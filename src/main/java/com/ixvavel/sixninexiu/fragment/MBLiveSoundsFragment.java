/*
 * Shows two ranked lists in a swipeable pager: anchors on the mic (page 0) and room contributors
 * (page 1), both fetched for the room id passed in the fragment arguments. onCreateView builds the
 * views once. onActivityCreated then starts two HTTP requests. Each request fills its list and
 * adapter and calls refreshPage, which toggles one no-data view shared by both pages. A Handler
 * counts down the first anchor's remaining time once per second. The "action_sounds_room_list"
 * broadcast reloads the mic list. Following the anchor in the first row sends "action_refersh".
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.MBLiveFansListAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.SoundsRoomRankInfo;
import com.ixvavel.sixninexiu.bean.UserBase;
import com.ixvavel.sixninexiu.broadcast.AppBroadcastHelper;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.LiveBaseInterface;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.indicator.PagerSlidingTabStrip;
import com.ixvavel.sixninexiu.lib.view.CircularImageView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 出场主播/房间贡献榜界面展现
 */
public class MBLiveSoundsFragment extends BasePagerFragment implements View.OnClickListener {
    /**
     * Created lazily by showProgressDialog and kept after dismissal, so a later call neither
     * recreates nor reshows it.
     */
    private Dialog mDilaog;
    /**
     * Cached across onCreateView calls, so initViews runs only for the first inflation and a
     * recreated view hierarchy reuses the same widgets and listeners.
     */
    private View view;
    private ViewPager fansPager;
    private LinearLayout ll_fans;
    /**
     * Computed once on the first changeTabBg call as screen width minus 60dp in pixels; zero means
     * not yet computed.
     */
    private int ll_width;
    private TextView fansNow;
    private TextView fansMonth;
    private PagerSlidingTabStrip indicator;
    /**
     * Standalone ListViews inflated from the same layout and handed to the pager; micListView is
     * page 0 and localRichListView is page 1.
     */
    private ListView localRichListView, micListView;
    private LinearLayout noDataView;
    private TextView tv_nodata_content;
    private LiveBaseInterface liveBaseInterface;
    private List<UserBase> localRichList = new ArrayList<>();
    private List<SoundsRoomRankInfo.DataBean> micsList = new ArrayList<>();
    private MBliveSoudsListAdapter micAdapter;
    private MBLiveFansListAdapter localRankAdapter;
    private ArrayList<ListView> childViews;
    /**
     * Stays true until the contribution request ends in failure or a response with a code. While
     * it is true, selecting a page leaves the no-data view alone.
     */
    private boolean isLoading = true;
    private View loadingView;
    private Activity activity;
    private Context mContext;
    private String rid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must not be null here. A missing "rid" leaves rid null, so no list header
        // is added and both requests go out without a rid parameter.
        rid = getArguments().getString("rid");
        if (view == null) {
            view = inflater.inflate(R.layout.mblive_more_fans, null);
            initViews(view,inflater);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests start only here, after initViews, because their callbacks write to the list
        // views, the loading view and the pager.
        getSoundsRoomRank();
        getSoundsList();
    }

    private void initViews(View view,LayoutInflater inflater) {
        // Asks the parent not to intercept touches, so drags inside this view stay with it.
        // Returning false lets the event continue to normal handling.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        activity = getActivity();
        mContext = activity;
        ll_fans = (LinearLayout) view.findViewById(R.id.ll_fans);
        ViewGroup.LayoutParams layoutParams = ll_fans.getLayoutParams();
        // Panel height is three fifths of the screen height; for example, a 1920px screen gives
        // 1920 * 3 / 5 = 1152px.
        layoutParams.height = NsApp.getScreenHeight(mContext) * 3/5;
        ll_fans.setLayoutParams(layoutParams);
        fansPager = (ViewPager) view.findViewById(R.id.mblive_fans_pager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.ns_song_tab);
        indicator.setShouldExpand(true);
        indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.text_color_navigate);
        indicator.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        // Only an initial value; changeTabBg(0) at the end of initViews replaces it through
        // calculateIndexLength.
        indicator.setIndicatorPadding(NsApp.getScreenWidth(NsApp.applicationContext) / 10);
        loadingView = view.findViewById(R.id.loading_layout);
        // Inflated with no parent, so they get layout parameters only when the pager adapter adds
        // them to its container.
        localRichListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
        micListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
        noDataView = (LinearLayout) view.findViewById(R.id.mb_live_fans_nodata);
        tv_nodata_content = (TextView) view.findViewById(R.id.tv_nodata);
        tv_nodata_content.setText("暂无数据");
        noDataView.setVisibility(View.GONE);
        fansNow = (TextView) view.findViewById(R.id.mblive_fans_now);
        fansNow.setText("出场主播");
        fansNow.setOnClickListener(this);
        fansMonth = (TextView) view.findViewById(R.id.mblive_fans_month);
        fansMonth.setText("房间贡献");
        fansMonth.setOnClickListener(this);
        View header = inflater.inflate(R.layout.mblive_sounds_room_list_header,null);
        ImageView rankLogo = (ImageView) header.findViewById(R.id.sounds_room_logo);
        TextView rankTitle = (TextView) header.findViewById(R.id.sounds_room_content);
        //音色房间
        if ("666".equals(rid)) {
            rankLogo.setImageResource(R.drawable.mb_live_sounds_room_logo);
            rankTitle.setText(R.string.sounds_room_title);
            micListView.addHeaderView(header);
        } else if ("999".equals(rid)) {
            rankLogo.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
            rankTitle.setText(R.string.xuanwu_room_title);
            micListView.addHeaderView(header);
        }
        // The pager must be wired before changeTabBg(0) colors the first tab and sets the
        // indicator padding.
        setPagerData();
        changeTabBg(0);
    }

    private void setPagerData() {
        // The order here fixes the page indices that refreshPage, onClick and changeTabBg assume:
        // 0 for the mic list, 1 for the contribution list.
        childViews = new ArrayList<>();
        childViews.add(micListView);
        childViews.add(localRichListView);
        fansPager.setAdapter(new PagerAdapter() {
            // Indexed directly by position, so it must have as many entries as childViews.
            private final String[] TITLES = {"出场主播", "房间贡献"};

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            @Override
            public int getCount() {
                return childViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the cached view without discarding it; instantiateItem adds the same
                // instance back later.
                container.removeView(childViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(childViews.get(position));
                return childViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so a plain identity
                // check is enough.
                return view == object;
            }
        });

        fansPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Called repeatedly while dragging with the index of the leftmost visible page.
                // The tab colors therefore switch only once the next page becomes leftmost.
                changeTabBg(position);
            }

            @Override
            public void onPageSelected(int position) {
                // Before the contribution request finishes, a swipe does not show or hide the
                // no-data view.
                if (isLoading) return;
                refreshPage(position);
            }
        });

        indicator.setViewPager(fansPager);
        // The tab strip gets its own listener. Its onPageScrolled also recolors the tabs, so both
        // paths keep the labels in step.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                changeTabBg(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageSelected(int arg0) {

            }
        });
    }

    private void changeTabBg(int pageposition) {
        if (ll_width == 0) {
            // For example, a 1080px-wide screen at density 3 gives 1080 - 180 = 900.
            ll_width = NsApp.getScreenWidth(NsApp.applicationContext) - Utils.dip2px(mContext, 60);
        }
        // The selected page's label gets the highlight color and the other label the hint color;
        // any position other than 0 or 1 greys both.
        fansNow.setTextColor(mContext.getResources().getColor(
                pageposition == 0 ? R.color.mb_liveroom_head_desc_bg
                        : R.color.chat_input_hint));
        fansMonth.setTextColor(mContext.getResources().getColor(
                pageposition == 1 ? R.color.mb_liveroom_head_desc_bg
                        : R.color.chat_input_hint));
        calculateIndexLength(pageposition);
    }

    /**
     * Sets the indicator padding to the pixel width of the selected tab's label minus 30.
     * Positions other than 0 or 1 leave padding at 0, giving -30.
     */
    public void calculateIndexLength(int positon) {
        int padding = 0;
        switch (positon) {
            case 0:
                padding = Utils.getTextViewLength(fansNow, fansNow.getText().toString());

                break;
            case 1:
                padding = Utils.getTextViewLength(fansMonth, fansMonth.getText().toString());
                break;
            default:
                break;
        }
        indicator.setIndicatorPadding(padding - 30);
    }

    @Override
    public void onClick(View v) {
        // Tapping a label only moves the pager; the page listeners then recolor the tabs and
        // refresh the empty view.
        if (v.getId() == R.id.mblive_fans_now){
            fansPager.setCurrentItem(0);
        } else if (v.getId() == R.id.mblive_fans_month) {
            fansPager.setCurrentItem(1);
        }
    }

    /**
     * The opt* getters return 0 or an empty string for missing keys, so a partial entry still
     * yields a UserBase. Note that the level is read from "wealth_level" while the other keys are
     * camel case.
     */
    private UserBase parseUser(JSONObject json) {
        UserBase baseUser = new UserBase();
        baseUser.setUid(json.optLong("uid"));
        baseUser.setTotalprice(json.optLong("totalprice"));
        baseUser.setNickname(json.optString("nickname"));
        baseUser.setHeadimage120(json.optString("headimage120"));
        baseUser.setWealth(json.optLong("wealth"));
        baseUser.setWealthlevel(json.optInt("wealth_level"));
        baseUser.setStar(json.optInt("star"));
        baseUser.setFamilyBadge(json.optString("familyBadge"));
        baseUser.setMemberType(json.optInt("memberType"));
        return baseUser;
    }

    /**
     * Shows the dialog only the first time and only once a context exists, which initViews sets.
     */
    public void showProgressDialog() {
        if (mDilaog == null && mContext != null) {
            mDilaog = Utils.showProgressDialog(mContext, "加载中...", false);
            mDilaog.show();
        }
    }

    /**
     * Dismisses but keeps the reference, so showProgressDialog will not show it again.
     */
    public void dismissProgressDialog() {
        if (mDilaog != null && mDilaog.isShowing()) {
            mDilaog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending countdown message so ticks stop once the view is gone.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both pages share one no-data view, so its visibility depends on which page's list is
     * checked. Positions other than 0 and 1 change nothing.
     */
    private void refreshPage(int position) {
        switch (position) {
            case 0:
                if (micsList.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (localRichList.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void getSoundsRoomRank() {
        NSAsyncHttpClient nsClient = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        // An empty or null rid is left out instead of being sent as an empty parameter.
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        nsClient.get("http://api.voiceapp.example/voiceroom/rankList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
                loadingView.setVisibility(View.GONE);
                isLoading = false;
                // Even on failure, loading ends so later page changes update the empty view for
                // whatever list is present.
                refreshPage(fansPager.getCurrentItem());
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // The list is cleared in place, and the adapter created below wraps this same list
                // instance.
                if (localRichList == null) {
                    localRichList = new ArrayList<>();
                } else {
                    localRichList.clear();
                }
                UserBase userIncome;
                try {
                    JSONObject json = new JSONObject(s);
                    String code = json.optString("code");
                    // optString turns a numeric code into text, so both 200 and "200" in the
                    // response match.
                    if ("200".equals(code)) {
                        JSONArray array = json.getJSONArray("data");
                        // A missing or non-array "data" makes getJSONArray throw, which the
                        // JSONException handler below catches with a toast.
                        if (array != null) {
                            for (int j = 0; j < array.length(); j++) {
                                userIncome = parseUser(array.getJSONObject(j));
                                localRichList.add(userIncome);
                            }
                        }
                        loadingView.setVisibility(View.GONE);
                        isLoading = false;
                        localRankAdapter = new MBLiveFansListAdapter(mContext, localRichList);
                        localRichListView.setAdapter(localRankAdapter);
                        // Uses the current page rather than page 0, since the user may have swiped
                        // while the request was running.
                        refreshPage(fansPager.getCurrentItem());
                    } else {
                        MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值失败!错误代码:" + code);
                        loadingView.setVisibility(View.GONE);
                        isLoading = false;
                        refreshPage(fansPager.getCurrentItem());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
                }
            }
        });
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter broadcastFilter) {
        broadcastFilter.addAction("action_sounds_room_list");
    }

    @Override
    public void onReceive(String action, int what, Bundle rec) {
        // Only the mic list is refetched; the contribution list keeps its data.
        if(action.equals("action_sounds_room_list")){
            getSoundsList();
        }
    }

    /**
     * Wraps the caller's list without copying it, so changes to that list show after
     * notifyDataSetChanged. getCount treats a null list as empty.
     */
    private class MBliveSoudsListAdapter extends BaseAdapter {
        private Context mContext;
        private List<SoundsRoomRankInfo.DataBean> mFansList;

        public MBliveSoudsListAdapter(Context mContext, List<SoundsRoomRankInfo.DataBean> mFansList) {
            this.mContext = mContext;
            this.mFansList = mFansList;
        }

        @Override
        public int getCount() {
            return mFansList != null ? mFansList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mFansList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            Holder holder = null;
            final SoundsRoomRankInfo.DataBean fans = mFansList.get(position);
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(mContext, R.layout.mb_sounds_room_list_item, null);
                holder.rankCount = (TextView) view.findViewById(R.id.mb_rank_count);
                holder.avatar = (CircularImageView) view.findViewById(R.id.mb_rank_avatar);
                holder.rankName = (TextView) view.findViewById(R.id.mb_rank_nickname);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                holder.subscribe = (TextView) view.findViewById(R.id.mb_live_sounds_subscribe);
                view.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                view = convertView;
            }
            // Ranks are 1-based, so position 0 shows "1".
            holder.rankCount.setText(""+(position+1));
            // Only the first row shows a countdown, and only while outtime is non-zero. The
            // handler lowers that value by one each second.
            if(position == 0){
                if(fans.getOuttime() != 0){
                    holder.time.setVisibility(View.VISIBLE);
                    holder.time.setText("剩余时间: "+Utils.countDownTimePRCFormat(fans.getOuttime()));
                }
            }
            // The avatar's tag holds the last image URL loaded into it. A recycled row reloads the
            // image only when the URL differs.
            if (holder.avatar.getTag() == null || !fans.getHeadimage().equals(holder.avatar.getTag())) {
                NsApp.displayImage(holder.avatar, fans.getHeadimage());
                holder.avatar.setTag(fans.getHeadimage());
            }
            holder.rankName.setText(fans.getNickname());

            // The follow button is shown only for anchors the user does not follow yet (isFollow
            // 0).
            if(fans.getIsFollow() == 0){
                holder.subscribe.setVisibility(View.VISIBLE);
            }else{
                holder.subscribe.setVisibility(View.GONE);
            }

            // A final copy so the anonymous listener can reach this row's holder.
            final Holder hd = holder;
            holder.subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and fans are captured per bind, so a click always refers to the row
                    // as it was last bound.
                    onClickSubscribe(hd.subscribe,position,fans);
                }
            });
            return view;
        }

        class Holder {
            TextView rankCount;
            CircularImageView avatar;
            TextView rankName;
            TextView time;
            TextView subscribe;
        }

    }

    /**
     * Requests a follow of info's uid with identify 1 and URL encoding turned off. On code 200 it
     * hides the button, marks info as followed and, for the first row, broadcasts
     * "action_refersh". Codes 4403 to 4405 and any other code each show their own message.
     */
    public void onClickSubscribe(final TextView button, final int position, final SoundsRoomRankInfo.DataBean info) {
        NSAsyncHttpClient nsAsyncHttpClient = new NSAsyncHttpClient();
        nsAsyncHttpClient.setURLEncodingEnabled(false);
        NSRequestParams requestParams = new NSRequestParams();
        requestParams.put("followuid", info.getUid());
        requestParams.put("identify", 1);
        nsAsyncHttpClient.get("http://api.voiceapp.example/user/subscribeFollow", requestParams, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                // Skips everything when parsing gave null or the fragment's activity is gone or
                // finishing, since every branch needs getActivity().
                if (response != null && getActivity() != null && !getActivity().isFinishing()){
                    if (response.getCode() == 200) {
                        MyToast.MakeToast(getActivity(), "关注成功！");
                        if(getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    button.setVisibility(View.GONE);
                                }
                            });
                        }
                        // Updates the shared bean, so a later getView for this row keeps the
                        // follow button hidden.
                        info.setIsFollow(1);
                        if(position == 0){
                            AppBroadcastHelper.getInstance().sendBroadcast("action_refersh");
                        }
                    } else if (4403 == response.getCode()) {
                        MyToast.MakeToast(getActivity(), "不是主播，无法关注！");
                    } else if (4404 == response.getCode()) {
                        MyToast.MakeToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                    } else if (4405 == response.getCode()) {
                        MyToast.MakeToast(getActivity(), "您被对方拉黑了，无法关注！");
                    } else{
                        // The server message is used when present; otherwise, for example, code
                        // 500 shows "关注失败！ 错误码 = 500".
                        String str = response.getMessage();
                        if (TextUtils.isEmpty(str)){
                            str = "关注失败！ 错误码 = "+response.getCode();
                        }
                        MyToast.MakeToast(getActivity(), str);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                // Any transport or HTTP error gets the same retry message.
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo response = null;

                try {
                    response = gson.fromJson(rawJsonData, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                return response;
            }
        });
    }

    // 每秒递减首位主播的剩余时间并刷新列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 1 is handled. Each tick reschedules itself only while outtime is
            // positive, so an outtime of 3 ticks to 2, 1, 0 and then stops.
            switch (msg.what) {
                case 1:
                    // micAdapter stays null until the first successful mic list load, so early
                    // ticks do nothing.
                    if (!micsList.isEmpty() && micAdapter != null) {
                        long outtime = micsList.get(0).getOuttime();
                        if(outtime > 0){
                            // Changes the bean in place; the adapter shares micsList, so
                            // notifyDataSetChanged redraws the first row with the new time.
                            micsList.get(0).setOuttime(((int) (outtime - 1)));
                            micAdapter.notifyDataSetChanged();
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                    break;
            }
        }
    };

    private void getSoundsList() {
        NSAsyncHttpClient nsClient = new NSAsyncHttpClient();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        nsClient.get("http://api.voiceapp.example/voiceroom/anchorMicList", params, new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, SoundsRoomRankInfo info) {
                // A null parse result or a finishing activity ends the callback before any view is
                // touched.
                if (info == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (info.getCode() == 200) {
                    if (micsList == null) {
                        micsList = new ArrayList<>();
                    } else {
                        micsList.clear();
                    }
                    // micsList now points to the response's list, and the new adapter and the
                    // countdown both work on it.
                    micsList = info.getData();
                    micAdapter = new MBliveSoudsListAdapter(getActivity(), micsList);
                    micAdapter.notifyDataSetChanged();
                    micListView.setAdapter(micAdapter);
                    // Updates the empty view for page 0 whichever page is showing, and does so
                    // even while isLoading is still true.
                    refreshPage(0);
                    // Cancelling the pending tick first keeps a single countdown chain when the
                    // list is reloaded by broadcast; otherwise each reload would add a chain and
                    // the time would drop faster.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1,1000);
                } else {
                    MyToast.MakeSysToast(getActivity(), "获取麦序信息出错 code ==" + info.getCode());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, SoundsRoomRankInfo info) {
                MyToast.MakeSysToast(getActivity(), "获取麦序信息出错,请重试!");
            }

            @Override
            protected SoundsRoomRankInfo parseResponse(String s, boolean b) throws Throwable {
                // As in onClickSubscribe, a JSON syntax error returns null so onSuccess's null
                // check ignores the response.
                Gson gson = new GsonBuilder().create();
                SoundsRoomRankInfo info = null;
                try {
                    info = gson.fromJson(s, SoundsRoomRankInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

}
