/*
 * Lazily creates one AMap location client on the application context, set up for a single
 * high-accuracy fix. The same client serves both ordinary location requests and WebView assisted
 * location. Every public entry point calls init first, so callers need no setup order.
 * stopAssistantLocation does nothing if the client was never created.
 */
package com.jalberen.manager;

import android.webkit.WebView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalberen.app.SampleApplicationLike;
import com.jalberen.utils.DriverLogUtils;

/**
 * 高德定位：应用启动时定位一次，网页中的辅助定位
 */
public class LocationManager {

    private static final String TAG = "LocationManager";

    private AMapLocationClient mLocationClient;

    /**
     * The holder class is loaded on the first getInstance call, so the JVM's class initialisation
     * builds the instance lazily and exactly once.
     */
    private static class SingletonHolder {
        private static final LocationManager sInstance = new LocationManager();
    }

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public interface LocationCallBack {
        void onLocationResult(AMapLocation location);
    }

    public void init() {
        // Repeated calls return here, keeping the first client and its options.
        if (mLocationClient != null) {
            return;
        }
        mLocationClient = new AMapLocationClient(SampleApplicationLike.getInstance().getApplication());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
    }

    /**
     * 开始定位，定位成功后回调一次
     */
    public void startLocation(final LocationCallBack callBack) {
        init();
        // Each call replaces the listener, so only the callback from the latest request gets the
        // result. Results with a nonzero error code are logged and dropped. A null location
        // reaches the callback as null.
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() != 0) {
                    DriverLogUtils.e(TAG, "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
                    return;
                }
                if (callBack != null) {
                    callBack.onLocationResult(location);
                }
            }
        });
        mLocationClient.startLocation();
    }

    /**
     * 网页（H5）通过 App 定位
     */
    public void startAssistantLocation(WebView webView) {
        init();
        mLocationClient.startAssistantLocation(webView);
    }

    public void stopAssistantLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopAssistantLocation();
        }
    }
}
