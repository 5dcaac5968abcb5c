/*
 * Shows a server-fetched list of true-love anchors and lets the user cancel a membership, toggle a
 * represent flag, or renew through a two-step bottom-sheet flow. initViews builds the list with
 * its header, footer and empty view, then getTrueLoveData fetches the data and hands it to
 * setData, which creates the adapter once and reuses it afterwards. The adapter calls back into
 * notLoveAnymore, setRePresent and rechargeLove. The first two hit the server and, on success,
 * post message 1 to the handler, which reloads the list half a second later. A pay-success
 * broadcast triggers the same delayed reload, and payType is shared between the pay dialog's row
 * clicks, its recharge button and its dismiss listener.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.activity.TranslucentPayActivity;
import com.ixvavel.sixninexiu.adapter.TrueLoveAnchorAdapter;
import com.ixvavel.sixninexiu.bean.BaseResultInfo;
import com.ixvavel.sixninexiu.bean.TrueLoveAnchor;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.imageloaded.core.ImageLoader;
import com.ixvavel.sixninexiu.lib.imageloaded.core.listener.PauseOnScrollListener;
import com.ixvavel.sixninexiu.view.mzbanner.MZBannerView;
import com.ixvavel.sixninexiu.view.mzbanner.holder.MZHolderCreator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's callback interface, so the adapter passes this fragment in and each row
 * action lands in one of the overridden callbacks below.
 */
public class TrueLoveAnchorFragment extends BaseFragment implements TrueLoveAnchorAdapter.onClickChangeLisener {
    /**
     * One client instance serves the list fetch and all three action requests.
     */
    private NSAsyncHttpClient asyncHttpClient = new NSAsyncHttpClient();

    private View loadingView;
    private ListView listView;
    private View emptyView;
    private TrueLoveAnchorAdapter adapter;
    /**
     * Created lazily by the first fetch and then reused, so each later reload shows the same
     * progress dialog instead of building a new one.
     */
    private Dialog mDialog;
    /**
     * Hidden whenever setData receives a null or empty list, and shown otherwise.
     */
    private View footView;
    /**
     * Message what 1 is the only one handled, and it reloads the whole list. Every sender posts it
     * with a 500 ms delay rather than calling getTrueLoveData directly. The no-argument Handler
     * binds to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getTrueLoveData();
            }
        }
    };
    /**
     * Banner pages for the renew dialog, shown in this order; showChargeDialog copies them into a
     * list on each opening.
     */
    private int[] ads = new int[]{
            R.drawable.true_love_ad_1,
            R.drawable.true_love_ad_2,
            R.drawable.true_love_ad_3
    };

