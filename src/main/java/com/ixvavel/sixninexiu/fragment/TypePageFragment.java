/*
 * Shows one channel's anchors in a pull-to-refresh list with paging. onCreate builds an HTTP
 * client with a bounded thread pool and an 8 s timeout. onCreateView builds the view once, starts
 * the first fetch, and wires load-more and pull-to-refresh to initTypePageData. Each request asks
 * for page pageCount of the channelType tag; its callback either replaces the list (page 0) or
 * appends to it, and advances the shared pageNum, which is the page load-more asks for next.
 * getFragmentTag maps the channel code to a display label.
 */
package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.nineshow.nineshowsdk.R;
import com.ixvavel.sixninexiu.adapter.TypePageAdapter;
import com.ixvavel.sixninexiu.bean.AnchorInfo;
import com.ixvavel.sixninexiu.bean.SingleTypeResultInfo;
import com.ixvavel.sixninexiu.common.util.MyToast;
import com.ixvavel.sixninexiu.common.util.NSLog;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrClassicFrameLayout;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrDefaultHandler;
import com.ixvavel.sixninexiu.lib.commonpulltorefresh.PtrFrameLayout;
import com.ixvavel.sixninexiu.lib.http.AsyncHttpClient;
import com.ixvavel.sixninexiu.lib.http.BaseJsonHttpResponseHandler;
import com.ixvavel.sixninexiu.lib.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;

