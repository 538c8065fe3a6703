/*
 * Web page screen whose title and URL come from the Intent's "title" and "url" extras, falling
 * back to a fixed service address when the URL is missing or empty. A WebChromeClient feeds load
 * progress into the progress bar and hides it at 100. Links reload inside the same WebView, and
 * the back key walks the WebView history before closing the activity.
 */
package com.ralsadex.tcast.more;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.view.TitleItem;
import com.ralsadex.tvremote.R;

public class ServiceCenter extends BaseActivity {

	private WebView webView;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		floatRemoteEnabled = true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title = bundle.getString("title");
			url = bundle.getString("url");
		}
		TitleItem titleItem = (TitleItem) findViewById(R.id.service_center_title);
		if (title != null) {
			titleItem.setTitle(title);
		}
		titleItem.setOnBackBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.service_center_webView);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.service_center_progress);

		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Once hidden at 100, the bar stays invisible for later page loads, although its
				// progress value keeps updating.
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					progressBar.setProgress(newProgress);
				}
			}
		});
		if (url == null || url.equals("")) {
			webView.loadUrl("http://m.service.example");
		} else {
			webView.loadUrl(url);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			} else {
				// With no history left, the activity finishes here and the event still goes on to
				// the superclass.
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
