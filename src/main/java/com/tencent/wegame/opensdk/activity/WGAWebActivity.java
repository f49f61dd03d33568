/*
 * Shows a web page in a full-screen activity that SDK code opens through the static openWebView
 * methods, passing a URL, an optional user agent and a login observer that is kept in a static
 * field. onCreate reads the URL and user agent from the intent, builds the WGAWebView container
 * and the ApisManager, then configures the inner WebView: link and download handling, settings,
 * and a JavaScript bridge object named WGWebJSCore. Page scripts reach invoke through that bridge,
 * invoke passes events to the ApisManager, and results come back through callback, which writes
 * them into the WebView. When the activity is destroyed, the stored observer gets one close
 * notification and is then cleared.
 */
package com.tencent.wegame.opensdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.web_extension.ApisManager;
import com.tencent.web_extension.interfaces.IBridge;
import com.tencent.web_extension.model.Event;
import com.tencent.web_extension.web.JSInterface;
import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.auth.api.WGASdkLoginObserver;
import com.tencent.wegame.opensdk.auth.api.WGASdkPlatform;
import com.tencent.wegame.opensdk.auth.api.WGASdkRet;
import com.tencent.wegame.opensdk.webview.webviewImpl.WGAWebView;

public class WGAWebActivity extends Activity implements IBridge {
    public final static String UA_KEY = "UA_KEY";
    public final static String URL_KEY = "URL_KEY";
    private WebView webView;
    private WGAWebView wgaWebView;
    /**
     * Holds the callback id of the latest weSDKJSCallBack event; callback resets it to empty once
     * a response with that same id has been delivered.
     */
    private String mGetPayResultModuleCallback = "";
    /**
     * User agent from the intent; a null or empty value leaves the WebView's default, because
     * initWebView applies it only when non-empty.
     */
    private String UA = "";
    /**
     * Static so the launcher, which has no activity instance, can hand the observer over; each
     * openWebView call replaces it, and the first instance to be destroyed notifies and clears it.
     */
    private static WGASdkLoginObserver sObserver;
    /**
     * Created in onCreate before initWebView runs; both invoke and callback depend on it.
     */
    private ApisManager apisManager = null;

    /**
     * Passes an empty user agent, so the WebView keeps its default one.
     */
    public static void openWebView(String url, WGASdkLoginObserver observer) {
        openWebView(url, "", observer);
    }

