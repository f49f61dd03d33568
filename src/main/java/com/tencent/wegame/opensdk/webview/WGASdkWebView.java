/*
 * Provides the public static entry points that open and close the SDK's in-app web page. Every
 * showWebView overload funnels into one of two full overloads. These check the optional share
 * callback by reflection and hand the work to WGAWebView.createWGAWebView, which builds the view
 * and attaches it either to the activity's content frame or to a caller-supplied parent.
 * dismissWebView undoes the content-frame case by finding the returned view among the content
 * frame's children and removing it. The caller keeps the returned View and passes it back to
 * dismissWebView; no state is held here between calls.
 */
package com.tencent.wegame.opensdk.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.tencent.wegame.opensdk.base.R;
import com.tencent.wegame.opensdk.webview.webviewImpl.WGAWebView;

/**
 * WGASdkWebView
 */
public class WGASdkWebView {

	/**
	 * 隐藏页面
	 * 
	 * @param activity
	 *            activity
	 * @param contentView
	 *            contentView
	 */
	public static void dismissWebView(Activity activity, View contentView) {
		// Looks up the activity's root content frame, the same container that the content-frame
		// variant of createWGAWebView attaches the page to.
		FrameLayout contentLayout = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		// Without a content frame or a view to remove there is nothing to do, so the call is
		// silently ignored.
		if (contentLayout == null || contentView == null) {
			return;
		}
		for (int i = 0; i < contentLayout.getChildCount(); i++) {
			// Matches by identity and also requires a WGAWebView, so a view that was placed in a
			// caller-supplied parent, or that is not a WGAWebView, is left alone.
			if (contentLayout.getChildAt(i) == contentView && contentView instanceof WGAWebView) {
				WGAWebView wgaWebView = (WGAWebView) contentView;
				// Closes any open share popup before the view goes away, so the popup is not left
				// showing with no page behind it.
				wgaWebView.dismissWgaWebViewSharePopupWindow();
				wgaWebView.startAnimation(
						AnimationUtils.loadAnimation(activity, R.anim.wegamesdk_webview_anim_slide_out)
						);
				// Only the first matching child is removed; the loop then stops.
				contentLayout.removeView(wgaWebView);
				break;
			}
		}
	}

	/**
	 * 显示页面：不支持分享，分享按钮为关闭，点击关闭页面
	 * 
	 * @param activity
	 *            activity
	 * @param url
	 *            描述 url
	 * @return WGAWebView
	 */
	public static View showWebView(Activity activity, String url) {
		// Same as the three-argument overload with no share callback, so the top-right button acts
		// as a close button.
		return showWebView(activity, url, null);
	}

	/**
	 * 显示页面:
	 * 1.不支持分享(weSDKShareCallback为空),：分享按钮为关闭，点击关闭页面
	 * 2.支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)：分享按钮可点击，会自动分享webview标题和描述
	 * 
	 * @param activity
	 *            activity
	 * @param url
	 *            url
	 * @param weSDKShareCallback
	 *            如果为空，会删除话题以及分享按钮的该功能,支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)
	 * @return WGAWebView
	 */
	public static View showWebView(Activity activity, String url, Object weSDKShareCallback) {
		// Passes a null config, which leaves the page with its default look.
		return showWebView(activity, url, weSDKShareCallback, null);
	}

	/**
     * 显示页面:
     * 1.不支持分享(weSDKShareCallback为空),：分享按钮为关闭，点击关闭页面
     * 2.支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)：分享按钮可点击，会自动分享webview标题和描述
     * 
     * @param activity
     *            activity
     * @param url
     *            url
     * @param weSDKShareCallback
     *            如果为空，会删除话题以及分享按钮的该功能,支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)
     * @param webViewConfig
     *            ui配置，默认为空，表示使用默认样式
     * @return WGAWebView
     */
    public static View showWebView(Activity activity, String url, Object weSDKShareCallback, WGAWebViewConfig webViewConfig) {
        // The share callback type is resolved by name at run time. A callback that is not an
        // instance of that type is dropped to null, as is any callback when the class cannot be
        // loaded. The page then falls back to its no-share layout.
        if (weSDKShareCallback != null) {
            try {
                Class<?> clazz = Class.forName("com.tencent.wegame.opensdk.share.WeSDKShareCallback");
                if (!clazz.isInstance(weSDKShareCallback)) {
                    weSDKShareCallback = null;
                }
            } catch (Exception ignored) {
                weSDKShareCallback = null;
            }
        }
        // May return null when the activity has no content frame to attach to.
        return WGAWebView.createWGAWebView(activity, url, weSDKShareCallback, webViewConfig);
    }
	/**
	 * 显示页面：不支持分享，分享按钮为关闭，点击关闭页面
	 * 
	 * @param activity
	 *            activity
	 * @param parentView
	 *            父窗口
	 * @param url
	 *            描述 url
	 * @return WGAWebView
	 */
	public static View showWebView(Activity activity, ViewGroup parentView, String url) {
		// Same as the four-argument parent overload with no share callback.
		return showWebView(activity, parentView, url, null);
	}

	/**
	 * 显示页面:
	 * 1.不支持分享(weSDKShareCallback为空),：分享按钮为关闭，点击关闭页面
	 * 2.支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)：分享按钮可点击，会自动分享webview标题和描述
	 * 
	 * @param activity
	 *            activity
	 * @param parentView
	 *            父窗口
	 * @param url
	 *            url
	 * @param weSDKShareCallback
	 *            如果为空，会删除话题以及分享按钮的该功能,支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)
	 * @return WGAWebView
	 */
	public static View showWebView(Activity activity, ViewGroup parentView, String url, Object weSDKShareCallback) {
		// Passes a null config, which leaves the page with its default look.
		return showWebView(activity, parentView, url, weSDKShareCallback, null);
	}

    /**
     * 显示页面:
     * 1.不支持分享(weSDKShareCallback为空),：分享按钮为关闭，点击关闭页面
     * 2.支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)：分享按钮可点击，会自动分享webview标题和描述
     * 
     * @param activity
     *            activity
     * @param parentView
     *            父窗口
     * @param url
     *            url
     * @param weSDKShareCallback
     *            如果为空，会删除话题以及分享按钮的该功能,支持分享(weSDKShareCallback为类com.tencent.wegame.opensdk.share.WeSDKShareCallback的实例)
     * @param webViewConfig
     *            ui配置，默认为空，表示使用默认样式
     * @return WGAWebView
     */

    public static View showWebView(Activity activity, ViewGroup parentView, String url, Object weSDKShareCallback,
                                   WGAWebViewConfig webViewConfig) {
        // Applies the same reflective validation of the share callback as the content-frame
        // overload.
        if (weSDKShareCallback != null) {
            try {
                Class<?> clazz = Class.forName("com.tencent.wegame.opensdk.share.WeSDKShareCallback");
                if (!clazz.isInstance(weSDKShareCallback)) {
                    weSDKShareCallback = null;
                }
            } catch (Exception ignored) {
                weSDKShareCallback = null;
            }
        }
        // Returns null when parentView is null. A view attached here is not removed by
        // dismissWebView; the page's own exit or close button removes it from parentView.
        return (View) WGAWebView.createWGAWebView(activity, parentView, url, weSDKShareCallback, webViewConfig);
    }
}
