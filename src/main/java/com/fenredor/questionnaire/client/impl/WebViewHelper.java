/*
 * A single static call configures a WebView for the questionnaire page. url, service and host go
 * only to the QuestionnaireWebViewClient that this helper builds and installs. Call it before
 * loading the page so the first load gets these settings and clients.
 */
package com.fenredor.questionnaire.client.impl;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenredor.questionnaire.client.QuestionnaireService;

/**
 * Sets up the questionnaire page's WebView: scripts on, images held back until the page has
 * loaded (QuestionnaireChromeClient lets them through), and the client that sees the page end.
 */
public class WebViewHelper {

	public static void setup(Context context, WebView webView, String url,
			QuestionnaireService service, Object host) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBlockNetworkImage(true);
		webView.setWebViewClient(new QuestionnaireWebViewClient(context, url, service, host));
		webView.setWebChromeClient(new QuestionnaireChromeClient());
	}
}
