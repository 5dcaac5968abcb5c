/*
 * Lazily builds one 10 MB OkHttp disk cache in an okhttp_cache folder under the app's cache
 * directory. The folder and Cache are made on the first call to setCacheInfo and reused on later
 * calls.
 */
package com.jalberen.network.Cache;

import android.content.Context;

import com.jalberen.utils.DriverLogUtils;

import java.io.File;

import okhttp3.Cache;

public class OkHttpCacheManger {
    /**
     * 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    private static final int OKHTTP_CACHE_SIZE = 1024 * 1024 * 10;

    private File httpCacheDirectory;
    private Context mContext;
    private Cache mCache;

    public OkHttpCacheManger(Context context){
        this.mContext = context;
    }

    public Cache setCacheInfo(){
        //设置缓存路径
        if (httpCacheDirectory == null) {
            httpCacheDirectory = new File(mContext.getCacheDir(), "okhttp_cache");
        }

        try{
            //设置缓存
            if(mCache == null){
                mCache = new Cache(httpCacheDirectory, OKHTTP_CACHE_SIZE);
            }
        }catch (Exception e){
            DriverLogUtils.e("okhttp", "Could not create http cache" + e.getMessage());
        }

        // If the Cache constructor threw, this returns null, and the next call tries again because
        // mCache is still null.
        return mCache;
    }
}
