/*
 * Shows the page named by the launching Intent's "URL" extra in a WebView and sets
 * floatRemoteEnabled to false for this screen. The WebView runs with JavaScript and DOM storage on
 * and file access off, and on Lollipop and later it blocks mixed content.
 */
package com.ralsadex.tcast.mall;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tvremote.R;

import unnamed.LogUtil;

public class MallActivity extends BaseActivity {
    private static final String TAG = LogUtil.tag("MallActivity");
    WebView webView;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        // The URL has to be read before the load below; a missing or empty extra leaves the
        // WebView blank.
        readUrlFromIntent();
        floatRemoteEnabled = false;
        webView = (WebView) findViewById(R.id.wv);
        webView.getSettings().setBuiltInZoomControls(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(url)){
            LogUtil.info(TAG, "url:" + url);
            webView.loadUrl(url);
        }

        // With a plain WebViewClient set, links keep loading inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        configureWebSettings(webSettings);

    }

    private void readUrlFromIntent() {
        url = getIntent().getStringExtra("URL");
    }

    private void configureWebSettings(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode only exists from API 21 (Lollipop), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setDomStorageEnabled(true);
    }
}