public class TypePageFragment extends BasePagerFragment{
	private static final int DEFAULT_COREPOOLSIZE = 2;
	private static final int DEFAULT_MAXIMUM_POOLSIZE = 20;
	private static final long DEFAULT_KEEP_ALIVE_TIME = 30;
	private PtrClassicFrameLayout ptrClassicFrameLayout;
	private ListView listView;
	private View loadingView;
	private TypePageAdapter typePageAdapter;
	private View rootView;
	private String channelType; 
	/**
	 * The next page to request. It stays 0 until the first page succeeds, is set to 1 after page
	 * 0, and is incremented after each appended page.
	 */
	private int pageNum = 0;
	private static final String TAG = "TypePageFragment";
	private AsyncHttpClient asyncHttpClient;
	/**
	 * Passed by reference to the adapter and mutated in place, so appending here and calling
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private List<AnchorInfo> anchorList=new ArrayList<AnchorInfo>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncHttpClient = new AsyncHttpClient();
		// Two core threads run first; further tasks queue up to 50; beyond that the pool grows to
		// 20 threads; past that ThreadPoolExecutor's default policy rejects the task. With core
		// timeout allowed, even core threads end after 30 idle seconds.
		BlockingQueue<Runnable> poolWorkQueue = new ArrayBlockingQueue<Runnable>(50);
		ThreadPoolExecutor executor = new ThreadPoolExecutor(DEFAULT_COREPOOLSIZE, DEFAULT_MAXIMUM_POOLSIZE, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS, poolWorkQueue);
		executor.allowCoreThreadTimeOut(true);
		asyncHttpClient.setThreadPool(executor);
		// Requests time out after 8000 ms.
		asyncHttpClient.setTimeout(8000);
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // rootView is cached, so later calls return the same view without reading arguments again
		 // or refetching. The first call requires arguments containing channelType.
		 if(rootView == null){
			 channelType = getArguments().getString("channelType");
			 rootView = inflater.inflate(R.layout.ns_livehall_typepage_list, container,false);
			 ptrClassicFrameLayout=(PtrClassicFrameLayout) rootView.findViewById(R.id.ptrpFrameLayout);
			 ptrClassicFrameLayout.setLoadMoreEnable(true);
			 listView=(ListView) rootView.findViewById(R.id.listview);
			 loadingView=rootView.findViewById(R.id.loading_layout);
			 // The first load is a non-refresh request for page 0, so the full loading view is
			 // shown.
			 initTypePageData(false,channelType,pageNum);
			 ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.LoadMoreHandler() {
				@Override
				public void loadMore() {
					// Load-more requests whatever page pageNum currently holds.
					initTypePageData(false,channelType,pageNum);
				}
			});
			 ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
				
				@Override
				public void onRefreshBegin(PtrFrameLayout frame) {
					// pageNum is reset before the request so the success branch for page 0
					// replaces the list instead of appending.
					pageNum=0;
					initTypePageData(true,channelType,pageNum);
				}
			});
			
		 }
		return rootView;
	}
	
	/**
	 * 加载数据
	 * @param tagType
	 * @param pageCount
	 */
	private void initTypePageData(final boolean pullToRefresh, String tagType, final int pageCount) {
        NSLog.i("initTypePageData", "pageCount：："+pageCount+"：："+"tagType"+tagType);
	        // URL encoding of parameters is turned off for this and later requests on the shared
	        // client.
	        asyncHttpClient.setURLEncodingEnabled(false);
			RequestParams params = new RequestParams();
	        params.put("tag", tagType);
	        params.put("page", pageCount);
	        String url = "http://api.liveshow.example/channel/main/channelTag";
	 
	        asyncHttpClient.get(url,params ,new BaseJsonHttpResponseHandler<SingleTypeResultInfo>() {

                @Override
                public void onStart() {
                    super.onStart();
                    // The full-screen loading view is visible only for a non-refresh load of page
                    // 0. Refreshes and later pages rely on the pull-to-refresh indicators.
                    if(pullToRefresh) {
                        loadingView.setVisibility(View.GONE);
                    }else {
                        if(pageCount==0){
                            loadingView.setVisibility(View.VISIBLE);
                        }else{
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }
                @Override
                protected SingleTypeResultInfo parseResponse(String rawJsonData, boolean isFailure) {
                    Gson gson;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gson = gsonBuilder.create();
                    //直接反射的方式
                    SingleTypeResultInfo homeIndexInfo = null;
                    try {
                        homeIndexInfo = gson.fromJson(rawJsonData, SingleTypeResultInfo.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        MyToast.MakeToast(getActivity(), "数据解析异常，请重试");
                    }
                    return homeIndexInfo;
                }
                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final SingleTypeResultInfo response) {
                    loadingView.setVisibility(View.GONE);
                    // Both indicators are finished before the response is examined, so they stop
                    // even for null or non-200 responses.
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    if (response != null) {
                        if (response.getCode() == 200) {
                            // An empty page toasts and leaves pageNum unchanged, so the next
                            // load-more asks for the same page again.
                            if (response.getData() == null || response.getData().size() <= 0) {
                                MyToast.MakeToast(getActivity(), "暂无更多数据");
                            } else if (pageCount == 0) {//加载初始数据
                                   if (getActivity() == null) return;
                                   pageNum = 1;
                                   anchorList.clear();
                                   anchorList.addAll(response.getData());
                                   typePageAdapter=new TypePageAdapter(getActivity(), anchorList,false);
                                   listView.setAdapter(typePageAdapter);
                            }else {
                                  // 加载更多数据
                                  NSLog.i("initTypePageData", "数量" + response.getData().size());
                                  // Appends the page and advances pageNum. For example, after page
                                  // 0 pageNum is 1; load-more asks for page 1 and, on success,
                                  // pageNum becomes 2.
                                  if (typePageAdapter != null && getActivity() != null) {
                                        // The list mutation and the notification are posted
                                        // together to the UI thread, so the adapter never sees a
                                        // list change without being told about it.
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                anchorList.addAll(response.getData());
                                                typePageAdapter.notifyDataSetChanged();
                                            }
                                        });
                                   }
                                   pageNum++;
                            }

                        } else {
                            // A non-200 code shows the code and server message, and neither the
                            // list nor pageNum changes.
                            MyToast.MakeToast(getActivity(), "服务器异常   code = " + response.getCode() + "  " + response.getMessage());
                        }
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SingleTypeResultInfo errorResponse) {
                    // On failure pageNum is left unchanged so a retry asks for the same page. The
                    // loading view is hidden only for non-refresh requests, since refreshes never
                    // show it.
                    throwable.printStackTrace();
                    if (ptrClassicFrameLayout != null) {
                        ptrClassicFrameLayout.refreshComplete();
                        ptrClassicFrameLayout.loadMoreComplete(true);
                    }
                    if(!pullToRefresh) {
                        loadingView.setVisibility(View.GONE);
                    }
                }
	        });		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached rootView is detached from its old container so the next onCreateView can
		// return it again; a View that still has a parent cannot be added to another one.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
		      parent.removeView(rootView);
		} 	
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
   @Override
   public void onResume() {
       super.onResume();
   }
   @Override
   public void onPause() {
       super.onPause();
   }
    @Override
    public String getFragmentTag() {
        if(!TextUtils.isEmpty(channelType)){
            if("0".equals(channelType)){
                return "广场";
            }else if("1".equals(channelType)){
                return "萌妹子";
            }else if("2".equals(channelType)){
                return "劲爆";
            }else if("3".equals(channelType)){
                return "好声音";
            }else if("4".equals(channelType)){
                return "女神";
            }else if("15".equals(channelType)){
                return "搞笑";
            }
        }
        return "首页更多";
    }
	
	
}
