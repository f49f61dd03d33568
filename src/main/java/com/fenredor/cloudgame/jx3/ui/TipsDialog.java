/*
 * Shows a wide, short tip bar with a message and up to three buttons: left, right and load. Views
 * are bound in onCreate on the first show(). Before that, the null-checked setters do nothing,
 * while setMessage throws. setMessage also logs an analytics event and hides the load button, so
 * call showLeft after it if that button is wanted.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.util.HashMap;
import java.util.Map;

public class TipsDialog extends Dialog {

    private Context context;
    private View contentView;
    private TextView messageText;
    private Button leftButton;
    private Button rightButton;
    private Button loadButton;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public TipsDialog(Context context, boolean cancelable,
                      boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView =
                LayoutInflater.from(context).inflate(R.layout.game_tips_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Sends event A0219 on every call, even before the views exist and even when the text is
     * unchanged. The text is set only once messageText is bound.
     */
    public void setMessage(String message) {
        Map<String, String> map = new HashMap<>();
        map.put("app_definition_popup", "触发一键切换清晰度弹窗");
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId("A0219");
        eventInfo.setEventDesc("记录用户点击");
        eventInfo.setEventBody(map);
        WhaleSDK.instance().onEvent(eventInfo);

        if (messageText != null) {
            messageText.setText(message);
        }

        // There is no null check here, so calling setMessage before onCreate throws
        // NullPointerException after the event has already been sent.
        loadButton.setVisibility(View.GONE);
    }

    public void setRightButton(String buttonText, View.OnClickListener clickListener) {
        if (rightButton != null) {
            rightButton.setText(buttonText);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = Utils.dip2px(context, 580);
        layoutParams.height = Utils.dip2px(context, 145);
        window.setAttributes(layoutParams);
        messageText = contentView.findViewById(R.id.tv_center_text);
        leftButton = contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);
        loadButton = contentView.findViewById(R.id.btn_load);
    }

    /**
     * Reveals and wires loadButton (btn_load), not leftButton. The left button is set through
     * setLeftButton, and this call has no effect before onCreate.
     */
    public void showLeft(View.OnClickListener onClick) {
        if (loadButton != null) {
            loadButton.setVisibility(View.VISIBLE);
            loadButton.setOnClickListener(onClick);
        }
    }

    /**
     * Like setRightButton, this labels, shows and wires the button in one call, and it has no
     * effect before onCreate.
     */
    public void setLeftButton(String buttonText, View.OnClickListener clickListener) {
        if (leftButton != null) {
            leftButton.setText(buttonText);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(clickListener);
        }
    }

    /**
     * GONE also frees the button's space. setRightButton makes it VISIBLE again.
     */
    public void hideRightButton(){
        if(rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }
    }
}
