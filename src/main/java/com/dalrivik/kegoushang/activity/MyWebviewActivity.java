/*
 * Shows a web page in a WebView: init reads the url and title from the intent, sets the title and
 * loads the url. bindView configures the WebView with DOM storage, JavaScript and wide-viewport
 * layout, and installs a client that keeps each navigation inside this view and logs page events.
 */
package com.dalrivik.kegoushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrivik.kegoushang.R;
import com.dalrivik.kegoushang.base.BaseActivity;
import com.dalrivik.kegoushang.base.IntentParameter;
import com.dalrivik.kegoushang.view.TitleView;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebviewActivity extends BaseActivity {

	private TitleView titleView;
	private WebView webView;
	private String title, url;

	@Override
	public void bindLayout() {
		setContentView(R.layout.activity_my_webview);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void bindView() {
		titleView = this.findViewById(R.id.title_view);
		webView = this.findViewById(R.id.webview);

		titleView.setTitleName("用户协议");
		titleView.setRightname("");
		// Uses a hardware layer for the WebView only when the view is hardware accelerated.
		if (webView.isHardwareAccelerated()) {
			webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		WebSettings settings = webView.getSettings();
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true); // 关键点
		// Together with the wide viewport, pages open zoomed out to fit the screen width.
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebViewClient(this));

		// TEXT_AUTOSIZING exists from API 19; older versions fall back to NORMAL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
	}

	@Override
	public void init(IntentParameter parameter) {
		// Relies on bindView having run first, since titleView and webView are assigned there; the
		// intent title replaces the default title.
		url = parameter.getString("url");
		title = parameter.getString("title");
		titleView.setTitleName(title);
		webView.loadUrl(url);
	}

	@Override
	public void bindListener() {

	}

	@Override
	public void widgetClicker(View v) {

	}

	static class MyWebViewClient extends WebViewClient {

		/**
		 * The activity argument is not kept.
		 */
		public MyWebViewClient(Activity activity) {

		}

		private String tag = "tag";

		/**
		 * Loads every link in this same WebView and returns true, marking the navigation as
		 * handled here.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(tag, "shouldOverrideUrlLoading。。。。");
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(tag, "onPageStarted。。。。");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			Log.i(tag, "onReceivedSslError。。。。");
			// The default WebViewClient handling cancels the load on an SSL error.
			super.onReceivedSslError(view, handler, error);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i(tag, "onPageFinished。。。。");
		}

	}
}
