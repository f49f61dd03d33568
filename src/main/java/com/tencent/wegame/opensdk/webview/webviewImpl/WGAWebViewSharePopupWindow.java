/*
 * Implements the bottom share sheet shown by WGAWebView. init inflates the layout, applies a
 * colour scheme derived from the config, and hides the buttons for share targets whose apps are
 * not installed. A button click calls share(), which invokes the share module entirely by
 * reflection with the page's current title, URL and stored description. showPopupWindow toggles
 * visibility and fades in a space view after a delay; dismissing the popup or clicking that view
 * hides it again. WGAWebView updates the description through setDescription as pages report it.
 */
package com.tencent.wegame.opensdk.webview.webviewImpl;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.wegame.opensdk.Log;
import com.tencent.wegame.opensdk.Util;
import com.tencent.wegame.opensdk.base.R;
import com.tencent.wegame.opensdk.webview.WGAWebViewConfig;

import org.json.JSONObject;

/**
 * WGAWebViewSharePopupWindow 功能：分享界面 隶属于：WGAWebView
 */
public class WGAWebViewSharePopupWindow extends PopupWindow implements View.OnClickListener {

    private static String TAG = "WGAWebViewSharePopupWindow";
    private Activity activity;
    private TextView tvNone;
    private TextView tvCancle;
    private Button btnWX;
    private Button btnWXFriend;
    private Button btnQQ;
    private Button btnQZone;
    private WebView webView;
    /**
     * May be null or empty; share() sends an empty string in that case.
     */
    private String description;
    /**
     * Fills the area above the sheet. It is faded in after the sheet shows, hidden on dismiss, and
     * dismisses the popup when clicked.
     */
    private View viewSpace;
    private Object weSDKShareCallback;

    public WGAWebViewSharePopupWindow(Activity activity, WebView webView, String description,
                                      Object weSDKShareCallback, WGAWebViewConfig wgaWebViewConfig) {
        super(activity);
        // init runs before the fields below are assigned; it only needs the activity and the
        // config.
        init(activity, wgaWebViewConfig);
        this.webView = webView;
        this.description = description;
        this.weSDKShareCallback = weSDKShareCallback;
    }

    private void init(Activity activity, WGAWebViewConfig wgaWebViewConfig) {
        this.activity = activity;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(R.layout.wegamesdk_popupwindow_share, null);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the transparent background drawable, lets a touch outside the popup
        // dismiss it.
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.wegamesdk_webview_anim_share_style);

        btnWX = (Button) mView.findViewById(R.id.btn_wx);
        btnWXFriend = (Button) mView.findViewById(R.id.btn_wxfriend);
        btnQQ = (Button) mView.findViewById(R.id.btn_qq);
        btnQZone = (Button) mView.findViewById(R.id.btn_qzone);
        tvCancle = (TextView) mView.findViewById(R.id.tv_cancle);
        tvNone = (TextView) mView.findViewById(R.id.tv_none);
        btnWX.setOnClickListener(this);
        btnWXFriend.setOnClickListener(this);
        btnQQ.setOnClickListener(this);
        btnQZone.setOnClickListener(this);
        tvCancle.setOnClickListener(this);

        viewSpace = mView.findViewById(R.id.view_space);
        viewSpace.setOnClickListener(this);

