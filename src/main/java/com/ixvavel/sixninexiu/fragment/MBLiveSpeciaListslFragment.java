/*
 * Shows a voice room's mic queue and ranking lists as pages of a ViewPager under a sliding tab
 * strip, each page a pre-inflated ListView. The view is built once, then onActivityCreated starts
 * asynchronous requests whose handlers fill shared lists, bind fresh adapters and call refreshPage
 * to toggle the empty-state view. Room type 10 adds a third star page and fetches star and rich
 * lists; other types fetch one room rank list. A Handler ticks the first mic entry's remaining
 * time each second, and one broadcast action refetches the mic queue.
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
import com.ixvavel.sixninexiu.common.util.MBContentFloatManager;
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
 * 语音房麦序与贡献榜单展示
 */
public class MBLiveSpeciaListslFragment extends BasePagerFragment implements View.OnClickListener {

    /**
     * Root view kept across onCreateView calls, so the layout is inflated and initViews runs only
     * the first time; later calls return this same instance.
     */
    private View view;
    /**
     * Read from the "type" argument with 8 as the default; only the value 10 changes behavior,
     * adding the star page, a third title, two ranking requests and a gift button in mic rows in
     * place of the follow button.
     */
    private int roomType = 8;

    private LinearLayout ll_fans;

    private LinearLayout noDataView;//没有数据时的展示

    private Context mContext;
    //出场主播 房间贡献 明星榜
    private TextView fansNow, fansMonth, anchorStar;
    private ViewPager fansPager;
    private PagerSlidingTabStrip indicator;
    private ArrayList<ListView> childViews;

    /**
     * Zero means not yet computed; changeTabBg fills it once from the screen width minus 60dp.
     */
    private int ll_width;

    /**
     * Backs the second page; the room rank and rich list handlers both clear and refill this same
     * list, and refreshPage(1) checks it for emptiness.
     */
    private List<UserBase> localRichList = new ArrayList<>();

    /**
     * Replaced by each mic list response and read every second by the countdown handler, which
     * edits the first entry in place.
     */
    private List<SoundsRoomRankInfo.DataBean> micsList = new ArrayList<>();//麦序列表
    /**
     * Filled only for room type 10, by getStarList.
     */
    private List<UserBase> starList = new ArrayList<>();
    private Dialog mDilaog;
    /**
     * Parallel to childViews: the title at index i labels the page at index i, so both must keep
     * the same length and order.
     */
    private String[] TITLES;
    //贡献列表
    private ListView localRichListView;
    //麦序列表
    private ListView micListView;
    //明星主播
    private ListView starListView;
    //出场主播
    private MBliveSoudsListAdapter micAdapter;
    //本场贡献
    private MBLiveFansListAdapter localRankAdapter;
    //房间贡献榜
    private MBLiveFansListAdapter richRankAdapter;

