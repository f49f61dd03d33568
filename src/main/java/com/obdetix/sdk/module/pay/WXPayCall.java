/*
 * Shows a full-screen WebView that opens the payment page URL from PayURLResult, sending a Referer
 * header also taken from PayURLResult. Links with the "weixin" scheme go to another app through an
 * ACTION_VIEW intent, and then this activity closes. Every other link loads again in the same
 * WebView, with the same Referer header.
 */
package com.obdetix.sdk.module.pay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class WXPayCall extends Activity {

	private static final String TAG = "WXPayCall";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mWebView = new WebView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(layoutParams);
		this.setContentView(mWebView);

		mWebView.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("UTF-8");
		// Caching is turned off, so each visit fetches the payment page again and does not reuse a
		// stored copy.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 使用下面这三句才可使得webview支持缩放的同时自适应屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSupportZoom(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				return super.shouldInterceptRequest(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("helios", url);
				Uri uri = Uri.parse(url);
				Log.i("helios", "scheme=" + uri.getScheme());
				// If no installed app handles the weixin scheme, the exception is only logged. The
				// page is still blanked and the activity still finishes.
				if ("weixin".equals(uri.getScheme())) {
					Intent wxPayIntent = new Intent(Intent.ACTION_VIEW, uri);
					try {
						// Request code 1 is passed, but this class has no onActivityResult, and
						// the finish() below closes the activity right away.
						startActivityForResult(wxPayIntent, 1);
					} catch (ActivityNotFoundException e) {
						Log.w(TAG, "no activity for weixin scheme", e);
					}
					Log.d(TAG, "333 weixin");
					view.loadUrl("about:blank");
					finish();
				} else {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					extraHeaders.put("Referer", PayURLResult.getPreferer());
					// The header map applies only to this one request. Returning true keeps
					// WebView from loading the same URL a second time without the Referer.
					view.loadUrl(url, extraHeaders);
					return true;
				}
				// Only the weixin branch reaches this line, after finish() has been called.
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("Referer", PayURLResult.getPreferer());
		mWebView.loadUrl(PayURLResult.getMweb_url(), extraHeaders);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
