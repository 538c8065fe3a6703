/*
 * Opens the page in the "URL" extra inside a WebView, with JavaScript on and built-in zoom
 * controls off. The "TITLE" extra, when not empty, replaces the title bar text, and the bar's back
 * button closes the activity. A missing or empty URL leaves the WebView blank.
 */
package com.ralsadex.tcast.appinstall;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

import unnamed.LogUtil;

public class CommonWebViewActivity extends com.ralsadex.tcast.BaseActivity {

    private static final String TAG = LogUtil.tag("CommonWebView");

    private String title;

    private String url;

    WebView webView;

    TitleItem titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        // It must run first, because the title and url checks below read the fields it fills.
        readIntent();
        // Sets BaseActivity's floatRemoteEnabled flag to false for this screen.
        floatRemoteEnabled = false;
        titleBar = (TitleItem) findViewById(com.ralsadex.common.R.id.title);
        webView = (WebView) findViewById(R.id.wv);

        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebViewActivity.this.finish();
            }
        });

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }

        WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(false);
        setting.setJavaScriptEnabled(true);

        if (!TextUtils.isEmpty(url)) {
            LogUtil.info(TAG, "url:" + url);
            webView.loadUrl(url);
        }
        // A plain WebViewClient keeps followed links inside this WebView instead of opening
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }

    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra("TITLE");
        url = intent.getStringExtra("URL");
    }
}
