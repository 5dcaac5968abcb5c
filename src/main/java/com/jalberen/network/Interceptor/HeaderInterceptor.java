/*
 * Adds headers to every outgoing OkHttp request and resends unsuccessful responses. Headers from
 * the Builder go on first, followed by a token header (empty when not logged in) and a cityId
 * header. GET requests get a request-ts query parameter, and form-body POST requests get a
 * request-ts form field. The request is then sent, and resent up to maxRetry more times while the
 * response is unsuccessful.
 */
package com.jalberen.network.Interceptor;

import android.text.TextUtils;

import com.jalberen.manager.CommonSingleton;
import com.jalberen.utils.CommonUtils;
import com.jalberen.utils.DriverLogUtils;
import com.jalberen.utils.SpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 请求头处理的拦截器
 */
public class HeaderInterceptor implements Interceptor {

    private static final String USER_AGENT_HEADER_NAME = "User-Agent";

    private CookieJar cookieJar;
    /**
     * The constructor always overwrites this 3 with the Builder's value. That value is 0 unless
     * addMaxRetry is called, which means no retries.
     */
    public int maxRetry = 3;        // 最大重试次数，假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）

    private Map<String, String> headerParamsMap = new HashMap<>();


    public HeaderInterceptor(Builder builder) {
        this.headerParamsMap = builder.headerParamsMap;
        this.maxRetry = builder.maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        HttpUrl httpUrl = chain.request().url();

        if (headerParamsMap != null && headerParamsMap.size() > 0) {
            DriverLogUtils.d("qjq", "headerParamsMap.size===" + headerParamsMap.size());
            // addHeader appends rather than replaces, so a name already on the original request
            // ends up with two values. The header stays on the builder sent below.
            for (String key : headerParamsMap.keySet()) {

                Request request = builder.addHeader(key, headerParamsMap.get(key))
                        .build();
            }
        }

        // The token is read for each request, so a login or logout takes effect without rebuilding
        // the interceptor.
        builder.addHeader("token", SpUtils.isLogin() ? CommonUtils.getToken() : "");
        builder.addHeader("cityId", CommonSingleton.getInstance().cityId + "");

        // The timestamp makes each GET URL distinct: /list?page=1 is sent as
        // /list?page=1&request-ts= followed by the current milliseconds.
        if ("GET".equalsIgnoreCase(chain.request().method())) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            urlBuilder.addQueryParameter("request-ts", System.currentTimeMillis() + "");
            Request request = builder.url(urlBuilder.build()).build();
        } else if ("POST".equalsIgnoreCase(chain.request().method())) {
            RequestBody requestBody = chain.request().body();
            // Only form bodies are rebuilt. Other POST bodies and other methods get the headers
            // only.
            if (requestBody instanceof FormBody) {
                FormBody oldFormBody = (FormBody) chain.request().body();
                FormBody.Builder formbuilder = new FormBody.Builder();
                int paramSize = oldFormBody.size();
                List<String> paramList = new ArrayList<>();
                if (paramSize > 0) {
                    for (int i = 0; i < paramSize; i++) {
                        // Names and values are copied already encoded, so they are not encoded a
                        // second time.
                        formbuilder.addEncoded(oldFormBody.encodedName(i), oldFormBody.encodedValue(i));
                        if ("token".equals(oldFormBody.encodedName(i))) {
                            if (!TextUtils.isEmpty(oldFormBody.encodedValue(i))) {
                                String token = oldFormBody.encodedValue(i);
                            }
                        }

                        if(!TextUtils.isEmpty(oldFormBody.encodedName(i)) && !TextUtils.isEmpty(oldFormBody.encodedValue(i))){
                            paramList.add(oldFormBody.encodedName(i) + "=" + oldFormBody.encodedValue(i));
                        }
                    }
                }

                // Unlike addEncoded, add percent-encodes the new field. The timestamp goes last in
                // the body.
                formbuilder.add("request-ts",System.currentTimeMillis() + "");


                Request request = builder.post(formbuilder.build()).build();
            }
        }
        Response response = chain.proceed(builder.build());
        int retryCount = 0;
        // Every attempt is built from the same builder, so retries carry the same timestamp. With
        // maxRetry 3, a request that keeps returning non-2xx is sent four times. An IOException
        // thrown by proceed is not retried here.
        while (!response.isSuccessful() && retryCount < maxRetry) {
            retryCount++;
            // Each failed response is closed before the next attempt so its resources are
            // released.
            response.close();
            response = chain.proceed(builder.build());
        }
        return response;


    }

    public static class Builder {
        private int maxRetry;

        /**
         * The interceptor receives this map by reference. Later addHeaderParam calls on this
         * builder still change the headers of interceptors already built.
         */
        private final Map<String, String> headerParamsMap = new HashMap<>();

        public Builder addHeaderParam(String name, String value) {
            headerParamsMap.put(name, value);
            return this;
        }

        public Builder addHeaderParamsMap(Map<String, String> headerParamsMap) {
            this.headerParamsMap.putAll(headerParamsMap);
            return this;
        }

        public Builder addMaxRetry(int maxRetry) {
            this.maxRetry = maxRetry;
            return this;
        }

        public HeaderInterceptor build() {
            return new HeaderInterceptor(this);
        }
    }
}