    /**
     * The observer is stored before the start request so it is in place when the new activity is
     * created.
     */
    public static void openWebView(String url, String ua, WGASdkLoginObserver observer) {
        sObserver = observer;
        Intent intent = new Intent(WGASdkPlatform.getApplicationContext(), WGAWebActivity.class);
        // The start comes from the application context rather than an activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(UA_KEY, ua);
        WGASdkPlatform.getApplicationContext().startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Without a container or inner WebView nothing is configured and webView may stay null,
        // which callback checks before use.
        if (wgaWebView == null) {
            return;
        }

        webView = wgaWebView.getWebView();
        if (webView == null) {
            return;
        }

        // Remote debugging of page content is switched on only for debuggable builds, and only
        // from API 19, where this method exists.
        if (Build.VERSION.SDK_INT >= 19) {
            if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            public View getVideoLoadingProgressView() {
                View view = super.getVideoLoadingProgressView();
                // When the platform gives no loading view, an empty full-size FrameLayout is
                // returned instead, so a view is always returned.
                if (view == null) {
                    FrameLayout progress = new FrameLayout(WGAWebActivity.this);
                    view = progress;
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                return view;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            public void openFileChoosr(ValueCallback<Uri> callback, String acceptType, String capture) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("WGAWebActivity", "shouldOverrideUrlLoading url = " + url);
                Uri uri = Uri.parse(url);
                // non-http(s) schemes are handed to other apps
                if (!TextUtils.equals("https", uri.getScheme()) && !TextUtils.equals("http", uri.getScheme())) {
                    // For example, a tel: link is neither http nor https, so it goes to a VIEW
                    // intent and true is returned so the WebView does not load it itself; if no
                    // app can handle it, startActivity throws and a toast asks the user to install
                    // the app first.
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        Log.e("WGAWebActivity", "shouldOverrideUrlLoading fail " + e);
                        Toast.makeText(getApplicationContext(), "请先安装应用", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                // http and https links fall through to the default handling, so the WebView loads
                // them in place.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("WGAWebActivity", "shouldOverrideUrlLoading request = " + request);
                // The request-based overload funnels into the string overload, so both callback
                // forms apply the same scheme rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.getUrl() != null) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("WGAWebActivity", "onPageStarted url = " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("WGAWebActivity", "onPageFinished url = " + url);
                super.onPageFinished(view, url);
                // After each load the header title is set to the page title, and the back and
                // forward buttons are refreshed to match the WebView history.
                if (wgaWebView != null && wgaWebView.getTitle() != null) {
                    wgaWebView.getTitle().setText(view.getTitle());
                }
                wgaWebView.refreshBackButton();
                wgaWebView.refreshForwardButton();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.e("WGAWebActivity", "onReceivedError failingUrl = " + failingUrl +" description = " + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.d("WGAWebActivity", "onDownloadStart url = " + url + " userAgent = " + userAgent + " contentDisposition = " + contentDisposition + " mimetype = " + mimetype + " contentLength = " + contentLength);
                // Downloads are not handled in the app: the URL goes to a browsable VIEW intent,
                // and a failure is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("WGAWebActivity", "" + e);
                }
            }
        });

        // These interface names are removed from the page's JavaScript globals before the
        // activity's own bridge is added at the end of this method.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation storage each get their own directory from getDir with
        // mode 0, which is MODE_PRIVATE.
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // For example, openWebView(url, observer) passes "", so the default user agent is kept.
        if (!TextUtils.isEmpty(UA)) {
            webSettings.setUserAgentString(UA);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // JSInterface gets this activity as its IBridge, so calls from the page's WGWebJSCore
        // object arrive in invoke.
        webView.addJavascriptInterface(new JSInterface(this), "WGWebJSCore");
    }

    @Override
    public void callback(String callbackId, String resp) {
        // Results are written into the page through apisManager.defaultCallback; with no WebView
        // the response is dropped.
        if (webView == null) {
            return;
        }

        apisManager.defaultCallback(callbackId, resp, webView);

        // Clears the stored pay-result id only when this response carries that id.
        if (!TextUtils.isEmpty(callbackId)) {
            if (TextUtils.equals(callbackId, mGetPayResultModuleCallback)) {
                mGetPayResultModuleCallback = "";
            }
        }
    }

    @Override
    public String syncInvoke(String event, String params) {
        // Synchronous calls from the page always get an empty string.
        return "";
    }

    @Override
    public void invoke(String event, String param, String callbackId) {
        Log.e("WGAWebActivity", "event = " + event + " params = " + param + " callbackId = " + callbackId);
        // only the pages of the host the screen was opened with may use the SDK's bridge
        if (!TextUtils.equals(Uri.parse(String.valueOf(webView.getUrl())).getHost(), Uri.parse(String.valueOf(getIntent().getStringExtra(URL_KEY))).getHost())) {
            return;
        }

        if (TextUtils.equals(event, "weSDKJSCallBack")) {
            mGetPayResultModuleCallback = callbackId;
        }

        // Any exception while building or dispatching the event is swallowed, so the page then
        // gets no callback.
        try {
            Event event1 = new Event(event, param, callbackId);
            apisManager.invoke(event1, this);
        } catch (Exception e) {

        }
    }

    /**
     * Published events from the page are ignored.
     */
    @Override
    public void publish(String event, String param, String callbackId) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before any content view is set, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String url = getIntent().getStringExtra(URL_KEY);
        UA = getIntent().getStringExtra(UA_KEY);

        // The manager is created and started before initWebView installs the bridge, so page calls
        // always find apisManager ready.
        wgaWebView = WGAWebView.createWGAWebView(this, url, null, null);
        apisManager = new ApisManager(this);
        apisManager.onCreate();
        initWebView();

        // The exit and share buttons both just close the screen, and the share listener is set
        // inside the same check as the exit one.
        if (wgaWebView != null && wgaWebView.getExitButton() != null) {
            wgaWebView.getExitButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            wgaWebView.getShareButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The close report carries retCode 0, methodNameID 411 and the message "close webview".
        if (sObserver != null) {
            WGASdkRet ret = new WGASdkRet();
            ret.retCode = 0;
            ret.methodNameID = 411;
            ret.retMsg = "close webview";
            sObserver.onBaseRetNotify(ret);
        }

        // Clearing the observer means a later destroy sends nothing unless openWebView has stored
        // a new observer.
        sObserver = null;
    }
}
