/*
 * Dialog form of the questionnaire screen, built like QuestionnaireActivity but with the dialog
 * layout and view ids. The constructor registers a dismiss listener, so every dismissal, whether
 * from the close button or a failed setup, releases the WebView. onCreate fetches the
 * QuestionnaireService and builds the content, so nothing is built until the dialog is first
 * shown.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenredor.questionnaire.client.QuestionnaireSdk;
import com.fenredor.questionnaire.client.QuestionnaireService;

public class QuestionnaireDialog extends Dialog{

	private static final String TAG = QuestionnaireDialog.class.getName();

	private Context context = null;
	private QuestionnaireService questionnaire = null;
	/**
	 * Holds this dialog for the close-button listener; it is set in onCreate before the content is
	 * built, so it is non-null by the time the button can be clicked.
	 */
	private Dialog dialog = null;

	private WebView webView;


	public QuestionnaireDialog(Context context) {
		super(context);
		this.context = context;
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				releaseWebView();
            }

        });
	}

	private void showQuestionnaire3() {
		try {
			Log.i(TAG, "showQuestionnaire() start");
			// 调用ssquestionnaire的布局，dialog_ssquestionnaire.xml
			setContentView(ResourceHelper.getLayoutId(context, "dialog_ssquestionnaire"));
			Log.d(TAG, "The ssquestionnaire is-->" + ResourceHelper.getLayoutId(context, "dialog_ssquestionnaire"));
			// 找出布局的imgBtnNo这个组件的
			final int closeButtonId = ResourceHelper.getViewId(context, "questionnaireDialogCloseButton");
			Log.d(TAG, "The imgBtnNo is-->" + closeButtonId);
			// 一个ImageButton的事件
			final ImageButton imgBtn_dialog = (ImageButton) findViewById(closeButtonId);
			Log.d(TAG, "The imgBtn_dialog is-->" + imgBtn_dialog);
			imgBtn_dialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					if (id == closeButtonId) {
						dialog.dismiss();
					}
				}
			});
			// 找出布局ssquestionnaire的webview组件，dialog_ssquestionnaire.xml
			int webViewId = ResourceHelper.getViewId(context, "questionnaireDialogWebView");
			Log.d(TAG, "The webViewId is-->" + webViewId);
			this.webView = (WebView) findViewById(webViewId);
			// 输出webview
			Log.d(TAG, "The webView is-->" + this.webView);
			// 拼接url
			String url = ((QuestionnaireManager)questionnaire).buildUrl();
			WebViewHelper.setup(this.context, webView, url, questionnaire, this);
			webView.loadUrl(url);

			Log.i(TAG, "showQuestionnaire() end:" + url);
		} catch (Throwable e) {
			Log.w(TAG, "Exception when showQuestionnaire()", e);
			// dismiss triggers the listener registered in the constructor, which calls
			// releaseWebView; webView may still be null at this point.
			this.dismiss();
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState)

    {
		super.onCreate(savedInstanceState);
		questionnaire = QuestionnaireSdk.getService();
		dialog = this;
		showQuestionnaire3();
	}

	/**
	 * Returns early when setup failed before the WebView was assigned.
	 */
	protected void releaseWebView() {
		if(webView == null){
			return;
		}
		webView.stopLoading();
		webView.destroy();
	}
}
