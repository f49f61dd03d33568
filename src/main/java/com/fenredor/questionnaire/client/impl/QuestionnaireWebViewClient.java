/*
 * Watches navigation in the questionnaire WebView to detect submission. Loading the exact start
 * URL sets startUrlLoaded, and the next finished page sets finishRequested. After that, a started
 * page whose normalized URL equals the questionnaire's callback URL, and differs from its start
 * URL, triggers finishAsync once. If that page also matches the configured auto-close URL, the
 * hosting dialog or activity is closed.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenredor.questionnaire.client.Questionnaire;
import com.fenredor.questionnaire.client.QuestionnaireService;

public class QuestionnaireWebViewClient extends WebViewClient {
	private QuestionnaireService manager = null;
	private Context context = null;
	private String startUrl = null;
	private boolean startUrlLoaded = false;
	private boolean finishRequested = false;
	/**
	 * Guards finishAsync so the finish thread is started at most once per client.
	 */
	private boolean finishNotified = false;
	/**
	 * Closed on auto-close only when it is a QuestionnaireDialog or QuestionnaireActivity; any
	 * other type is ignored.
	 */
	private Object host = null;

	public QuestionnaireWebViewClient(Context context, String startUrl,
			QuestionnaireService manager, Object host) {
		super();
		this.context = context;
		this.startUrl = startUrl;
		this.manager = manager;
		this.startUrlLoaded = false;
		this.finishRequested = false;
		this.finishNotified = false;
		this.host = host;
	}

	/**
	 * 规范化URL。 url校验时，忽略协议以及路径结尾。
	 */
	private String normalizeUrl(String url) {
		if (url == null) {
			return "";
		}
		if (url.indexOf("https://") == 0) {
			url = url.substring("https://".length());
		}
		if (url.indexOf("http://") == 0) {
			url = url.substring("http://".length());
		}
		if (url.indexOf("www.") == 0) {
			url = url.substring("www.".length());
		}
		int s = url.indexOf("?");
		if (s > 0) {
			url = url.substring(0, s);
		}
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}

		return url;
	}

	private boolean isStartUrl(String url) {
		// Compares against QuestionnaireConfig.autoCloseUrl, not the constructor's startUrl.
		return TextUtils.equals(normalizeUrl(url),
				normalizeUrl(QuestionnaireConfig.autoCloseUrl));
	}

	private boolean isReturnUrl(String url) {
		// Until a page has finished loading after the start URL, no URL counts as a return.
		if (!finishRequested) {
			return false;
		}
		Questionnaire questionnaire = manager.getQuestionnaire();
		if (questionnaire != null) {
			String startUrl = questionnaire.getUrl();
			String returnUrl = questionnaire.getCallbackUrl();
			String nUrl = normalizeUrl(url);
			String nReturnUrl = normalizeUrl(returnUrl);
			String nStartUrl = normalizeUrl(startUrl);

			// Requiring the callback to differ from the start URL stops a questionnaire whose
			// callback is its own page from finishing on its first load.
			return TextUtils.equals(nReturnUrl, nUrl)
					&& !TextUtils.equals(nReturnUrl, nStartUrl);
		}
		return false;
	}

	protected void onPageDone(String url) {
		if (startUrlLoaded && !finishRequested) {
			finishRequested = true;
		}
	}

	protected void markStarted(String url) {
		// Only the first load of the start URL counts; later loads do not reset finishRequested.
		if (!startUrlLoaded) {
			startUrlLoaded = true;
			finishRequested = false;
		}
	}

	@Override
	public void onLoadResource(WebView view, String url) {

		Log.i(QuestionnaireDialog.class.getName(), "onLoadResource:" + url);

		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Log.i(QuestionnaireDialog.class.getName(), "onPageFinished:" + url);

		onPageDone(url);

		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.i(QuestionnaireDialog.class.getName(), "onPageStarted:" + url);

		// Exact string match against the constructor's startUrl, unlike the normalized comparisons
		// used for return URLs.
		if (startUrl.equals(url)) {
			markStarted(url);
		}

		if (isReturnUrl(url)) {
			// finishNotified makes repeated callback loads report the finish once, while closing
			// the host still runs on every match.
			finishAsync();
			if(isStartUrl(url)){
				if(host!=null){
					if(host instanceof QuestionnaireDialog){
						((QuestionnaireDialog)host).dismiss();
					}else if(host instanceof QuestionnaireActivity){
						((QuestionnaireActivity)host).finish();
					}
				}
			}
		}

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		Log.w(QuestionnaireWebViewClient.class.getName(),
				"Exception when onReceivedError():" + errorCode + description);
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public void onReceivedSslError(WebView view, final SslErrorHandler handler,
			SslError error) {
		Log.w(QuestionnaireWebViewClient.class.getName(),
				"Exception when onReceivedSslError():" + error.toString());
		// The load waits on the user's choice: Continue calls proceed and Cancel calls cancel on
		// the handler.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setMessage("error : ssl cert invalid.");
		builder.setPositiveButton("Continue",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						handler.proceed();
					}
				});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						handler.cancel();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void finishQuestionnaire(){
		try {
			((QuestionnaireManager)manager).finishQuestionnaire();
		} catch (Exception e) {
			Log.w(QuestionnaireWebViewClient.class.getName(),
					"Exception when doQuestionnaireFinish()", e);
		}
	}
	
	private synchronized void finishAsync() {
		if (finishNotified) {
			return;
		}
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					finishQuestionnaire();
				}
			}, "QUESTIONNAIRE_FINISHED_THREAD").start();

		} catch (Exception e) {
			Log.w(QuestionnaireWebViewClient.class.getName(),
					"Exception when doQuestionnaireFinishAsync()", e);
		} finally {
			// Set in finally, so even when starting the thread fails there is no second attempt.
			finishNotified = true;
		}
	}
}
