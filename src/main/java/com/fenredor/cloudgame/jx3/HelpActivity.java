/*
 * Shows the page named by the launching intent's data URI in a WebView that fills the activity. A
 * spinner dialog is shown while a page loads and dismissed when it finishes, and Back steps
 * through the WebView history before leaving.
 */
package com.fenredor.cloudgame.jx3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenredor.cloudgame.jx3.utils.SpinnerDialog;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class HelpActivity extends Activity {
    private WebView webView;
    private SpinnerDialog loadingDialog;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        setContentView(webView);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the field lets the next page start show a fresh dialog.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The null check keeps redirects that start several pages before one finishes from
                // stacking dialogs.
                if (loadingDialog == null) {
                    loadingDialog = SpinnerDialog.displayDialog(HelpActivity.this,
                            HelpActivity.this.getResources().getString(R.string.help_loading_title), HelpActivity.this.getResources().getString(R.string.help_loading_msg), false);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load links itself instead of handing them to
                // another app.
                return false;
            }
        });

        // The launching intent must carry a data URI.
        webView.loadUrl(getIntent().getData().toString());
    }
}
