/*
 * Builds Retrofit implementations of service interfaces such as ApiService, all aimed at BASE_URL,
 * with Gson for bodies and RxJava Observables for results. The static initializer runs when the
 * class is first used and makes one OkHttpClient with 30-second timeouts, the header interceptor
 * and a connection pool. createService(Class) builds a fresh Retrofit on that shared client each
 * time. createService(Class, long) instead uses a second client and builder cached in static
 * fields and rebuilt only when the requested timeout differs from the previous one.
 */
package com.jalberen.network;

import android.content.Context;

import com.jalberen.app.SampleApplicationLike;
import com.jalberen.manager.CommonSingleton;
import com.jalberen.network.Interceptor.HeaderInterceptor;
import com.jalberen.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {


    /**
     * In milliseconds: 30 * 1000 = 30000, so connect, read and write each get 30 seconds on the
     * default client.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * The backend's base URL: the system property jalberen.api.url when set (runs and tests point it
     * at a server on this machine), else the backend the app was built for.
     */
    private static final String BASE_URL = System.getProperty("jalberen.api.url", "https://api.roadclub.example/");

    private static final int[] certificates = new int[]{
            1
    };


    private static Retrofit.Builder retrofitBuilder;
    private static Context mContext;//默认的上下文

    /**
     * Timeout of the previous createService(Class, long) call; the next call compares against it
     * to decide whether the cached client and builder must be rebuilt.
     */
    private static long mTimeOut;

    private static Retrofit.Builder mTimeoutretrofitBuilder;

    private static OkHttpClient.Builder mTimeOutHttpClientBuilder;

    static {
        mContext = SampleApplicationLike.getInstance().getApplication();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // The header map is built once, here, so values such as cityId are those current when the
        // class loads, for every request made through createService(Class).
        HeaderInterceptor headerInterceptor = new HeaderInterceptor.Builder()
                .addHeaderParamsMap(createAndUpdateHeadParams())
                .addMaxRetry(2)//失败重试次数
                .build();
        // The pool keeps up to 8 idle connections for at most 15 seconds each;
        // retryOnConnectionFailure lets OkHttp retry connection failures itself, apart from the
        // interceptor's retry count of 2.
        okHttpClientBuilder
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(headerInterceptor)
                .retryOnConnectionFailure(true)//失败重试
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS));


        retrofitBuilder = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .client(okHttpClientBuilder.build());
    }

    /**
     * okHttpClientBuilder.build() ran once in the static block, so each Retrofit built here shares
     * that client and its pool.
     */
    public static <S> S createService(Class<S> serviceClass) {

        return retrofitBuilder
                .build()
                .create(serviceClass);
    }


    public static <S> S createService(Class<S> serviceClass, long timeOut) {

        return createRetrofitBuilder(timeOut).build()
                .create(serviceClass);
    }


    private static Retrofit.Builder createRetrofitBuilder(long timeOut) {
        // Example: two calls with 60000 build once and then reuse; a following call with 10000
        // rebuilds the client, the builder and the header map. The null check forces the first
        // build even when the timeout equals the initial 0.
        if (mTimeOutHttpClientBuilder == null || mTimeOut != timeOut) {
            mTimeOutHttpClientBuilder = new OkHttpClient.Builder();

            HeaderInterceptor headerInterceptor = new HeaderInterceptor.Builder()
                    .addHeaderParamsMap(createAndUpdateHeadParams())
                    .addMaxRetry(2)//失败重试次数
                    .build();
            mTimeOutHttpClientBuilder
                    .connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .readTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .writeTimeout(timeOut, TimeUnit.MILLISECONDS)
                    .addInterceptor(headerInterceptor)
                    .retryOnConnectionFailure(true)//失败重试
                    .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS));


            mTimeoutretrofitBuilder = new Retrofit.Builder()
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(BASE_URL)
                    .client(mTimeOutHttpClientBuilder.
                            build());
        }
        mTimeOut = timeOut;
        return mTimeoutretrofitBuilder;


    }


    private static Map<String, String> createAndUpdateHeadParams() {
        Map<String, String> headParamsMap = new HashMap<>();
        headParamsMap.put("imei", CommonSingleton.getInstance().appIMEI);
        // Android
        headParamsMap.put("platform", CommonSingleton.getInstance().PLATFORM + "");
        headParamsMap.put("sysVersion", CommonSingleton.getInstance().systemVersion);
        headParamsMap.put("mobelBrand", CommonSingleton.getInstance().mobileBrandModel);
        headParamsMap.put("version", CommonSingleton.getInstance().appVersion);
        headParamsMap.put("cityId", CommonUtils.getCityId());
        return headParamsMap;
    }

}
