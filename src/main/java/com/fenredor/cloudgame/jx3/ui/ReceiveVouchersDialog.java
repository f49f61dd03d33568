/*
 * Shows a paged dialog of HTML texts with a sliding dot indicator, plus a button that claims
 * vouchers from the server. onCreate must run, through show(), before showPages, because it
 * assigns the views, the inflater and the listeners that showPages and the indicator rely on.
 * showPages fills the pager and adds one gray dot per page. A layout listener measures the spacing
 * between the first two dots, and the page-scroll listener moves a red dot by that spacing. On a
 * successful claim, a VouchersListDialog held for this dialog's lifetime is shown, and dismissing
 * either dialog closes the other.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;
import com.fenredor.cloudgame.jx3.adapter.ViewListPagerAdapter;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.AESUtil;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveVouchersDialog extends Dialog {
    private Context context;
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private TextView titleText;
    private ImageButton closeButton;
    private Button opButton;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private RelativeLayout indicatorLayout;
    int indicatorOffset = 0;    //线条移动的距离

    /**
     * Page views backing the pager adapter, rebuilt by every showPages call; page i always matches
     * dot i in dotsLayout.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    private LayoutInflater layoutInflater;

    private PrefConfig serverConfig = null;
    /**
     * Created once in the constructor and reused for every successful claim, so each show() on it
     * reloads the voucher list.
     */
    private VouchersListDialog successDialog = null;

    public ReceiveVouchersDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.vouchers_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;

        successDialog = new VouchersListDialog(context, true, true);
    }

    @Override
    public void dismiss() {
        // Closes the success dialog first so it never outlives this one. The isShowing check also
        // ends the chain when the success dialog's dismiss listener calls back into this method:
        // the success dialog is already closed by then, so only super.dismiss runs.
        if(successDialog != null) {
            if(successDialog.isShowing()) {
                successDialog.dismiss();
            }
        }

        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is fixed at 450 by 270 dp, converted to pixels for the device density.
        lp.width = Utils.dip2px(context, 450f);
        lp.height = Utils.dip2px(context, 270f);
        dialogWindow.setAttributes(lp);

        titleText = contentView.findViewById(R.id.tv_top);
        closeButton = contentView.findViewById(R.id.btn_close);
        opButton = contentView.findViewById(R.id.btn_op_right);
        dotsLayout = (LinearLayout) contentView.findViewById(R.id.linear);
        indicatorLayout = (RelativeLayout) contentView.findViewById(R.id.rl);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        layoutInflater = LayoutInflater.from(context);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        opButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                receiveVouchers();
            }
        });

        // The red dot is the moving indicator; it sits in the RelativeLayout above the gray dots
        // and is positioned only through its leftMargin.
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.red_circle);   //默认显示第一页，所以把线条放到第1个点下面

        indicatorLayout.addView(imageView);

        //为了获取指示器移动的距离，这里需要指示点加载完毕后重新计算指示条移动的步频
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once and then removes itself, so at least two dots must exist at the first
                // layout pass; otherwise indicatorOffset stays 0 and the indicator never leaves
                // the first dot. For instance, if dots are 20 px wide with the 20 px gap from
                // showPages, dot 1 starts at 40 and dot 0 at 0, so the offset is 40.
                if(dotsLayout != null && dotsLayout.getChildCount() >= 2) {
                    View one = dotsLayout.getChildAt(1);
                    View second = dotsLayout.getChildAt(0);
                    if(null != one && second != null) {
                        indicatorOffset = dotsLayout.getChildAt(1).getLeft() - dotsLayout.getChildAt(0).getLeft();
                    }
                }

                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                              @Override
                                              public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                                  // Worked example with indicatorOffset 40: halfway
                                                  // from page 1 to page 2 gives position 1 and
                                                  // positionOffset 0.5, so leftMargin = 1*40 + 0.5*40
                                                  // = 60.
                                                  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                                  //左边距离 = 页面索引*页面偏移距离 + 页面偏移百分比*页面偏移距离
                                                  layoutParams.leftMargin = (int) (position * indicatorOffset + positionOffset * indicatorOffset);

                                                  imageView.setLayoutParams(layoutParams);
                                              }

                                              @Override
                                              public void onPageScrollStateChanged(int state) {
                                              }

                                              @Override
                                              public void onPageSelected(int position) {
                                              }
                                          }
        );
    }

    /**
     * Replaces all pages and dots. Call it only after the dialog has been shown, because
     * dotsLayout, viewPager and layoutInflater are assigned in onCreate. Each string is parsed as
     * HTML, and an empty list leaves an empty pager with no dots.
     */
    public void showPages(List<String> texts) {
        //删除之前的
        pageViews.clear();
        dotsLayout.removeAllViews();

        ImageView dotView;
        View pageView = null;

        for (int i = 0; i < texts.size(); i++) {
            pageView =  layoutInflater.inflate(R.layout.view_page_item, null, false);
            TextView tv = pageView.findViewById(R.id.tv_center_text);
            tv.setText(Html.fromHtml(texts.get(i)));

            pageViews.add(pageView);

            dotView = new ImageView(context);
            dotView.setImageResource(R.drawable.gray_circle);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every dot after the first gets a 20-pixel gap (raw pixels, not dp), which is part of
            // the spacing the layout listener measures.
            if(i != 0) {
                layoutParams.leftMargin = 20;
            }
            dotView.setLayoutParams(layoutParams);
            dotsLayout.addView(dotView);
        }

        ViewListPagerAdapter viewListPagerAdapter = new ViewListPagerAdapter(pageViews);
        // A fresh adapter is built over pageViews each time, so the pager shows the list just
        // built.
        viewPager.setAdapter(viewListPagerAdapter);

    }

    /**
     * Posts the claim request. The base URL comes from the stored environment setting: "2", "3"
     * and "4" each select their own server, and any other value, or no stored config, keeps the
     * default.
     */
    private void receiveVouchers() {
        serverConfig = PrefConfig.readPreferences(context);
        String tmpServerUrl = "https://api-dev.example:8051/";
        if(serverConfig != null && serverConfig.environment.equals("2")) {
            tmpServerUrl = "https://api.example:8051/";
        } else if(serverConfig != null && serverConfig.environment.equals("3")) {
            tmpServerUrl = "https://10.11.97.195:8051/";
        } else if (serverConfig != null && serverConfig.environment.equals("4")) {
            tmpServerUrl = "http://api-test.example/";
        }

        final String serverUrl = tmpServerUrl;

        Request<String> request = new StringRequest(Request.Method.POST, (serverUrl + "order/receiveVouchers"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A null or empty body is ignored without any message. A code of 0 means
                        // the claim succeeded; any other code shows the server's message, or a
                        // generic failure text when that message is empty.
                        if(response != null && response.length() > 0) {
                            try {
                                JSONObject dataObject = new JSONObject(response);
                                int code = dataObject.getInt("code");
                                if(code == 0) {
                                    if(successDialog != null) {
                                        // The dismiss listener is attached only as the success
                                        // dialog opens, so closing it also closes this dialog. If
                                        // it is already showing, nothing more happens.
                                        if(!successDialog.isShowing()) {
                                            successDialog.show();

                                            successDialog.setOnDismissListener(new OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    if(ReceiveVouchersDialog.this != null) {
                                                        if(ReceiveVouchersDialog.this.isShowing()) {
                                                            ReceiveVouchersDialog.this.dismiss();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } else {
                                    String message = dataObject.getString("message");
                                    if(message != null && message.length() > 0) {
                                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context, "优惠券领取失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not JSON, or lacks "code" or "message", lands
                                // here and shows the generic failure text.
                                e.printStackTrace();

                                Toast.makeText(context, "优惠券领取失败", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                e.printStackTrace();

                                Toast.makeText(context, "优惠券领取失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers transport failures and timeouts, and also non-2xx statuses, which Volley
                // reports as errors.
                Toast.makeText(context, "网络异常，请检查您的网络！", Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // User name, game id and source are packed into one JSON string and encrypted with
                // AESUtil. The token and the encrypted string go out as the POST form fields
                // "token" and "param". If encryption throws, the request is still sent with only
                // the token.
                JSONObject params = new JSONObject();

                try {
                    params.put("user", GlobalCache.userName);
                    params.put("gameId", GlobalCache.gameId);
                    params.put("source", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Map<String, String> headers = new HashMap<>();
                headers.put("token", GlobalCache.token);
                try {
                    String encrptParam = AESUtil.aesEncrypt(params.toString());
                    headers.put("param", encrptParam);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return headers;
            }
        };
        // 5-second timeout and no retries, so the backoff multiplier has no effect.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0 , 1.0f));

        // Cancels any claim still in flight under the same tag before queuing this one, so
        // repeated taps leave only the latest request to deliver a response.
        MyApplicationLike.sRequestQueue.cancelAll("order/receiveVouchers");

        // 为请求设置标记tag已供终止时使用
        request.setTag("order/receiveVouchers");
        MyApplicationLike.sRequestQueue.add(request);
    }
}
