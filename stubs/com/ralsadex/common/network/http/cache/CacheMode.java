/*
 * Replacement for the maker's HTTP library: its cache modes (caching is not done here).
 */
package com.ralsadex.common.network.http.cache;

public enum CacheMode {
    NO_CACHE, DEFAULT, REQUEST_FAILED_READ_CACHE, IF_NONE_CACHE_REQUEST, FIRST_CACHE_THEN_REQUEST
}
