/*
 * Replacement for the maker's HTTP library: runs a request off the main thread on okhttp and
 * posts its outcome to the main looper.
 */
package com.ralsadex.common.network.http.request;

import com.ralsadex.common.network.http.THttpUtils;
import com.ralsadex.common.network.http.cache.CacheMode;
import com.ralsadex.common.network.http.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value, boolean... replace) {
        if (value != null) {
            params.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, int value, boolean... replace) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheTime(long millis) {
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode mode) {
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R setCertificates() {
        return (R) this;
    }

    protected abstract Request build(Request.Builder builder);

    public void execute(final StringCallback callback) {
        final Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Request request;
        try {
            request = build(builder);
        } catch (IllegalArgumentException e) {
            post(() -> callback.onError(url, -1, e));
            return;
        }
        THttpUtils.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onError(url, -1, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body() == null ? "" : response.body().string();
                    final int code = response.code();
                    if (response.isSuccessful()) {
                        post(() -> callback.onSuccess((Object) body, url));
                    } else {
                        post(() -> callback.onError(url, code, new IOException("HTTP " + code)));
                    }
                } catch (IOException e) {
                    post(() -> callback.onError(url, -1, e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        THttpUtils.getInstance().getMainHandler().post(runnable);
    }
}
