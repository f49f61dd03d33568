/*
 * Lets the player pick a stream quality during a game. Each radio choice is written to
 * GlobalCache.encodeQuality, passed to the native bridge, reported as analytics events and echoed
 * on the Game activity's floating label. The context must be the Game activity, because the
 * listener casts it to reach that activity's views and counters. refreshQualitySelection syncs the
 * radio group back from GlobalCache, and it does nothing until onCreate has bound the group.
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
import android.widget.RadioGroup;

import com.fenredor.cloudgame.jx3.Game;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.preferences.PrefConfig;
import com.fenredor.cloudgame.jx3.utils.Utils;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.util.HashMap;
import java.util.Map;

public class GameQualityDialog extends Dialog {

    private Context context;
    private View contentView;
    private boolean cancelable;
    private boolean canceledOnTouchOutside;
    private RadioGroup bitrateRadioGroup;
    /**
     * The analytics instance is fetched once per dialog, and every event sent by the listener goes
     * through it.
     */
    IWhaleSDK whaleSdk = WhaleSDK.instance();
    public GameQualityDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside, float heightPercent) {
        super(context, R.style.MyDialog);
        this.context = context;
        contentView =
                LayoutInflater.from(context).inflate(R.layout.game_pic_dialog_layout, null);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        PrefConfig.readPreferences(context);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = Utils.dip2px(context, 580) ;
        layoutParams.height = Utils.dip2px(context, 145);
        window.setAttributes(layoutParams);
        bitrateRadioGroup = contentView.findViewById(R.id.game_bitrate_radio_group);
        // RadioGroup.check fires this listener whenever the checked button changes. A programmatic
        // sync through refreshQualitySelection therefore repeats the bridge call and the events.
        bitrateRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Before handling the choice, it hides the Game's top tips view and resets its delay
            // and loss counters to 0, so counting starts over at the new quality.
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, final int id) {
                ((Game) context).mTopTipsView.setVisibility(View.GONE);
                ((Game) context).mStatisticalDelayTime = 0;
                ((Game) context).mStatisticalLossTime = 0;

                Map<String, String> eventBody = new HashMap<>();
                EventInfo eventInfo = new EventInfo();
                // The mapping is rb_auto to 0, rb_liuchang to 2, rb_gaoqing to 3 and rb_chaoqing
                // to 4, and the value 1 is never produced. The same number goes to GlobalCache and
                // becomes the bridge's first argument. An id outside these four leaves
                // GlobalCache.encodeQuality unchanged.
                switch (id) {
                    case R.id.rb_auto:
                        eventBody.put("click_open_auto_definition", "记录用户清晰度里面的固定码率切换到动态码率的次数");
                        eventInfo.setEventId("A0306");
                        eventInfo.setEventDesc("自动");
                        GlobalCache.encodeQuality = 0;
                        FenredorCloudGameBridge.setEncodeQuality(0, 0);

                        break;
                    case R.id.rb_liuchang:
                        eventBody.put("click_high_definition", "记录用户切换为高清清晰度的次数");
                        eventInfo.setEventId("A0307");
                        eventInfo.setEventDesc("高清");
                        GlobalCache.encodeQuality = 2;
                        FenredorCloudGameBridge.setEncodeQuality(2, 0);
                        break;
                    case R.id.rb_gaoqing:
                        eventBody.put("click_super_definition", "记录用户切换为超清清晰度的次数");
                        eventInfo.setEventId("A0308");
                        eventInfo.setEventDesc("超清");
                        GlobalCache.encodeQuality = 3;
                        FenredorCloudGameBridge.setEncodeQuality(3, 0);
                        break;
                    case R.id.rb_chaoqing:
                        eventBody.put("click_blueRay_definition", "记录用户切换为蓝光清晰度的次数");
                        eventInfo.setEventId("A0309");
                        eventInfo.setEventDesc("蓝光");
                        GlobalCache.encodeQuality = 4;
                        FenredorCloudGameBridge.setEncodeQuality(4, 0);
                        break;
                }
                eventInfo.setEventBody(eventBody);
                whaleSdk.onEvent(eventInfo);


                // Any fixed level also sends A0305 after its own event. Choosing rb_gaoqing, for
                // example, logs A0308 and then A0305, while auto logs only A0306.
                if (id != R.id.rb_auto) {
                    Map<String, String> cancelAutoBody = new HashMap<>();
                    cancelAutoBody.put("click_close_auto_definition", "记录用户清晰度里面的动态码率切换到固定码率的次数");
                    EventInfo cancelInfo = new EventInfo();
                    cancelInfo.setEventId("A0305");
                    cancelInfo.setEventDesc("点击清晰度（蓝光、超清、高清、标清）");
                    cancelInfo.setEventBody(cancelAutoBody);
                    whaleSdk.onEvent(cancelInfo);
                }


                // The label is read back from GlobalCache rather than from id, so an unmatched id
                // shows the previous level's label. Any value other than 2, 3 or 4 reads as auto.
                int curQuality = GlobalCache.encodeQuality;
                if (curQuality == 2) {
                    ((Game) context).mTvFloatPic.setText("高清");
                } else if (curQuality == 3) {
                    ((Game) context).mTvFloatPic.setText("超清");
                } else if (curQuality == 4) {
                    ((Game) context).mTvFloatPic.setText("蓝光");
                } else {
                    ((Game) context).mTvFloatPic.setText("自动");
                }
            }
        });
    }

    /**
     * Maps GlobalCache.encodeQuality back to a button, the inverse of the listener's mapping, and
     * unknown values such as 1 fall back to rb_auto. Before onCreate the group is null and this
     * returns at once. If the stored value is unknown and rb_auto is not already checked, checking
     * it fires the listener, which sets encodeQuality to 0.
     */
    public void refreshQualitySelection() {
        if (bitrateRadioGroup == null) {
            return;
        }
        switch (GlobalCache.encodeQuality) {
            case 0:
                bitrateRadioGroup.check(R.id.rb_auto);
                break;
            case 2:
                bitrateRadioGroup.check(R.id.rb_liuchang);
                break;
            case 3:
                bitrateRadioGroup.check(R.id.rb_gaoqing);
                break;
            case 4:
                bitrateRadioGroup.check(R.id.rb_chaoqing);
                break;
            default:
                bitrateRadioGroup.check(R.id.rb_auto);
                break;
        }
    }
}
