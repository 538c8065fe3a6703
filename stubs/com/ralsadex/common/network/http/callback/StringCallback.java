/*
 * Replacement for the maker's HTTP library: the callback of a request, on the main looper.
 * The Object forms hand on to the String forms, so callers may override either.
 */
package com.ralsadex.common.network.http.callback;

public abstract class StringCallback {

    public void onSuccess(Object body, String url) {
        onSuccess((String) body, url);
    }

    public void onSuccess(String body, String url) {
    }

    public void onCacheSuccess(Object body, String url) {
        onCacheSuccess((String) body, url);
    }

    public void onCacheSuccess(String body, String url) {
    }

    public void onError(String url, int responseCode, Exception e) {
    }
}
