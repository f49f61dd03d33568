/*
 * Asks the user to confirm a call to the support number and, on confirmation, places the call
 * directly with ACTION_CALL. The constructor records the context as owner activity only when it is
 * an Activity, because the permission request in the dial handler goes through that activity.
 * onCreate sizes the window to 400 by 240 dp, sets the texts and wires the two buttons.
 */
package com.fenredor.cloudgame.jx3.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;

public class ServiceCallDialog extends Dialog {
    private Context context;
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private TextView centerText;
    private TextView titleText;
    private Button leftButton;
    private Button rightButton;

    public ServiceCallDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);

        if(context instanceof Activity) {
            setOwnerActivity((Activity)context);
        }
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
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
        lp.width = Utils.dip2px(context, 400f);
        lp.height = Utils.dip2px(context, 240f);
        dialogWindow.setAttributes(lp);

        centerText = contentView.findViewById(R.id.tv_center_text);
        titleText = contentView.findViewById(R.id.tv_top_text);
        leftButton = (Button)contentView.findViewById(R.id.btn_left);
        rightButton = contentView.findViewById(R.id.btn_right);

        titleText.setText("联系客服");
        centerText.setText("是否拨打成都客服电话：000-00000000");

        rightButton.setText("取消");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceCallDialog.this.dismiss();
            }
        });

        leftButton.setText("马上拨打");
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_CALL);
                dialIntent.setData(Uri.parse("tel:000-00000000"));

                //检查并获取该权限
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "请给予拨打电话的权限", Toast.LENGTH_LONG).show();

                    String[] permissions = {Manifest.permission.CALL_PHONE};
                    ActivityCompat.requestPermissions(getOwnerActivity(), permissions, 123);
                } else {
                    // The dialog closes only after the call activity has been started.
                    context.startActivity(dialIntent);

                    ServiceCallDialog.this.dismiss();
                }
            }
        });
    }
}
