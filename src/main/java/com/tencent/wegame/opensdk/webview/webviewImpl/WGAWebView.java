/*
 * Implements the web page view itself: a layout that inflates a title bar, a WebView and a
 * back/forward/refresh/exit toolbar, plus a top-right button that either closes the page or opens
 * the share popup. A static createWGAWebView attaches a new instance to a parent and records that
 * parent, which close() later removes it from. init wires the buttons and applies config styling
 * through WGAWebViewSetting, which depends on orientation. It then loads the URL, and a
 * WebViewClient refreshes the title and navigation buttons when each page finishes. A JavaScript
 * bridge reports the page's meta description, which is stored here and forwarded to the share
 * popup. The popup is created on the first share click and reused after that.
 */
package com.tencent.wegame.opensdk.webview.webviewImpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wegame.opensdk.base.R;
import com.tencent.wegame.opensdk.webview.WGAWebViewConfig;

/**
 * WGAWebView: 带标题栏、工具栏和分享功能的网页界面
 */
public class WGAWebView extends RelativeLayout implements View.OnClickListener {

	/**
	 * Kept so that onConfigurationChanged can rerun init with the same activity, URL, config and
	 * callback.
	 */
	private Activity activity;
	private WebView webView;
	private TextView tvTitle;
	private Button ivBack;
	private Button ivForward;
	private Button ivRefresh;
	private Button ivExit;
	private Button ivShare;

	private RelativeLayout rlayoutTitle;
	private LinearLayout llayoutTootbar;

	private String url;
	/**
	 * Null means no sharing: the top-right button closes the page in portrait and is hidden in
	 * landscape.
	 */
	private Object weSDKShareCallback;
	/**
	 * Filled asynchronously by the JavaScript bridge after each page load. It stays null until the
	 * first report arrives.
	 */
	private String description;

	/**
	 * True only when attached to the activity content frame. This decides whether close() plays
	 * the slide-out animation.
	 */
	private boolean isContentParent = false;
	/**
	 * Set by createWGAWebView after it adds the view. While it is null, close() does nothing.
	 */
	private ViewGroup parentView;
	private WGAWebViewSharePopupWindow wgaWebViewSharePopupWindow;
	private WGAWebViewConfig wgaWebViewConfig;

	/**
	 * The only constructor that runs init; the XML-style constructors below leave every field
	 * unset.
	 */
	public WGAWebView(Activity activity, String url, WGAWebViewConfig wgaWebViewConfig, Object weSDKShareCallback) {
		super(activity);
		init(activity, url, wgaWebViewConfig, weSDKShareCallback);
	}

	public WGAWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WGAWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 退出
	 */
	private void close() {
		// Removes the view from whichever parent createWGAWebView recorded. The slide-out
		// animation is only for the content-frame case, which also slid in.
		if (this.parentView != null) {

			if(isContentParent){
				this.startAnimation(
						AnimationUtils.loadAnimation(activity, R.anim.wegamesdk_webview_anim_slide_out)
				);
			}
			parentView.removeView(this);
		}
	}

	/**
	 * 创建界面
	 * 
	 * @param activity
	 *            activity
	 * @param url
	 *            页面 url
	 * @param weSDKShareCallback
	 *            空：页面右上角显示退出按钮； 不为空：页面右上角显示分享按钮，必须支持分享url
	 * @param wgaWebViewConfig
	 *            UI配置类
	 * @return WGAWebView
	 */
	public static WGAWebView createWGAWebView(Activity activity, String url, Object weSDKShareCallback,
			WGAWebViewConfig wgaWebViewConfig) {
		// Uses the activity's root content frame as the parent, so the page overlays the whole
		// activity content.
		FrameLayout contentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (contentLayout != null) {
			WGAWebView wgaWebView = new WGAWebView(activity, url, wgaWebViewConfig, weSDKShareCallback);
			contentLayout.addView(wgaWebView);
			wgaWebView.startAnimation(
					AnimationUtils.loadAnimation(activity, R.anim.wegamesdk_webview_anim_slide_in)
			);

			// The parent and the flag are recorded after addView; close() depends on both.
			wgaWebView.parentView = contentLayout;
			wgaWebView.isContentParent = true;
			return wgaWebView;
		}
		// Returns null without creating anything when the activity has no content frame.
		return null;
	}


