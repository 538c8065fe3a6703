/*
 * Replacement for the maker's HTTP library (not to be had): the members the app calls,
 * handing the HTTP work on to okhttp.
 */
package com.ralsadex.common.network.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.common.network.http.cache.CacheMode;
import com.ralsadex.common.network.http.request.GetRequest;
import com.ralsadex.common.network.http.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class THttpUtils {
    private static THttpUtils instance;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CacheMode cacheMode = CacheMode.NO_CACHE;

    public static void init(Context context) {
        getInstance();
    }

    public static synchronized THttpUtils getInstance() {
        if (instance == null) {
            instance = new THttpUtils();
        }
        return instance;
    }

    public THttpUtils setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkHttpClient getClient() {
        return client;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }
}
