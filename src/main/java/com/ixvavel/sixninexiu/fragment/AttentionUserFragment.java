/*
 * Shows a pull-to-refresh list of followed users for the uid passed in the hosting activity's
 * intent, fetched page by page from a follow-list endpoint. onCreateView builds the view once,
 * wires the adapter and pull handlers, then loads page 0. Refresh and load-more both go through
 * getData, whose callback clears or extends the shared anchorData list and advances pageNum. The
 * adapter's delete callback posts a removal request in doDelManager and, when that succeeds,
 * reloads from page 0. mDialog holds the most recent progress dialog so that onDestroy can dismiss
 * it.
 */
package com.ixvavel.sixninexiu.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.AttentionUserAdapter;
import com.ixvavel.sixninexiu.application.NsApp;
import com.ixvavel.sixninexiu.bean.AttentionAnchorBean;
import com.ixvavel.sixninexiu.common.net.NSAsyncHttpClient;
import com.ixvavel.sixninexiu.common.net.NSRequestParams;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.Utils;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttentionUserFragment extends BasePagerFragment {
    private View rootView;
    private LinearLayout noDataLayout;
    private ListView attention_list;
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same instance.
     */
    private List anchorData = new ArrayList();
    /**
     * Next page to request, advanced once per successful non-empty response: the first load sends
     * 0 and leaves 1, and a load-more then sends 1 and leaves 2.
     */
    private int pageNum = 0;
    private AttentionUserAdapter attentionAnchorAdapter;
    private Dialog mDialog;
    private PtrClassicFrameLayout ptrpFrameLayout;
    /**
     * Read from the activity's intent extras; it defaults to "0" when the key is missing and stays
     * null when there are no extras at all.
     */
    private String uid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once; later calls return the cached rootView without rewiring the
        // handlers or loading again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.user_attention_anchor, container, false);
            Bundle bd = getActivity().getIntent().getExtras();
            if (bd != null) {
                uid = bd.getString("uid", "0");
            }
            attention_list = (ListView) rootView.findViewById(R.id.attention_list);
            noDataLayout = rootView.findViewById(R.id.no_data);
            initRefresh();
            attentionAnchorAdapter = new AttentionUserAdapter(getActivity(), anchorData,false,true);
            // Removing a room manager from the list goes through doDelManager.
            attentionAnchorAdapter.setOnDelManagerListener(new AttentionUserAdapter.OnDelManagerListener() {
                @Override
                public void onDelManager(String dstuid) {
                    doDelManager(dstuid);
                }
            });
            attention_list.setAdapter(attentionAnchorAdapter);
            // The initial load counts as a refresh, so the progress dialog shows and the list is
            // replaced rather than appended to.
            getData(true, 0);
        }
        return rootView;
    }

    private void initRefresh() {
        ptrpFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
        ptrpFrameLayout.setLoadMoreEnable(true);
        ptrpFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
            @Override
            public void loadMore() {
                // Passing false means no progress dialog and an append, using whatever page the
                // last success left in pageNum.
                getData(false, pageNum);
            }
        });

        ptrpFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting first makes the refresh request page 0; the success callback then
                // moves pageNum to 1.
                pageNum = 0;
                getData(true,pageNum);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently created dialog is tracked, so that is the one dismissed here.
        if (mDialog!=null && mDialog.isShowing())
            mDialog.dismiss();
    }

    private void getData(final boolean isAction, int page) {
        // A new dialog is created on every call and replaces mDialog, even for load-more, where
        // onStart never shows it.
        mDialog = Utils.showProgressDialog(getActivity(), "加载中..", true);
        String url = "https://api.liveshow.example/dynamic/videoshort/followList";
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("page", page);
        params.put("type",2);
        params.put("uid",uid);
        client.get(url, params, new BaseJsonHttpResponseHandler<AttentionAnchorBean>() {
            @Override
            public void onStart() {
                super.onStart();
                if (isAction)
                    mDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AttentionAnchorBean response) {
                if (ptrpFrameLayout != null) {
                    // Both pull states are closed whatever the body holds, before the dialog is
                    // dismissed and the data is checked.
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                if (response != null && 200 == response.getCode()) {
                    // Only an empty list is read as the end of the data and gets a toast; a null
                    // data field takes the same path as a non-empty one and hides the empty view.
                    if (response.getData() == null || response.getData().size() != 0) {
                        noDataLayout.setVisibility(View.GONE);
                        if (isAction) {
                            pageNum++;
                            // A refresh discards all earlier pages before adding this page's
                            // results.
                            anchorData.clear();
                            if (response.getData() != null) {
                                anchorData.addAll(response.getData());
                                attentionAnchorAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (attentionAnchorAdapter == null)
                                return;
                            pageNum++;
                            if (response.getData() != null) {
                                anchorData.addAll(response.getData());
                                attentionAnchorAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        MyToast.MakeToast(getActivity(), "暂没有更多数据");
                    }
                } else {
                    // A null response or any code other than 200 shows the empty view; the toast
                    // with the server code and message appears only when a response exists and
                    // items were already listed.
                    if (response != null && anchorData != null && anchorData.size() > 0) {
                        MyToast.MakeToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                        showNodata();
                    } else {
                        showNodata();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, AttentionAnchorBean errorResponse) {
                // Both pull states are closed here too, so the header or footer does not stay in
                // progress after a network failure.
                if (ptrpFrameLayout != null) {
                    ptrpFrameLayout.refreshComplete();
                    ptrpFrameLayout.loadMoreComplete(true);
                }
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                MyToast.MakeToast(getActivity(), "获取管理员列表失败,请重试!");
                showNodata();
            }

            @Override
            protected AttentionAnchorBean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Gson gson = new GsonBuilder().create();
                AttentionAnchorBean result = null;
                try {
                    // A malformed body yields null after a toast, which onSuccess then treats as
                    // an error and answers with the empty view.
                    result = gson.fromJson(rawJsonData, AttentionAnchorBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    MyToast.MakeToast(NsApp.applicationContext, "数据解析异常，请重试");
                }
                return result;
            }
        });

    }




    private void showNodata() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    private void doDelManager(final String dstuid){
        NSAsyncHttpClient client = NSAsyncHttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid",dstuid);
        client.post("http://api.liveshow.example/ucenter/usermanager/delManager", params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A body with no code field is ignored and nothing is shown; a missing message
                    // field makes getString throw, which lands in the catch below, also without a
                    // toast.
                    if (jsonObject.has("code")) {
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.getString("message");
                        if (200 == code) {
                            MyToast.MakeSysToast(NsApp.applicationContext, "操作成功!");
                            // On success the whole list is reloaded from page 0, so the removed
                            // entry disappears and paging restarts from the beginning.
                            pageNum = 0;
                            getData(true,0);
                        } else {
                            if (TextUtils.isEmpty(message)) {
                                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败");
                            } else {
                                MyToast.MakeSysToast(NsApp.applicationContext, "操作失败" + message);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
