/*
 * Shows a centered consent dialog with a left and a right button whose handlers the caller
 * supplies. Its body text comes from a string resource, and each agreement title in that text is
 * made gold and clickable. onCreate installs the layout inflated in the constructor and sizes the
 * window. It then builds a SpannableStringBuilder from the resource text and puts one
 * ClickableSpan and one ForegroundColorSpan on each of eight ranges. Each link asks the hosting
 * ActivityNewLogin to fetch a document by key.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.ActivityNewLogin;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class PermissionDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView centerText;
    private boolean cancelable;
    private boolean canceledOnTouch;
    private Button leftButton;
    private Button rightButton;

    /**
     * Inflating here means the view already exists when onCreate installs it; the two flags are
     * kept until onCreate applies them to the Dialog.
     */
    public PermissionDialog(Context context, boolean cancelable, boolean caneceledOnTouch){
        super(context, R.style.MyDialog);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.permission_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouch = caneceledOnTouch;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouch);

        // The width and height go through Utils.dip2px and are then written back with
        // setAttributes; without that call the changed size would not take effect.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        //初始化界面参数
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Utils.dip2px(context, 440);
        params.height = Utils.dip2px(context, 340);
        window.setAttributes(params);

        centerText = contentView.findViewById(R.id.tv_center_text);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);
        SpannableStringBuilder ss = new SpannableStringBuilder();
        String orginStr = context.getResources().getString(R.string.person_text);
        ss.append(orginStr);
        // Each span casts context to ActivityNewLogin at click time, so the dialog must be built
        // with that activity as its context, or a tap throws ClassCastException. The second
        // argument is the document key (netService, protocol, privacy or sdk), and the first is
        // the title passed along with it.
        ClickableSpan click1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("示例网络服务使用协议", "netService");
            }
        };

        ClickableSpan click2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("示例样本工坊云游戏软件（测试版）最终用户许可协议", "protocol");
            }
        };

        ClickableSpan click3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("示例软件隐私政策", "privacy");
            }
        };
        // click4 to click6 repeat click1 to click3 with the same keys, and click7 and click8 share
        // the sdk key. Each title gets two linked ranges below, and setting one span object on a
        // second range would move it off the first.
        ClickableSpan click4 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("示例网络服务使用协议", "netService");
            }
        };

        ClickableSpan click5 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("示例样本工坊云游戏软件（测试版）最终用户许可协议", "protocol");
            }
        };

        ClickableSpan click6 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("示例软件隐私政策", "privacy");
            }
        };

        ClickableSpan click7 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("第三方SDK列表", "sdk");
            }
        };

        ClickableSpan click8 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ((ActivityNewLogin) context).requestGameInfo("第三方SDK列表", "sdk");
            }
        };

        // The first set of start offsets comes from indexOf, and the second from Utils.getIndex
        // for the same titles. Every title must be present, because indexOf returns -1 when a
        // title is absent and setSpan with a negative start throws IndexOutOfBoundsException.
        int serviceLeft = orginStr.indexOf("《金山网络服务使用协议》");
        int userLeft = orginStr.indexOf("《金山西山居游戏软件最终用户许可协议》");
        int priceLeft = orginStr.indexOf("《金山软件隐私政策》");
        int serviceRight = Utils.getIndex(orginStr, "《金山网络服务使用协议》");
        int userRight = Utils.getIndex(orginStr, "《金山西山居游戏软件最终用户许可协议》");
        int priceRight = Utils.getIndex(orginStr, "《金山软件隐私政策》");
        int sdkLeft = orginStr.indexOf("《第三方SDK列表》");
        int sdkRight = Utils.getIndex(orginStr, "《第三方SDK列表》");
        // Each end is the start plus the title length, so the link covers the whole title
        // including the 《》 marks. For example, a 12-character title found at offset 10 gets the
        // range 10 to 22.
        ss.setSpan(click1, serviceLeft, serviceLeft + "《金山网络服务使用协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(click2, userLeft, userLeft + "《金山西山居游戏软件最终用户许可协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(click3, priceLeft, priceLeft + "《金山软件隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(click4, serviceRight, serviceRight + "《金山网络服务使用协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(click5, userRight, userRight + "《金山西山居游戏软件最终用户许可协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(click6, priceRight, priceRight + "《金山软件隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(click7, sdkLeft, sdkLeft + "《第三方SDK列表》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(click8, sdkRight, sdkRight + "《第三方SDK列表》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        centerText.setText(ss);

        // The color spans are separate objects for the same reason as the click spans: a span
        // instance marks only one range. They cover exactly the same eight ranges, so every link
        // is both colored and clickable.
        ForegroundColorSpan cl = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));
        ForegroundColorSpan cl1 = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));
        ForegroundColorSpan cl2 = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));
        ForegroundColorSpan cl3 = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));
        ForegroundColorSpan cl4 = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));
        ForegroundColorSpan cl5 = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));
        ForegroundColorSpan cl6 = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));
        ForegroundColorSpan cl7 = new ForegroundColorSpan(context.getResources().getColor(R.color.new_text_gold5));


        ss.setSpan(cl, serviceLeft, serviceLeft + "《金山网络服务使用协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cl1, userLeft, userLeft + "《金山西山居游戏软件最终用户许可协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cl2, priceLeft, priceLeft + "《金山软件隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cl3, serviceRight, serviceRight + "《金山网络服务使用协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cl4, userRight, userRight + "《金山西山居游戏软件最终用户许可协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cl5, priceRight, priceRight + "《金山软件隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cl6, sdkLeft, sdkLeft + "《第三方SDK列表》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(cl7, sdkRight, sdkRight + "《第三方SDK列表》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod routes taps on the TextView to the ClickableSpans. The text is set
        // again so the displayed text also carries the color spans added after the first setText.
        centerText.setMovementMethod(LinkMovementMethod.getInstance());
        centerText.setText(ss);
    }




    /**
     * Both buttons are bound in onCreate, so this must come after show. Passing null for a
     * listener leaves that button without a click handler.
     */
    public void setButtonListeners(View.OnClickListener leftlistener, View.OnClickListener rightlistener){
        leftButton.setOnClickListener(leftlistener);
        rightButton.setOnClickListener(rightlistener);
    }
}
