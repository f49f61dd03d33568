/*
 * Shows network test results, bandwidth and round-trip time, next to the thresholds they are
 * judged by, in a 500 by 300 dp dialog. onCreate binds the views and makes the right button close
 * the dialog. showResult then fills the texts, turns each value red when it misses its threshold,
 * and installs the caller's listener on the left button. showResult uses views bound in onCreate,
 * so it must run after the dialog has been shown.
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

public class TestSpeedDialog extends Dialog {
    private Context context;
    private View contentView;
    private TextView bandWidthView;
    private TextView rttView;
    private TextView speedTipsView;
    private Button leftButton;
    private Button rightButton;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = false;

    public TestSpeedDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MyDialog);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.test_speed_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * downloadFrequency is shown with an "Mbps" suffix and rtt with "ms". An rtt of -1 is treated
     * as a timeout. The left button gets the caller's listener, and nothing here dismisses on that
     * path.
     */
    public void showResult(int minDownloadThreshold,int maxRttThreshold, int downloadFrequency ,int rtt,View.OnClickListener onClickListener){
        bandWidthView.setText(downloadFrequency+"Mbps");
        if(rtt==-1){
            rttView.setText("超时");
        }else {
            rttView.setText(rtt + "ms");
        }
        // The format string takes the minimum bandwidth and the maximum round-trip time, in that
        // order.
        String speedTips = String.format(context.getResources().getString(R.string.test_speed_tips),minDownloadThreshold,maxRttThreshold);
        speedTipsView.setText(speedTips);
        leftButton.setOnClickListener(onClickListener);
        // The check is strict, so a value equal to the threshold passes. With a minimum of 10, 10
        // shows gray and 9 shows red.
        if(downloadFrequency<minDownloadThreshold){
            bandWidthView.setTextColor(context.getResources().getColor(R.color.text_color_red));
        }else{
            bandWidthView.setTextColor(context.getResources().getColor(R.color.new_login_gray_charge));
        }
        // -1 is checked on its own because it is below any non-negative maximum and would
        // otherwise show gray. With a maximum of 100, 120 and -1 show red and 100 shows gray.
        if(rtt>maxRttThreshold || rtt==-1){
            rttView.setTextColor(context.getResources().getColor(R.color.text_color_red));
        }else{
            rttView.setTextColor(context.getResources().getColor(R.color.new_login_gray_charge));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Utils.dip2px(context, 500);
        params.height = Utils.dip2px(context, 300);
        window.setAttributes(params);

        bandWidthView = (TextView) contentView.findViewById(R.id.tv_bandWith);
        rttView = (TextView) contentView.findViewById(R.id.tv_rtt);
        leftButton = (Button) contentView.findViewById(R.id.btn_left);
        rightButton = (Button) contentView.findViewById(R.id.btn_right);
        speedTipsView = (TextView) contentView.findViewById(R.id.tv_speed_tips);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
