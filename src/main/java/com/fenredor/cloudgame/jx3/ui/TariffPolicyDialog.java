/*
 * Shows a fixed-size, centred dialog with a title and an HTML fragment rendered in a WebView that
 * is created anew for each call. Each show method sets the title and replaces any earlier WebView
 * with a new one inside contentLayout. It then calls refreshWindow, which sets a translucent
 * format, requests hardware acceleration and runs setupWebView, and finally loads the fragment
 * wrapped in a minimal HTML document. setupWebView sets the user agent, clients and settings, and
 * in-page http and https links open in WebViewActivity instead. The title view and contentLayout
 * are found in onCreate, so the show methods must follow show(), and the context must be an
 * Activity.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.WebViewActivity;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.ArrayList;

public class TariffPolicyDialog extends Dialog {
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private Context context;

    private ImageButton closeButton;
    private FrameLayout contentLayout;
    /**
     * Replaced by a new instance on every show call; dismiss only detaches it from contentLayout.
     */
    private WebView webView;
    private TextView titleText;

    /**
     * Configures whatever webView holds at call time; refreshWindow calls it only when webView is
     * set, after the view has been added to the layout.
     */
    private void setupWebView() {
        String userAgent = webView.getSettings().getUserAgentString();
        // Appends a fixed app marker to the platform's default user agent.
        webView.getSettings().setUserAgentString(userAgent + "/fenredorCloudGame_0.0.678/Android");
        Log.e("test", "userAgent = " + userAgent);

        // On every layout pass of the dialog window, hides the first view whose displayed text
        // contains the fixed label below, if such a view exists.
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outViews = new ArrayList<>();
                String text = "QQ浏览器";
                getWindow().getDecorView().findViewsWithText(outViews, text, View.FIND_VIEWS_WITH_TEXT);
                int size = outViews.size();
                if (outViews.size() > 0) {
                    outViews.get(0).setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            public void onReceivedError(WebView webview, int errorCode, String arg1, String arg2) {
                super.onReceivedError(webview, errorCode, arg1, arg2);
            }

            public void onPageStarted(WebView view, String url, Bitmap local) {
                super.onPageStarted(view, url, local);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Once the back-forward list holds more than 3 entries, for example on the fourth
                // page visited, cache and history are both cleared.
                if (view.copyBackForwardList() != null && view.copyBackForwardList().getSize() > 3) {
                    view.clearCache(true);
                    view.clearHistory();
                }
            }

            // This String overload, used on platforms before API 24, lets the WebView load every
            // URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Any URL starting with "http" (both http and https) is handed to WebViewActivity
                // through the "url" extra and is not loaded here; other schemes get the default
                // handling.
                if (request.getUrl().toString().startsWith("http")) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", request.getUrl().toString());
                    context.startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load, so a page with an invalid certificate is not
                // shown.
                handler.cancel();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            View customView;
            View placeholderView;
            CustomViewCallback customViewCallback;


            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

            }


            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }


            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(null, url, message, result);
            }

            @Override
            public void onHideCustomView() {
                if (this.customViewCallback != null) {
                    this.customViewCallback.onCustomViewHidden();
                    this.customViewCallback = null;
                }
                if (this.customView != null) {
                    ViewGroup viewGroup = (ViewGroup) this.customView.getParent();
                    viewGroup.removeView(this.customView);
                    viewGroup.addView(this.placeholderView);
                }

            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

            }
        });

        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); //隐藏webview缩放按钮
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // App cache, database and geolocation data go to app-private directories, since getDir is
        // called with mode 0, which is MODE_PRIVATE.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(context.getDir("appcache", 0).getPath());
        settings.setDatabasePath(context.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(context.getDir("geolocation", 0).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // The context is cast to Activity to read the display metrics, so a non-Activity context
        // throws ClassCastException here.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;
        // Only 160 dpi (MEDIUM) and 120 dpi (CLOSE) get a default zoom other than FAR; 240 dpi,
        // xhdpi, tv and every other density end with FAR.
        if (mDensity == 240) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }

        // Mode 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so http subresources load inside https
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置WebView是否允许混合模式即http和https混合
            settings.setMixedContentMode(0);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0以上默认阻止第三方cookie写入
            // accept third party cookie
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
    }

    public TariffPolicyDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.tariff_policy_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Requires onCreate to have run, because titleText and contentLayout are null before the first
     * show(). The old WebView is detached and the new one added before refreshWindow, since
     * setupWebView configures whatever webView holds at that moment.
     */
    public void showHtmlContent(String title, String text) {
        titleText.setText(title);
        if (webView != null) {
            contentLayout.removeView(webView);
        }
        webView = new WebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        contentLayout.addView(webView, params);
        refreshWindow();
        // The fragment is wrapped in a bare html/body document and loaded as UTF-8 with a null
        // base URL, so relative links in it have no page address to resolve against.
        text =
                "<!DOCTYPE html>"
                        + "<html>"
                        + "<body>"
                        + text
                        + "</body>"
                        + "</html>";
        Log.e("test", "text = " + text);
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    /**
     * Performs the same steps as showHtmlContent: sets the title, builds a fresh WebView, calls
     * refreshWindow and loads the wrapped fragment.
     */
    public void showTitledHtml(String title, String text) {
        titleText.setText(title);
        if (webView != null) {
            contentLayout.removeView(webView);
        }
        webView = new WebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        contentLayout.addView(webView, params);
        refreshWindow();
        text =
                "<!DOCTYPE html>"
                        + "<html>"
                        + "<body>"
                        + text
                        + "</body>"
                        + "</html>";
        Log.e("test", "text = " + text);
        webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
    }

    /**
     * Detaches the WebView before closing; the field still refers to it, and the next show call
     * detaches it again and builds a replacement.
     */
    @Override
    public void dismiss() {
        if (webView != null) {
            contentLayout.removeView(webView);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        // Sets the size to 440 by 340 dp in pixels. The close button, title view and content
        // layout are looked up here, so every later show call depends on this method having run.
        p.width = Utils.dip2px(context, 440);  // 宽度
        p.height = Utils.dip2px(context, 340);  // 高度
        window.setAttributes(p);
        closeButton = (ImageButton) contentView.findViewById(R.id.btn_tips_layout_close);
        titleText = (TextView) contentView.findViewById(R.id.tv_top);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentLayout = (FrameLayout) contentView.findViewById(R.id.content_layout);
    }

    /**
     * The flag value equals WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED and is set when
     * the reported SDK level is 11 or higher; any exception, such as a non-numeric SDK string, is
     * swallowed.
     */
    private void enableHardwareAcceleration() {
        try {

            int sdkNumber = Integer.parseInt(Build.VERSION.SDK);
            if (sdkNumber >= 11) {
                int WindowManager_LayoutParams_FLAG_HARDWARE_ACCELERATED = 0x01000000;
                getWindow().setFlags(WindowManager_LayoutParams_FLAG_HARDWARE_ACCELERATED, WindowManager_LayoutParams_FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 刷新窗口
     */
    protected void refreshWindow() {
        // Both show methods call this after the new WebView is in place; setupWebView runs only
        // when webView is non-null.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        enableHardwareAcceleration();
        if (webView != null) {
            setupWebView();
        }
    }
}
