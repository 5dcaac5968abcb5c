/*
 * Lists the radio albums collected for this device, built on BaseListActivity<Albums> and its
 * paging hooks. getOutSiteData loads one page through the getall API, keyed by the device id from
 * the Ximalaya SDK's CommonRequest. Each outcome is handed back to the base class through
 * handSuccess, handException or handDataError, with the isPull flag passed unchanged. Tapping an
 * album's collect button cancels the collection on the server and removes the row. Tapping an
 * album asks XmlyPlayManager to load its tracks, and that manager's onDestory is called when the
 * screen is destroyed.
 */
package com.jalberen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalberen.R;
import com.jalberen.activity.base.BaseListActivity;
import com.jalberen.adapter.MyStoreRadioAdapter;
import com.jalberen.bean.base.BaseResultDataList;
import com.jalberen.bean.base.BaseResultInfo;
import com.jalberen.bean.play.Albums;
import com.jalberen.manager.XmlyPlayManager;
import com.jalberen.network.ApiService;
import com.jalberen.network.ApiServiceFactory;
import com.jalberen.network.HttpObserver;
import com.jalberen.utils.DriverIntentUtil;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.ToastUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的收藏电台
 */
public class MyStoreRadioActivity extends BaseListActivity<Albums> {

    /**
     * Endpoint for the collected albums, returned by isRequestUrl.
     */
    private static final String REQUEST_URL = "fm/xmly/getCollectAlbums";

    public static void start(Context context, boolean isFinish){
        Bundle bundle = new Bundle();
        DriverIntentUtil.redirect(context, MyStoreRadioActivity.class, isFinish, bundle);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void initObjects() {
        super.initObjects();
        setTitle("我收藏的电台");
        setBottomLineVisible();
    }

    @Override
    public BaseQuickAdapter<Albums, ? extends BaseViewHolder> onCreateAdapter() {
        return new MyStoreRadioAdapter(this);
    }

    @Override
    public void getOutSiteData(boolean isPull, int page, int pageSize) {
       // The device id call and the request setup are wrapped in a try block. If either throws,
       // the error is only printed, and none of the hand callbacks runs for this page.
       try {
           // The arguments go in the order device id, page size, then page number. Each number is
           // turned into a string with + "", so page 2 with a size of 20 sends "20" and "2".
           addSubscription(ApiServiceFactory.createService(ApiService.class).getall(CommonRequest.getInstanse().getDeviceId(), pageSize + "", page + "")
                   .observeOn(AndroidSchedulers.mainThread())
                   .subscribeOn(Schedulers.io())
                   .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultDataList<Albums>>(true) {
                       @Override
                       public void onSuccess(BaseResultDataList<Albums> albumsBaseResultDataList) {
                           super.onSuccess(albumsBaseResultDataList);
                           // On success, only the data list is passed on, together with the
                           // unchanged isPull flag.
                           handSuccess(isPull, albumsBaseResultDataList.data);
                       }

                       @Override
                       public void onException(String message) {
                           super.onException(message);
                           // Exceptions and data errors report only isPull to the base class, and
                           // this screen shows no message of its own.
                           handException(isPull);
                       }

                       @Override
                       public void onDataError(BaseResultDataList<Albums> albumsBaseResultDataList, String message) {
                           super.onDataError(albumsBaseResultDataList, message);
                           handDataError(isPull);
                       }
                   }));

       }catch (Throwable e){
       e.printStackTrace();
       }
    }

    /**
     * The deviceId key is always present: if the SDK call throws, an empty string is used instead.
     */
    @Override
    protected Map<String, String> requestOtherParam() {
        Map<String,String> pageParam = new HashMap<>();
        try {
            pageParam.put("deviceId", CommonRequest.getInstanse().getDeviceId());
        }catch (Throwable e){
            pageParam.put("deviceId","");
        }
        return pageParam;
    }

    @Override
    protected boolean isResultInnerDeal() {
        return false;
    }

    /**
     * Supplies "count" and "page" as the paging parameter names.
     */
    @Override
    protected String[] changePageParam() {
        return new String[]{"count","page"};
    }

    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        // Only the fl_my_store button acts. The item is cast to Albums, and its id and categoryId
        // are sent along with the row position.
        if(view.getId() == R.id.fl_my_store){
            cancelStoreRadio(((Albums) adapter.getItem(position)).id,((Albums) adapter.getItem(position)).categoryId,position);
        }
    }

    //取消收藏电台
    private void cancelStoreRadio(String fid,String categoryId,int position){
        // This method manages the loading dialog itself, showing it here and hiding it in all
        // three outcomes, while the observer is built with false.
        showDialog();
        // Logs the album id and category id at error level before the request is sent.
        DriverLogUtils.e("MyStoreRadioActivity","albumId===" + fid + "==categaryId==" + categoryId);
        addSubscription(ApiServiceFactory.createService(ApiService.class).cancelStroeRadio(fid ,categoryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver.SimpleHttpObserver<BaseResultInfo>(false){
                    @Override
                    public void onSuccess(BaseResultInfo baseResultInfo) {
                        super.onSuccess(baseResultInfo);
                        hideDialog();
                        // On success, the row at the position captured at tap time is removed, and
                        // no reload is made.
                        mAdapter.remove(position);
                        ToastUtil.toast("取消收藏成功");
                    }

                    @Override
                    public void onDataError(BaseResultInfo baseResultInfo, String message) {
                        // Both failure paths hide the dialog before calling super, and they show a
                        // fixed failure toast rather than the server message.
                        hideDialog();
                        super.onDataError(baseResultInfo, message);
                        ToastUtil.toast("取消收藏失败");
                    }

                    @Override
                    public void onException(String message) {
                        hideDialog();
                        super.onException(message);
                        ToastUtil.toast("取消收藏失败");
                    }
                }));
    }

    //点击电台
    @Override
    protected void onItemClick(Albums item) {
        super.onItemClick(item);
        // Passes the album id, category id, large cover and title. The loading dialog is shown in
        // onBefor and hidden in onAllOver.
        XmlyPlayManager.getInstance().getTracks(this, item.id, item.categoryId, item.coverUrlLarge, item.albumTitle, new XmlyPlayManager.TrackCallBack() {
            @Override
            public void onBefor() {
                showDialog();
            }

            @Override
            public void onAllOver() {
                hideDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the shared XmlyPlayManager after the base onDestroy has run.
        XmlyPlayManager.getInstance().onDestory();
    }

    @Override
    protected boolean isAutoRefresh() {
        // Returns true, so the base list is asked to refresh automatically.
        return true;
    }

    @Override
    protected String isRequestUrl() {
        return REQUEST_URL;
    }
}