        // Every dismissal, whether from cancel, the space view, an outside touch or a toggle,
        // hides the space view so the next show can fade it in again.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                viewSpace.setVisibility(View.INVISIBLE);
            }
        });

        if (wgaWebViewConfig != null) {
            int shareViewColor = wgaWebViewConfig.getShareViewColor();
            // Color.TRANSPARENT means "not configured", so the layout's own colours are kept.
            if (shareViewColor != Color.TRANSPARENT) {

                mView.findViewById(R.id.llayout).setBackgroundColor(shareViewColor);

                float[] hsv = new float[3];
                Color.colorToHSV(shareViewColor, hsv);
                // Brightens the colour by moving its HSV value a fifth of the way toward 1. For
                // example, a value of 0.5 becomes 0.5 + 0.5/5 = 0.6, with the same hue and
                // saturation.
                hsv[2] = hsv[2] + (1 - hsv[2]) / 5;
                int color = Color.HSVToColor(hsv);

                btnWX.setTextColor(color);
                btnWXFriend.setTextColor(color);
                btnQQ.setTextColor(color);
                btnQZone.setTextColor(color);
                tvNone.setTextColor(color);
                tvCancle.setBackgroundColor(color);

                // Cancel text uses the same hue and saturation at full brightness, so it stands
                // out against the brightened cancel background.
                hsv[2] = 1;
                tvCancle.setTextColor(Color.HSVToColor(hsv));
            }
        }

        // Each pair of buttons depends on one installed package, and both buttons of a pair are
        // hidden when that package is missing.
        boolean isQQInstalled = Util.checkAppInstalled(activity, "com.tencent.mobileqq");
        boolean isWXInstalled = Util.checkAppInstalled(activity, "com.tencent.mm");
        if (!isQQInstalled) {
            btnQQ.setVisibility(View.GONE);
            btnQZone.setVisibility(View.GONE);
        }
        if (!isWXInstalled) {
            btnWX.setVisibility(View.GONE);
            btnWXFriend.setVisibility(View.GONE);
        }

        // When neither package is installed, every share button is gone and the "none" text is
        // shown instead.
        if (!isQQInstalled && !isWXInstalled) {
            tvNone.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The channel and content-type names must match constant names of the share module's nested
     * enums; Util.getEnumValue resolves them.
     */
    private void share(String shareChannel, String contentType) {
        try {
            // The parameter types and the argument array must stay in the same order. The
            // arguments are title, description, image URL, page URL, a null JSONObject and the
            // callback. Null title and page URL become empty strings.
            Util.invokeMethod("com.tencent.wegame.opensdk.share.WeSDKShare", "share",
                    new Class[]{Activity.class,
                            Class.forName("com.tencent.wegame.opensdk.share.WeSDKShare$ShareChannel"),
                            Class.forName("com.tencent.wegame.opensdk.share.WeSDKShare$ContentType"), String.class,
                            String.class, String.class, String.class, JSONObject.class,
                            Class.forName("com.tencent.wegame.opensdk.share.WeSDKShareCallback")},
                    new Object[]{
                            activity,
                            Util.getEnumValue(shareChannel, Class
                                    .forName("com.tencent.wegame.opensdk.share.WeSDKShare$ShareChannel")),
                            Util.getEnumValue(contentType,
                                    Class.forName("com.tencent.wegame.opensdk.share.WeSDKShare$ContentType")),
                            webView.getTitle() != null ? webView.getTitle() : "",
                            !TextUtils.isEmpty(description) ? description : "",
                            "http://null.jpg", webView.getUrl() != null ? webView.getUrl() : "", null,
                            weSDKShareCallback});

        } catch (Exception e) {
            // Any failure, such as a missing share module, a bad enum name or an exception from
            // the share call, is only logged, and the popup stays open.
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Each share button maps to its channel name; all four share the page as a URL content
        // type.
        if (v.getId() == R.id.btn_wx) {
            share("WXMSG", "WESDKSHARECONTENTTYPEURL");

        } else if (v.getId() == R.id.btn_wxfriend) {
            share("WXTIMELINE", "WESDKSHARECONTENTTYPEURL");
        } else if (v.getId() == R.id.btn_qq) {
            share("QQ", "WESDKSHARECONTENTTYPEURL");
        } else if (v.getId() == R.id.btn_qzone) {
            share("QZONE", "WESDKSHARECONTENTTYPEURL");
        } else if (v.getId() == R.id.tv_cancle) {
            dismiss();
        } else if (v.getId() == R.id.view_space) {
            dismiss();
        }
    }

    /**
     * Only changes what the next share() sends. Nothing on screen shows the description.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void showPopupWindow(View parentView) {
        // A second call while showing dismisses the popup instead, which gives the share button
        // its toggle behaviour.
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
            // The space view fades from alpha 0 to 1 over 300 ms, starting 300 ms after the sheet
            // is shown.
            parentView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    ObjectAnimator anim = ObjectAnimator.ofFloat(viewSpace, "alpha", 0, 1);
                    anim.setDuration(300);
                    anim.start();
                    viewSpace.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else {
            this.dismiss();
        }
    }
}
