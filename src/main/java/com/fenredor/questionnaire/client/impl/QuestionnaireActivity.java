/*
 * Full-screen host for the questionnaire web page. onCreate fetches the shared
 * QuestionnaireService and then builds the screen. The layout and view ids are resolved by name
 * through ResourceHelper, and the close button finishes the activity. The WebView is configured by
 * WebViewHelper and loaded with the URL from QuestionnaireManager.buildUrl. Any failure while
 * building finishes the activity at once, and onDestroy tears the WebView down.
 */
package com.fenredor.questionnaire.client.impl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.fenredor.questionnaire.client.QuestionnaireSdk;
import com.fenredor.questionnaire.client.QuestionnaireService;

public class QuestionnaireActivity extends Activity {

    private static final String TAG = QuestionnaireActivity.class.getName();

    private QuestionnaireService questionnaire = null;

    /**
     * Reference to this activity for the anonymous click listener below.
     */
    private Activity activity = null;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questionnaire = QuestionnaireSdk.getService();
        activity = this;
        showQuestionnaire2();
    }

    /**
     * write this code before super.onDestroy()
     */
    @Override
    protected void onDestroy() {
        // webView is still null when setup failed before the view was found, so it is checked
        // before teardown.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();

        }
        super.onDestroy();
    }

    private void showQuestionnaire2() {
        try {
            Log.i(TAG, "showQuestionnaire() start");
            // 调用ssquestionnaire的布局，activity_ssquestionnaire.xml
            setContentView(ResourceHelper.getLayoutId(this, "activity_ssquestionnaire"));
            Log.d(TAG, "The ssquestionnaire is-->" + ResourceHelper.getLayoutId(this, "activity_ssquestionnaire"));
            // 找出布局的imgBtnNo这个组件的
            final int closeButtonId = ResourceHelper.getViewId(this, "questionnaireActivityCloseButton");
            Log.d(TAG, "The imgBtnNo is-->" + closeButtonId);
            // 一个ImageButton的事件
            final ImageButton imgBtn_dialog = (ImageButton) findViewById(closeButtonId);
            Log.d(TAG, "The imgBtn_dialog is-->" + imgBtn_dialog);
            // If the layout lacks the button, findViewById returns null and this call throws; the
            // catch below then finishes the activity.
            imgBtn_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == closeButtonId) {
                        activity.finish();
                    }
                }
            });

            // 找出布局ssquestionnaire的webview组件，activity_ssquestionnaire.xml
            int webViewId = ResourceHelper.getViewId(this, "questionnaireActivityWebView");
            Log.d(TAG, "The webViewId is-->" + webViewId);
            this.webView = (WebView) findViewById(webViewId);
            // 输出webview
            Log.d(TAG, "The webView is-->" + this.webView);
            // 拼接url
            String url = ((QuestionnaireManager) questionnaire).buildUrl();
            WebViewHelper.setup(getApplicationContext(), this.webView, url, questionnaire, this);
            this.webView.loadUrl(url);

            Log.i(TAG, "showQuestionnaire() end:" + url);
        } catch (Throwable e) {
            Log.w(TAG, "Exception when showQuestionnaire()", e);
            this.finish();
        }
    }

}