	/**
	 * 创建界面
	 *
	 * @param activity
	 *            activity
	 * @param parentView
	 *            父window
	 * @param url
	 *            页面 url
	 * @param weSDKShareCallback
	 *            空：页面右上角显示退出按钮； 不为空：页面右上角显示分享按钮，必须支持分享url
	 * @param wgaWebViewConfig
	 *            UI配置类
	 * @return WGAWebView
	 */
	public static WGAWebView createWGAWebView(Activity activity, ViewGroup parentView, String url, Object weSDKShareCallback,
									 WGAWebViewConfig wgaWebViewConfig) {
		if (parentView != null) {
			WGAWebView wgaWebView = new WGAWebView(activity, url, wgaWebViewConfig, weSDKShareCallback);
			parentView.addView(wgaWebView);
			// isContentParent stays false here, so neither the add nor the later close is
			// animated.
			wgaWebView.parentView = parentView;
			return wgaWebView;
		}
		return null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Activity activity, String url, WGAWebViewConfig wgaWebViewConfig, Object weSDKShareCallback) {
		this.activity = activity;
		this.url = url;
		this.weSDKShareCallback = weSDKShareCallback;

		// Inflates the layout into this view. On a configuration change this runs again after
		// removeAllViews, which rebuilds every child view reference below.
		View view = View.inflate(activity, R.layout.wegamesdk_view_webview, this);
		webView = (WebView) view.findViewById(R.id.webview);
		ivBack = (Button) view.findViewById(R.id.iv_back);
		ivForward = (Button) view.findViewById(R.id.iv_forward);
		ivRefresh = (Button) view.findViewById(R.id.iv_refresh);
		ivExit = (Button) view.findViewById(R.id.iv_exit);
		ivShare = (Button) view.findViewById(R.id.iv_share);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		rlayoutTitle = (RelativeLayout) view.findViewById(R.id.rlayout_title);
		llayoutTootbar = (LinearLayout) view.findViewById(R.id.llayout_toolbar);
		ivBack.setOnClickListener(this);
		ivForward.setOnClickListener(this);
		ivRefresh.setOnClickListener(this);
		ivExit.setOnClickListener(this);
		ivShare.setOnClickListener(this);

		// The config may be null. It is passed unchanged to each WGAWebViewSetting helper and kept
		// for later tinting and for the share popup.
		this.wgaWebViewConfig = wgaWebViewConfig;
		WGAWebViewSetting.setWebViewBg(webView, wgaWebViewConfig);
		WGAWebViewSetting.setTitleBarBg(rlayoutTitle, wgaWebViewConfig);
		WGAWebViewSetting.setToolBarBg(llayoutTootbar, wgaWebViewConfig);

		WGAWebViewSetting.setToolBarTint(activity, ivBack, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_left_disable);
		WGAWebViewSetting.setToolBarTint(activity, ivForward, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_right_disable);
		WGAWebViewSetting.setToolBarTint(activity, ivRefresh, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_refresh);
		WGAWebViewSetting.setToolBarTint(activity, ivExit, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_exit);
		WGAWebViewSetting.setToolBarExitTitle(ivExit, wgaWebViewConfig);

		// Portrait places the share or close button in the tinted title bar. With no callback it
		// gets the close drawable, so a click closes the page (see onClick).
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			WGAWebViewSetting.setTitleBarTitleTint(tvTitle, wgaWebViewConfig);
			if (weSDKShareCallback == null) {
				WGAWebViewSetting.setToolBarDrawable(activity, ivShare, R.drawable.wegamesdk_webview_btn_close);
				WGAWebViewSetting.setTitleBarTint(activity, ivShare, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_close);
			} else {
				WGAWebViewSetting.setToolBarDrawable(activity, ivShare, R.drawable.wegamesdk_webview_btn_share);
				WGAWebViewSetting.setTitleBarTint(activity, ivShare, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_share);
			}
		} else {
			// In landscape the share button is styled like a toolbar button. Without a callback it
			// is made INVISIBLE, which keeps its space in the layout, and the exit button is the
			// way out.
			WGAWebViewSetting.setToolBarTint(activity, ivShare, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_share);

			if (weSDKShareCallback == null) {
				ivShare.setVisibility(View.INVISIBLE);
			}
		}

