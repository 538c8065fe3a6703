/*
 * Shows the service web pages in a WebView and sends the stored session tokens in the user-agent
 * string to pages on the service host. onCreate builds two agent strings, one with a JSON token
 * block after "=>" and one without. selectUserAgent switches between them before each link load
 * and each back step, so only URLs whose host matches ApiEndpoints.webUrl get the tokens. File
 * inputs in a page open a system chooser, and the result goes back through whichever of the two
 * ValueCallback fields the page supplied. Destroying the screen removes all cookies and clears the
 * cache.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsadex.tvremote.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiEndpoints;
import unnamed.PersonalPrefs;

public class ServiceCenterActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    /**
     * Never assigned, so it stays 0 and serves both to start the chooser and to match its result.
     */
    private int fileChooserRequestCode;

    /**
     * Single-URI callback from openFileChooser; the array callback below comes from
     * onShowFileChooser. Each is set to null once answered.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> uploadCallbacks;

    private String tokenUserAgent;
    private String plainUserAgent;
    private String serviceHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicecenter_webview);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        backButton = (ImageView) findViewById(R.id.backBtn);

        webView.getSettings().setJavaScriptEnabled(true);
        // The cache is cleared and then bypassed, so every page load goes to the network.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows and tracks progress below 100 and hides at 100, which happens
                // again on each new page.
                if (newProgress < 100) {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            // Has no @Override; it stores the single-URI callback so that onActivityResult can
            // answer it.
            public void openFileChooser(ValueCallback<Uri> uploadFile) {
                uploadCallback = uploadFile;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                uploadCallback = uploadFile;
                launchFileChooser();
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadCallbacks = filePathCallback;
                launchFileChooser();
                // Returning true keeps the callback, so handleFileChooserResult must call
                // onReceiveValue later, even with null.
                return true;
            }


        });

        // If a put fails, the error is only printed, and the partly filled object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token_type","bearer");
            jsonObject.put("access_token",PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.token"));
            jsonObject.put("refresh_token",PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.freshtoken"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String userAgent = webView.getSettings().getUserAgentString();
        // Keeps only the text before any earlier "=>", so an agent "X=>{old}" becomes "X=>{new
        // tokens}" rather than gaining a second block; an agent made only of "=>" splits to no
        // parts and leaves the token agent empty.
        String[] strs = userAgent.split("=>");
        StringBuffer sb = new StringBuffer();
        if(strs.length > 0){
            sb.append(strs[0]).append("=>").append(jsonObject.toString());
        }
        plainUserAgent = strs.length > 0 ? strs[0] : userAgent;
        Log.i("LoginActivity", "useragent=" + plainUserAgent);
        tokenUserAgent = sb.toString();
        serviceHost = Uri.parse(ApiEndpoints.webUrl).getHost();
        // The first page is on the service host, so it loads with the token agent.
        webView.getSettings().setUserAgentString(tokenUserAgent);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded here instead of by the WebView itself, so the agent can be
                // swapped before the request goes out.
                selectUserAgent(url);
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(ApiEndpoints.webUrl);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    goBackInWebView();
                }else
                finish();
            }
        });
    }

    /**
     * A null URL or one with no host gets the plain agent, and the setting is written only when it
     * differs from the current one.
     */
    private void selectUserAgent(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        boolean serviceSite = host != null && host.equalsIgnoreCase(serviceHost);
        String ua = serviceSite ? tokenUserAgent : plainUserAgent;
        if (ua != null && !ua.equals(webView.getSettings().getUserAgentString())) {
            webView.getSettings().setUserAgentString(ua);
        }
    }

    private void goBackInWebView() {
        WebBackForwardList history = webView.copyBackForwardList();
        // The index is -1 when the current page is the first entry; then no switch happens, and
        // goBack does nothing useful.
        int index = history.getCurrentIndex() - 1;
        if (index >= 0 && history.getItemAtIndex(index) != null) {
            selectUserAgent(history.getItemAtIndex(index).getUrl());
        }
        webView.goBack();
    }

    private void launchFileChooser() {
        Intent picIntent = new Intent(Intent.ACTION_GET_CONTENT);
        picIntent.addCategory(Intent.CATEGORY_OPENABLE);
        picIntent.setType("*/*");
        // Accepts any MIME type, and the chooser result returns to onActivityResult under request
        // code 0.
        startActivityForResult(Intent.createChooser(picIntent, "Image Chooser"), fileChooserRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == fileChooserRequestCode && (uploadCallback != null || uploadCallbacks != null)) {
            // Null marks a cancelled pick or a missing intent, and it is passed on, so the page is
            // always answered.
            Uri result = (intent == null || resultCode != RESULT_OK)
                    ? null : intent.getData();
            // When both callbacks are set, only the array one is answered; the single-URI one
            // keeps its value.
            if (uploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;
            }

        }
    }

    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == fileChooserRequestCode && uploadCallbacks != null) {
            Uri[] results = null;

            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-pick fills results from ClipData, but a non-null data string then
                // replaces it with that one URI.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Null tells the page nothing was chosen, and clearing the field lets the next chooser
            // start fresh.
            uploadCallbacks.onReceiveValue(results);
            uploadCallbacks = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history steps back in the page; back without history finishes the activity and
        // still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            goBackInWebView();
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK)
            ServiceCenterActivity.this.finish();
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every cookie in the app's WebView store, not only this site's, then detaches
        // both clients and clears the cache.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
    }

}
