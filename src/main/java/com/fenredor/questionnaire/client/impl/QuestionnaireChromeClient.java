/*
 * Sets up the questionnaire WebView's browser-side callbacks: network images are unblocked once
 * loading reaches 100 percent, and every JavaScript confirm dialog is accepted at once.
 */
package com.fenredor.questionnaire.client.impl;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class QuestionnaireChromeClient extends WebChromeClient {
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if(newProgress>=100){
			if(view.getSettings().getBlockNetworkImage()){
				view.getSettings().setBlockNetworkImage(false);
			}
		}
	}

	 @Override
     public boolean onJsConfirm(WebView view, String url, String message,
             final JsResult result) {
		 result.confirm();
		 return true;
     }
	 
}