		WGAWebViewSetting.initWebViewSettings(webView, activity);
		// The bridge name must match the window property used in the script injected by
		// onPageFinished.
		webView.addJavascriptInterface(new WGAWebViewInJavaScriptLocalObj(), "wga_webview_java_obj");
		webView.loadUrl(url);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView itself load every navigated URL inside this
				// page.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (tvTitle != null) {
					// The title bar shows the title of the page that has just finished loading.
					tvTitle.setText(view.getTitle());
				}
				// 读取页面的 description 元信息，用作分享描述
				view.loadUrl("javascript:window.wga_webview_java_obj.showDescription(document.querySelector('meta[name=\"description\"]').getAttribute('content'));");
				// History changes with each load, so the back and forward buttons are re-evaluated
				// here.
				refreshBackButton();
				refreshForwardButton();
			}
		});
	}

	public final class WGAWebViewInJavaScriptLocalObj {
		@JavascriptInterface
		public void showDescription(String description) {
			// Stores the description for a popup created later and pushes it to an existing one,
			// so both paths see the latest value.
			WGAWebView.this.description = description;
			if (wgaWebViewSharePopupWindow != null) {
				wgaWebViewSharePopupWindow.setDescription(WGAWebView.this.description);
			}
		}
	}

	/**
	 * Safe to call before any share click; it does nothing until the popup exists.
	 */
	public void dismissWgaWebViewSharePopupWindow() {
		if (wgaWebViewSharePopupWindow != null) {
			wgaWebViewSharePopupWindow.dismiss();
		}
	}

	/**
	 * 获取webview
	 * 
	 * @return webview
	 */
	public WebView getWebView() {
		return webView;
	}

	/**
	 * 获取webview的退出按钮
	 * 
	 * @return 退出按钮
	 */
	public Button getExitButton() {
		return ivExit;
	}

	/**
	 * 获取webview的分享按钮
	 * 
	 * @return 分享按钮或关闭按钮
	 */
	public Button getShareButton() {
		return ivShare;
	}

	/**
	 * 获取webview的标题
	 * 
	 * @return 标题
	 */
	public TextView getTitle() {
		return tvTitle;
	}

	/**
	 * Buttons are matched by view id against the fields rebuilt in init.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ivBack.getId()) {
			webView.goBack();
		} else if (v.getId() == ivForward.getId()) {
			webView.goForward();
		} else if (v.getId() == ivRefresh.getId()) {
			webView.reload();
		} else if (v.getId() == ivExit.getId()) {
			close();
		} else if (v.getId() == ivShare.getId()) {
			// With no share callback the top-right button acts as close.
			if (weSDKShareCallback == null) {
				close();
			} else {
				// The popup is built once, with the description known at that moment. Later
				// descriptions reach it through showDescription.
				if (wgaWebViewSharePopupWindow == null) {
					wgaWebViewSharePopupWindow = new WGAWebViewSharePopupWindow(
							activity, webView, description, weSDKShareCallback, wgaWebViewConfig);
				}
				// Each click toggles the popup: it shows if hidden and dismisses if already
				// showing.
				wgaWebViewSharePopupWindow.showPopupWindow(parentView);
			}
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Clears the old children and rebuilds the page for the new orientation. init reloads the
		// stored URL from the start, so in-page history is not carried over.
		removeAllViews();
		init(activity, url, wgaWebViewConfig, weSDKShareCallback);
	}

	/**
	 * 刷新返回按钮
	 */
	public void refreshBackButton() {
		// Swaps the back button between its enabled and disabled drawables, then tints the one
		// that was chosen.
		if (webView.canGoBack()) {
			WGAWebViewSetting.setToolBarDrawable(activity, ivBack, R.drawable.wegamesdk_webview_btn_left);
			WGAWebViewSetting.setToolBarTint(activity, ivBack, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_left);
		} else {
			WGAWebViewSetting.setToolBarDrawable(activity, ivBack, R.drawable.wegamesdk_webview_btn_left_disable);
			WGAWebViewSetting.setToolBarTint(activity, ivBack, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_left_disable);
		}
	}

	/**
	 * 刷新前进按钮
	 */
	public void refreshForwardButton() {
		// Same as refreshBackButton, but for forward history.
		if (webView.canGoForward()) {
			WGAWebViewSetting.setToolBarDrawable(activity, ivForward, R.drawable.wegamesdk_webview_btn_right);
			WGAWebViewSetting.setToolBarTint(activity, ivForward, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_right);
		} else {
			WGAWebViewSetting.setToolBarDrawable(activity, ivForward, R.drawable.wegamesdk_webview_btn_right_disable);
			WGAWebViewSetting.setToolBarTint(activity, ivForward, wgaWebViewConfig, R.drawable.wegamesdk_webview_btn_right_disable);
		}
	}

}