    @Override
    protected View inflate(LayoutInflater inflater) {
        return inflater.inflate(R.layout.ns_true_love_list_layout, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is obtained first so that initViews can look up its children before the
        // view is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view, inflater);
        return view;
    }


    private void initViews(View view, LayoutInflater inflater) {
        loadingView = view.findViewById(R.id.loading_layout);
        view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("真爱主播");
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        view.findViewById(R.id.line_shadow).setVisibility(View.VISIBLE);
        listView = (ListView) view.findViewById(R.id.subscribe_list);
        emptyView = view.findViewById(R.id.no_data);
        emptyView.setVisibility(View.GONE);

        // The header and footer are added here, before setData first calls setAdapter, which older
        // ListView versions require.
        View splitView = inflater.inflate(R.layout.title_bottom_splite_view_layout, null);
        listView.addHeaderView(splitView);

        footView = inflater.inflate(R.layout.truelove_list_bottom_view_layout, null);
        // emptyView starts GONE, and the ListView takes over its visibility once an adapter is
        // set.
        listView.setEmptyView(emptyView);
        listView.addFooterView(footView);
        // Routes scroll events to the shared ImageLoader so image loading can pause while the list
        // scrolls.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false, null));
        // The first fetch happens as part of building the views, so every new view creation
        // reloads the list.
        getTrueLoveData();
    }


    private void getTrueLoveData() {
        final String url = "http://api.liveshow.example/api/truelove/myTrueLoveList";
        // No query parameters are sent; the body is turned into a TrueLoveAnchor by parseResponse
        // below.
        asyncHttpClient.get(url, null, new BaseJsonHttpResponseHandler<TrueLoveAnchor>() {

            @Override
            public void onStart() {
                // The dialog is built only when the fragment is attached and has an activity.
                // Later starts reshow the existing dialog unless the activity is finishing.
                if (mDialog == null && isAdded() && getActivity() != null) {
                    mDialog = Utils.showProgressDialog(getActivity(), "正在获取中...", true);
                    mDialog.show();
                } else if (getActivity() != null && !getActivity().isFinishing()) {
                    mDialog.show();
                }
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TrueLoveAnchor response) {
                // When the progress dialog is up it is cancelled; otherwise the inline loadingView
                // is hidden instead.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                } else {
                    loadingView.setVisibility(View.GONE);
                }
                // A null response (unparsable JSON) or a missing data object both reach setData as
                // null, which hides the footer and empties the adapter.
                if (response != null) {
                    setData(response.getData() != null ? response.getData().getList() : null);
                } else {
                    setData(null);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TrueLoveAnchor errorResponse) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.cancel();
                }
                // On failure both indicators are cleared and the list is emptied, so stale rows do
                // not survive a failed reload.
                loadingView.setVisibility(View.GONE);
                setData(null);
                throwable.printStackTrace();
            }

            @Override
            protected TrueLoveAnchor parseResponse(String result, boolean isFailure) throws Throwable {
                Gson gson;
                GsonBuilder gsonBuilder = new GsonBuilder();
                gson = gsonBuilder.create();
                TrueLoveAnchor response = null;
                try {
                    response = gson.fromJson(result, TrueLoveAnchor.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return response;
            }
        });
    }


    private void setData(List<TrueLoveAnchor.DataBean.ListBean> list) {
        if (list == null || list.size() == 0) {
            footView.setVisibility(View.GONE);
        } else {
            footView.setVisibility(View.VISIBLE);
        }
        // The first call creates the adapter with emptyView and this fragment as its listener;
        // later calls swap its list and notify. For example, 3 rows on open give a new adapter,
        // and a reload returning 2 rows goes through resetList.
        if (adapter == null) {
            adapter = new TrueLoveAnchorAdapter(list, getContext(), emptyView, this);
            listView.setAdapter(adapter);
        } else {
            adapter.resetList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notLoveAnymore(int rid) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        asyncHttpClient.get("http://api.liveshow.example/ucenter/lovefans/cancleLove", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {
                    MyToast.MakeSysToast(getContext(), response.getMessage());
                }
                handler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                MyToast.MakeSysToast(getContext(), "网络请求失败");

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson;
                GsonBuilder gsonBuilder = new GsonBuilder();
                gson = gsonBuilder.create();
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

    @Override
    public void setRePresent(int rid, int isSelect) {
        NSRequestParams params = new NSRequestParams();
        params.put("rid", rid);
        params.put("type", isSelect);
        asyncHttpClient.get("http://api.liveshow.example/api/truelove/setRepresent", params, new BaseJsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResultInfo response) {
                if (response != null) {
                    MyToast.MakeSysToast(getContext(), response.getMessage());
                }
                handler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseResultInfo errorResponse) {
                MyToast.MakeSysToast(getContext(), "网络请求失败");

            }

            @Override
            protected BaseResultInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson;
                GsonBuilder gsonBuilder = new GsonBuilder();
                gson = gsonBuilder.create();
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

    @Override
    public void rechargeLove(TrueLoveAnchor.DataBean.ListBean info) {
        showChargeDialog(info);
    }


    private void showChargeDialog(final TrueLoveAnchor.DataBean.ListBean anchorInfo) {
        // The dialog is shown before its window is adjusted and its content set, so the bottom
        // gravity, zero padding, full width and animation apply to the already-created window.
        // setContentView then replaces the default content with the charge layout.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.mblive_activefans_charge, null);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(contentView);
        TextView tvChargeDes = (TextView) contentView.findViewById(R.id.tv_charge_title);
        TextView tvDeadline = (TextView) contentView.findViewById(R.id.tv_deadline);
        if (anchorInfo != null) {
            // The nickname is HTML-escaped before being wrapped in font markup, so any markup
            // characters in it display literally. String.valueOf turns a null nickname into the
            // text "null".
            String title = "续费<font color=\"#FD265C\">" +
                    TextUtils.htmlEncode(String.valueOf(anchorInfo.getNickname())) + "</font>的真爱团";
            tvChargeDes.setText(Html.fromHtml(title));
            // The expiry value is formatted by Utils.formatWithMillisecond and shown in the same
            // highlight colour as the title.
            tvDeadline.setText(Html.fromHtml("到期时间 : " + "<font color=\"#FD265C\">" + Utils.formatWithMillisecond(anchorInfo.getExpire()) + "</font>"));
        }
        MZBannerView mzBanner = (MZBannerView) contentView.findViewById(R.id.banner);
        List<Integer> photos = new ArrayList<>();
        for (int i = 0; i < ads.length; i++) {
            photos.add(ads[i]);
        }
        mzBanner.setIndicatorVisible(false);
        // Banner pages are rendered with ActiveFansFragment's BannerViewHolder rather than a
        // holder defined here.
        mzBanner.setPages(photos, new MZHolderCreator<ActiveFansFragment.BannerViewHolder>() {
            @Override
            public ActiveFansFragment.BannerViewHolder createViewHolder() {
                return new ActiveFansFragment.BannerViewHolder();
            }
        });
        Button btRecharge = (Button) contentView.findViewById(R.id.bt_recharge);
        btRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The charge dialog closes before the pay dialog opens, and the anchor's rid is
                // carried over as a string.
                dialog.dismiss();
                showPayDialog(anchorInfo.getRid());
            }
        });
    }

    /**
     * Initial value 138. The rl_alipay row sets it to 182, the rl_wechat row to 181, and
     * dismissing the pay dialog sets it to 159. It is sent as the "type" extra to
     * TranslucentPayActivity.
     */
    int payType = 138;

    /**
     * Builds its bottom-sheet window in the same order and with the same settings as
     * showChargeDialog.
     */
    private void showPayDialog(final String rid) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.CustomBgTransparentDialog).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View contentView = inflater.inflate(R.layout.active_fans_pay_layout, null);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setContentView(contentView);
        final ImageView pay_ali_checked = (ImageView) contentView.findViewById(R.id.pay_ali_checked);
        final ImageView pay_wechat_checked = (ImageView) contentView.findViewById(R.id.pay_wechat_checked);
        RelativeLayout rl_alipay = (RelativeLayout) contentView.findViewById(R.id.rl_alipay);
        RelativeLayout rl_wechat = (RelativeLayout) contentView.findViewById(R.id.rl_wechat);
        Button btRecharge = (Button) contentView.findViewById(R.id.bt_recharge);
        // The two rows behave as a radio pair: each shows its own check mark, hides the other's,
        // and overwrites payType.
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.VISIBLE);
                pay_wechat_checked.setVisibility(View.GONE);
                payType = 182;
            }
        });
        rl_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay_ali_checked.setVisibility(View.GONE);
                pay_wechat_checked.setVisibility(View.VISIBLE);
                payType = 181;
            }
        });
        btRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are count "1", the current payType, rid parsed to an int, and
                // formType 10001. rid must therefore be a decimal integer string, or parseInt
                // throws NumberFormatException.
                Intent intent = new Intent(getActivity(), TranslucentPayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("count", "1");
                bundle.putInt("type", payType);
                bundle.putInt("rid", Integer.parseInt(rid));
                bundle.putInt("formType", 10001);
                intent.putExtras(bundle);
                // The pay dialog is not dismissed here, so it stays open while
                // TranslucentPayActivity runs.
                getActivity().startActivity(intent);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting on dismissal means the next pay dialog starts from 159 until a row is
                // tapped.
                payType = 159;
            }
        });
    }

    @Override
    public void setBroadcastFilter(IntentFilter filter) {
        // Adds the pay-success action so that onReceive is called for it.
        filter.addAction("act_love_fans_pay_success");
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void onReceive(String action, int code, Bundle data) {
        // A completed payment refreshes the list through the same delayed message used by the
        // other actions.
        if (action.equals("act_love_fans_pay_success")) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }
}