    /**
     * Host callbacks used by the gift button in mic rows; set through setLiveBaseInterface and
     * used without a null check.
     */
    private LiveBaseInterface fragment;
    private MBContentFloatManager mbContentFloatManager;
    private Activity activity;
    private View loadingView;
    /**
     * True until the first successful ranking response; while true, page selection does not touch
     * the empty-state view.
     */
    private boolean isLoading = true;
    private TextView tv_nodata_content;
    /**
     * Room id from the "rid" argument; sent as a request parameter only when non-empty, and
     * compared with literal ids in initViews to choose a list header.
     */
    private String rid ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every call, before the cached-view check, so rid and roomType
        // follow the current arguments even when the view is reused; getArguments must not return
        // null here.
        rid = getArguments().getString("rid");
        roomType = getArguments().getInt("type", 8);
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_special_list_layout, null);
            initViews(view, inflater);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mic queue is loaded for every room type; only the rankings differ, with two typed
        // requests for type 10 and one combined request otherwise.
        getSoundsList(rid);
        if (roomType == 10) {
            // 明星榜
            getStarList();
            // 富豪榜 同房间贡献一样
            getRichList();
        } else {
            getSoundsRoomRank(rid);
        }
    }

    /**
     * Loads the ranking with type "fans" into localRichList for the second page; on a code of
     * "200" it hides the loading view, clears isLoading and binds a new adapter, otherwise it
     * toasts the code.
     */
    private void getRichList(){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        params.put("type", "fans");
        client.get("http://api.liveshow.example/voiceroom/roomRankList?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // The existing list is emptied and refilled rather than replaced, so any adapter
                // still holding it sees the new contents.
                if (localRichList == null) {
                    localRichList = new ArrayList<UserBase>();
                }else{
                    localRichList.clear();
                }
                try {
                    // The code is compared as text; optString also turns a numeric 200 in the JSON
                    // into "200", so both forms match.
                    JSONObject jsobj = new JSONObject(responseString);
                    String code = jsobj.optString("code");
                    if ("200".equals(code)) {
                        // getJSONArray throws JSONException when "data" is missing or not an
                        // array, which lands in the catch below and shows the failure toast.
                        JSONArray array = jsobj.getJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                UserBase user = parseUser(array.getJSONObject(i));
                                localRichList.add(user);
                            }
                        }
                        // Whichever ranking response succeeds first hides the loading view and
                        // enables refreshes on page selection.
                        loadingView.setVisibility(View.GONE);
                        isLoading = false;

                        richRankAdapter = new MBLiveFansListAdapter(mContext, localRichList);
                        localRichListView.setAdapter(richRankAdapter);
                        // Rechecks the empty state of the page now shown, since the user may have
                        // swiped while the request was in flight.
                        refreshPage(fansPager.getCurrentItem());
                    } else {
                        MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值失败!错误代码:" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
                }
            }
        });
    }

    /**
     * Same flow as getRichList but with type "anchor", filling starList and binding the third
     * page; failures show the same toasts.
     */
    private void getStarList(){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        params.put("type","anchor");
        client.get("http://api.liveshow.example/voiceroom/roomRankList?", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (starList == null) {
                    starList = new ArrayList<UserBase>();
                }else{
                    starList.clear();
                }
                try {
                    JSONObject jsobj = new JSONObject(responseString);
                    String code = jsobj.optString("code");
                    if ("200".equals(code)) {
                        JSONArray array = jsobj.getJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                UserBase user = parseUser(array.getJSONObject(i));
                                starList.add(user);
                            }
                        }

                        loadingView.setVisibility(View.GONE);
                        isLoading = false;

                        localRankAdapter = new MBLiveFansListAdapter(mContext, starList);
                        starListView.setAdapter(localRankAdapter);
                        refreshPage(fansPager.getCurrentItem());
                    } else {
                        MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值失败!错误代码:" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
                }
            }
        });
    }

    /**
     * Wires the layout: touch handling, tab strip styling, the page ListViews, tab labels, an
     * optional mic list header, the pager and initial tab coloring. mContext is first set here, so
     * everything using it depends on this running first.
     */
    private void initViews(View view, final LayoutInflater inflater) {
        // 阻止父控件拦截触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks the parent chain not to intercept this gesture, so an enclosing scrolling
                // container does not take swipes meant for the inner pager; returning false still
                // lets children receive the events.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        activity = getActivity();
        mContext = activity;


        ll_fans = (LinearLayout) view.findViewById(R.id.ll_fans);

        fansPager = (ViewPager) view.findViewById(R.id.mblive_fans_pager);
        indicator = (PagerSlidingTabStrip) view.findViewById(R.id.ns_song_tab);
        indicator.setShouldExpand(true);
        indicator.setTextColorResource(R.color.public_selece_textcolor, R.color.text_color_navigate);
        indicator.setTextSize(activity.getResources().getDimensionPixelSize(R.dimen.livehall_tab_textsize));
        // Starting padding is a tenth of the screen width; changeTabBg(0) at the end of this
        // method replaces it with a value from the first label's width.
        indicator.setIndicatorPadding(NsApp.getScreenWidth(NsApp.applicationContext) / 10);

        loadingView = view.findViewById(R.id.loading_layout);

        // Page ListViews are inflated with no parent; the pager adapter attaches and detaches them
        // as pages come and go.
        localRichListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
        micListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
        noDataView = (LinearLayout) view.findViewById(R.id.mb_live_fans_nodata);
        tv_nodata_content = (TextView) view.findViewById(R.id.tv_nodata_content);
        tv_nodata_content.setText("暂无数据");
        noDataView.setVisibility(View.GONE);

        //出场主播
        fansNow = (TextView) view.findViewById(R.id.mblive_fans_now);
        fansNow.setText("出场主播");
        fansNow.setOnClickListener(this);
        //房间贡献
        fansMonth = (TextView) view.findViewById(R.id.mblive_fans_month);
        fansMonth.setText("房间贡献");
        fansMonth.setOnClickListener(this);
        //明星榜
        anchorStar = (TextView) view.findViewById(R.id.mblive_anchor_star);
        anchorStar.setOnClickListener(this);
        //游戏房额外显示明星榜
        if (roomType == 10) {
            starListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.mb_live_fans_listview, null);
            anchorStar.setVisibility(View.VISIBLE);
        }
        anchorStar.setOnClickListener(this);

        View headerView = inflater.inflate(R.layout.mblive_sounds_room_list_header, null);
        ImageView logoView = (ImageView) headerView.findViewById(R.id.sounds_room_logo);
        TextView contentView = (TextView) headerView.findViewById(R.id.sounds_room_content);

        // The header goes on the mic list only when rid is the literal "666" or "999"; it is added
        // here, before getSoundsList later calls setAdapter, which older Android versions require
        // for header views.
        if ("666".equals(rid)) {
            logoView.setImageResource(R.drawable.mb_live_sounds_room_logo);
            contentView.setText(R.string.sounds_room_title);
            micListView.addHeaderView(headerView);
        } else if ("999".equals(rid)) {
            logoView.setImageResource(R.drawable.mb_live_xuanwu_room_logo);
            contentView.setText(R.string.xuanwu_room_title);
            micListView.addHeaderView(headerView);
        }
        // Must follow the ListView creation above, since it places those views into childViews.
        setPagerData();

        // Colors the first label and sizes the indicator for it, as the pager starts on page 0.
        changeTabBg(0);

    }

    /**
     * Supplies the host callbacks and float manager the gift button uses; both are dereferenced
     * without null checks when a gift button is tapped.
     */
    public void setLiveBaseInterface(LiveBaseInterface fragment, MBContentFloatManager mbContentFloatManager) {
        this.fragment = fragment;
        this.mbContentFloatManager = mbContentFloatManager;
    }

    /**
     * 设置 ViewPager 的页面和标题
     */
    private void setPagerData() {

        // This order fixes page indices: 0 is the mic queue, 1 the contribution or rich list, 2
        // the star list; onClick, changeTabBg and refreshPage all rely on these indices.
        childViews = new ArrayList<>();
        childViews.add(micListView);
        childViews.add(localRichListView);

        if (roomType == 10) {
            TITLES = new String[]{"麦序", "富豪榜", "明星榜"};
            if (null != starListView) {
                childViews.add(starListView);
            }
        } else {
            TITLES = new String[]{"出场主播", "房间贡献"};
        }

        // Pages are the fixed ListViews in childViews, so instantiateItem returns the view itself
        // as the page key and isViewFromObject compares by identity.
        fansPager.setAdapter(new PagerAdapter() {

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
                container.removeView(childViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(childViews.get(position));
                return childViews.get(position);
            }

            @Override
            public boolean isViewFromObject(View pageView, Object object) {
                return pageView == object;
            }
        });
        fansPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the page at the left edge, so the highlighted label
                // follows the drag before a page is selected.
                changeTabBg(position);
            }

            @Override
            public void onPageSelected(int position) {
                // Before any ranking response arrives, the empty-state view is left hidden
                // whatever page is chosen.
                if (isLoading) return;
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding the strip keeps tab taps and swipes in sync; the strip's own listener below also
        // recolors labels while scrolling.
        indicator.setViewPager(fansPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                changeTabBg(position);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 改变选中标签的文字颜色
     *
     * @param index
     */
    private void changeTabBg(int index) {
        // Computed once on the first call, since a nonzero value skips the calculation on later
        // calls.
        if (ll_width == 0)
            ll_width = NsApp.getScreenWidth(NsApp.applicationContext) - Utils.dip2px(mContext, 60);

        // A label gets the highlight color only when its index matches; for example, index 1
        // highlights fansMonth and gives the other two the hint color.
        fansNow.setTextColor(mContext.getResources().getColor(index == 0 ? R.color.mb_liveroom_head_desc_bg : R.color.chat_input_hint));
        fansMonth.setTextColor(mContext.getResources().getColor(index == 1 ? R.color.mb_liveroom_head_desc_bg : R.color.chat_input_hint));
        anchorStar.setTextColor(mContext.getResources().getColor(index == 2 ? R.color.mb_liveroom_head_desc_bg : R.color.chat_input_hint));

        calculateIndexLength(index);

    }

    /**
     * 计算indicator的长度
     *
     * @param index
     */
    public void calculateIndexLength(int index) {
        // Sets the indicator padding to the selected label's measured text width minus 30, e.g. a
        // 120 px label gives 90; an index outside 0 to 2 leaves the width at 0 and gives -30.
        int screenW = 0;

        switch (index) {
            case 0:
                screenW = Utils.getTextViewLength(fansNow, fansNow.getText().toString());
                break;
            case 1:
                screenW = Utils.getTextViewLength(fansMonth, fansMonth.getText().toString());
                break;
            case 2:
                screenW = Utils.getTextViewLength(anchorStar, anchorStar.getText().toString());
                break;
        }
        int startL = screenW - 30;
        indicator.setIndicatorPadding(startL);
    }

    @Override
    public void onClick(View view) {
        // Each label jumps straight to its page; mblive_anchor_star targets page 2, which exists
        // only when room type 10 added the star list.
        int id = view.getId();
        if (id == R.id.mblive_fans_now) {
            fansPager.setCurrentItem(0);
        } else if (id == R.id.mblive_fans_month) {
            fansPager.setCurrentItem(1);
        } else if (id == R.id.mblive_anchor_star) {
            fansPager.setCurrentItem(2);
        }
    }

    /**
     * Maps one ranking entry to a UserBase; the opt getters return 0 for missing numbers and an
     * empty string for missing text, so absent fields never throw.
     */
    private UserBase parseUser(JSONObject info) {
        UserBase base = new UserBase();

        base.setUid(info.optLong("uid"));
        base.setTotalprice(info.optLong("totalprice"));
        base.setNickname(info.optString("nickname"));
        base.setHeadimage120(info.optString("headimage120"));
        base.setWealth(info.optLong("wealth"));
        // Key spellings differ in style ("wealth_level" beside "familyBadge") and must match the
        // response exactly.
        base.setWealthlevel(info.optInt("wealth_level"));
        base.setStar(info.optInt("star"));
        base.setFamilyBadge(info.optString("familyBadge"));
        base.setMemberType(info.optInt("memberType"));

        return base;
    }



    /**
     * Creates and shows the dialog only when none exists and a context is set; the instance is
     * kept after dismissal, so a second call does not show it again.
     */
    public void showProgressDialog() {
        if (mDilaog == null && null != mContext) {
            mDilaog = Utils.showProgressDialog(mContext, "加载中...",
                    false);
            mDilaog.show();
        }
    }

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
        // Drops pending countdown ticks and any delayed showGift runnable, so neither runs after
        // the view is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * position = 0 是麦序列表
     * position = 1 是贡献榜单
     *
     * @param position
     */
    private void refreshPage(int position) {
        // Toggles the one shared empty-state view for the given page: 0 checks micsList, 1 checks
        // localRichList, and any other position, such as the star page, leaves its visibility
        // unchanged.
        switch (position) {
            case 0:
                if (micsList.isEmpty())
                    noDataView.setVisibility(View.VISIBLE);
                else
                    noDataView.setVisibility(View.GONE);
                break;
            case 1:
                if (localRichList.isEmpty())
                    noDataView.setVisibility(View.VISIBLE);
                else
                    noDataView.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 房间贡献榜
     * @param rid
     */
    public void getSoundsRoomRank(String rid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        client.get("http://api.liveshow.example/voiceroom/rankList", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (localRichList == null) {
                    localRichList = new ArrayList<UserBase>();
                }else{
                    localRichList.clear();
                }
                try {
                    JSONObject jsobj = new JSONObject(responseString);
                    String code = jsobj.optString("code");
                    if ("200".equals(code)) {
                        JSONArray array = jsobj.getJSONArray("data");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                UserBase user = parseUser(array.getJSONObject(i));
                                localRichList.add(user);
                            }
                        }
                        loadingView.setVisibility(View.GONE);
                        isLoading = false;

                        localRankAdapter = new MBLiveFansListAdapter(mContext, localRichList);
                        localRichListView.setAdapter(localRankAdapter);
                        refreshPage(fansPager.getCurrentItem());
                    } else {
                        MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值失败!错误代码:" + code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.MakeSysToast(NsApp.applicationContext, "获取贡献值信息失败!");
                }
            }
        });
    }

    /**
     * Binds mic queue entries to rows, numbering them by position, showing a countdown on the
     * first row, and choosing a follow or gift button by room type. Its list is the one the
     * countdown handler edits, so each tick's notifyDataSetChanged redraws the timer.
     */
    private class MBliveSoudsListAdapter extends BaseAdapter {

        private Context mContext;
        private List<SoundsRoomRankInfo.DataBean> mFansList;
        private int roomType;

        public MBliveSoudsListAdapter(Context context, List<SoundsRoomRankInfo.DataBean> list, int roomType) {
            mContext = context;
            mFansList = list;
            this.roomType = roomType;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return mFansList != null ? mFansList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return mFansList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final SoundsRoomRankInfo.DataBean info = mFansList.get(position);
            final Holder viewHolder;
            final Holder holder;
            // Rows are recycled: a new view builds its holder once and stores it as the tag, a
            // recycled view reuses it, so each field set below serves whichever entry the row now
            // shows.
            if (view == null) {
                viewHolder = new Holder();
                view = View.inflate(mContext, R.layout.mb_sounds_room_list_item, null);

                viewHolder.rankCount = (TextView) view.findViewById(R.id.mb_rank_count);
                viewHolder.avatar = (CircularImageView) view.findViewById(R.id.mb_rank_avatar);
                viewHolder.rankName = (TextView) view.findViewById(R.id.mb_rank_nickname);
                viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.subscribe = (TextView) view.findViewById(R.id.mb_live_sounds_subscribe);
                viewHolder.mb_live_sounds_gift = (TextView) view.findViewById(R.id.mb_live_sounds_gift);

                view.setTag(viewHolder);
            } else {
                viewHolder = (Holder) view.getTag();
            }
            holder = viewHolder;
            // Rank is one-based, e.g. position 0 shows "1".
            viewHolder.rankCount.setText((position + 1) + "");

            // Only the first entry shows a countdown, formatted from outtime, which the handler
            // lowers by one each second.
            if (position == 0) {
                if (info.getOuttime() != 0) {
                    viewHolder.time.setVisibility(View.VISIBLE);
                    viewHolder.time.setText("剩余时间: " + Utils.countDownTimePRCFormat(info.getOuttime()));
                }
            } else {
                viewHolder.time.setVisibility(View.GONE);
            }

            // The avatar's tag holds the last loaded image URL, so the image is reloaded only when
            // a recycled row shows a different URL, which also avoids reloading on every
            // one-second refresh.
            if (viewHolder.avatar.getTag() == null || !info.getHeadimage().equals(viewHolder.avatar.getTag())) {
                NsApp.displayImage(viewHolder.avatar, info.getHeadimage());
                viewHolder.avatar.setTag(info.getHeadimage());
            }
            viewHolder.rankName.setText(info.getNickname());

            // Rooms other than type 10 show the follow button only while isFollow is 0; type 10
            // hides it and shows the gift button instead.
            if (roomType != 10) {
                viewHolder.mb_live_sounds_gift.setVisibility(View.GONE);

                // 关注按钮
                if (info.getIsFollow() == 0) {
                    viewHolder.subscribe.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.subscribe.setVisibility(View.GONE);
                }

                // The listener is set on every bind so it captures this position's entry, not the
                // one the recycled row showed before.
                viewHolder.subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickSubscribe(holder.subscribe, position, info);
                    }
                });
            } else {
                viewHolder.subscribe.setVisibility(View.GONE);

                viewHolder.mb_live_sounds_gift.setVisibility(View.VISIBLE);
                viewHolder.mb_live_sounds_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds a gift target from the entry's uid and nickname, hands it to the
                        // host, hides the floating content, then opens the gift panel after a
                        // short delay.
                        UserBase userBase = new UserBase(Long.valueOf(info.getUid()), info.getNickname());
                        fragment.addToSendGiftData(userBase);
                        mbContentFloatManager.goneFloat();
                        showGift();
                    }
                });
            }

            return view;
        }

        class Holder {
            TextView rankCount, rankName, time;
            TextView subscribe;
            TextView mb_live_sounds_gift;
            CircularImageView avatar;
        }

    }

    /**
     * Sends a follow request for the entry's uid. A 200 result hides the button, marks the entry
     * as followed so later binds keep it hidden, and broadcasts "action_refersh" for the first
     * entry only; 4403, 4404 and 4405 map to fixed messages, and other codes show the server
     * message or a fallback with the code.
     */
    public void onClickSubscribe(final TextView subscribeButton, final int position, final SoundsRoomRankInfo.DataBean info) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        client.setURLEncodingEnabled(false);
        NSRequestParams params = new NSRequestParams();
        params.put("followuid", info.getUid());
        params.put("identify", 1);
        client.get("http://api.liveshow.example/user/subscribeFollow", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s, BaseResultInfo baseResultInfo) {
                // A null result comes from parseResponse returning null on a JSON syntax error, in
                // which case nothing is shown.
                if (baseResultInfo != null) {
                    // Stops when the fragment has no activity or it is finishing, since the toasts
                    // below need the activity.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (baseResultInfo.getCode() == 200) {
                        MyToast.MakeToast(getActivity(), "关注成功！");
                        if (getActivity() != null ) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    subscribeButton.setVisibility(View.GONE);
                                }
                            });
                        }
                        info.setIsFollow(1);
                        if (position == 0) {
                            AppBroadcastHelper.getInstance().sendBroadcast("action_refersh");
                        }
                    } else if (4403 == baseResultInfo.getCode()) {
                        MyToast.MakeToast(getActivity(), "不是主播，无法关注！");
                    } else if (4404 == baseResultInfo.getCode()) {
                        MyToast.MakeToast(getActivity(), "用户在您的黑名单列表，无法关注！");
                    } else if (4405 == baseResultInfo.getCode()) {
                        MyToast.MakeToast(getActivity(), "您被对方拉黑了，无法关注！");
                    } else {
                        String toastContent = baseResultInfo.getMessage();
                        if (TextUtils.isEmpty(toastContent))
                            toastContent = "关注失败！ 错误码 = " + baseResultInfo.getCode();
                        MyToast.MakeToast(getActivity(), toastContent);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, BaseResultInfo baseResultInfo) {
                MyToast.MakeToast(getActivity(), "网络连接超时，请重试");
            }

            @Override
            protected BaseResultInfo parseResponse(String s, boolean b) throws Throwable {
                Gson gson = new GsonBuilder().create();
                BaseResultInfo info = null;
                try {
                    info = gson.fromJson(s, BaseResultInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }

    //显示礼物
    private void showGift() {
        // The 200 ms delay runs on this fragment's handler, so onDestroyView cancels it if the
        // view goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.showGift();
            }
        }, 200);
    }

    // 每秒刷新首位麦序的剩余时间
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is a countdown tick: while the first mic entry's outtime is positive it
            // drops by one, the list redraws and the next tick is scheduled a second later.
            // Starting at 3, it goes 2, 1, 0 over three ticks, and the fourth tick sees 0 and ends
            // the chain.
            if (msg.what == 1) {
                if (!micsList.isEmpty() && micAdapter != null) {
                    long time = micsList.get(0).getOuttime();
                    if (time > 0) {
                        micsList.get(0).setOuttime((int) (time - 1));
                        micAdapter.notifyDataSetChanged();
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        }
    };

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_sounds_room_list");
    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        // Any other action is ignored; this one reloads the mic queue for the current rid, which
        // also restarts the countdown.
        if (action.equals("action_sounds_room_list")) {
            // 收到广播后刷新麦序
            getSoundsList(rid);
        }
    }

    /**
     * Fetches the mic queue, parsed by Gson into SoundsRoomRankInfo; on code 200 the response's
     * data list replaces micsList, a new adapter is bound, page 0's empty state is rechecked and
     * the countdown restarts.
     */
    private void getSoundsList(String rid) {
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        if (!TextUtils.isEmpty(rid)) {
            params.put("rid", rid);
        }
        client.get("http://api.liveshow.example/voiceroom/anchorMicList", params, new BaseJsonHttpResponseHandler<SoundsRoomRankInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SoundsRoomRankInfo response) {
                if (response != null) {
                    // Stops when the fragment is detached or its activity is finishing, before any
                    // view or list is touched.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    int code = response.getCode();
                    if (code == 200) {
                        // The clear runs before the reference is replaced, so the old list, still
                        // held by the previous adapter, is emptied as well.
                        if (micsList == null) {
                            micsList = new ArrayList<SoundsRoomRankInfo.DataBean>();
                        } else {
                            micsList.clear();
                        }

                        micsList = response.getData();
                        micAdapter = new MBliveSoudsListAdapter(getActivity(), micsList, roomType);
                        micAdapter.notifyDataSetChanged();
                        micListView.setAdapter(micAdapter);
                        refreshPage(0);

                        // Removing pending ticks before scheduling one keeps a single countdown
                        // chain; without it each refresh would add another chain and the time
                        // would drop by more than one per second.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 1000);

                    } else {
                        MyToast.MakeSysToast(getActivity(), "获取麦序信息出错 code ==" + code);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SoundsRoomRankInfo errorResponse) {
                MyToast.MakeSysToast(getActivity(), "获取麦序信息出错,请重试!");
            }

            @Override
            protected SoundsRoomRankInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                // Returns null instead of throwing on malformed JSON, so onSuccess receives a null
                // response and does nothing.
                Gson gson = new GsonBuilder().create();
                SoundsRoomRankInfo info = null;
                try {
                    info = gson.fromJson(rawJsonData, SoundsRoomRankInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return info;
            }
        });
    }
}
