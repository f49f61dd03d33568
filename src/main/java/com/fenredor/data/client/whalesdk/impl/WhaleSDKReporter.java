/*
 * Forwards login, register, purchase, resume and pause events to the GDT and Ocean helpers, gated
 * by WhaleSDKRemoteConfig's in-memory flags. The BT flag is a master switch: when it is false
 * nothing is forwarded. Otherwise each helper a method targets receives the event only if its own
 * flag is true. Flags are read at call time, so a remote change applies to the next event.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.whalesdk.impl.utils.GDTReflectUtil;
import com.fenredor.data.client.whalesdk.impl.utils.OceanReflectUtil;

/**
 * 上报BT行为
 */
public class WhaleSDKReporter {
    private static WhaleSDKReporter mWhaleSDKReporter;

    private WhaleSDKReporter() {

    }

    public static WhaleSDKReporter getInstance() {
        if (mWhaleSDKReporter == null) {
            synchronized (WhaleSDKReporter.class) {
                if (mWhaleSDKReporter == null) {
                    mWhaleSDKReporter = new WhaleSDKReporter();
                }
            }
        }
        return mWhaleSDKReporter;
    }

    /**
     * Login goes only to the GDT helper; Ocean receives none.
     */
    public void reportLogin() {
        if(!WhaleSDKRemoteConfig.getInstance().isBTEnable()){
            return;
        }
        if(WhaleSDKRemoteConfig.getInstance().isGDTEnable()){
            GDTReflectUtil.getInstance().onLogin("gamevendor", true);
        }
    }

    public void reportRegister(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Only the exact name "bteventregister" is forwarded; empty or other names are dropped
        // before any flag is checked.
        if (!eventName.equals("bteventregister")) {
            return;
        }
        if(!WhaleSDKRemoteConfig.getInstance().isBTEnable()){
            return;
        }
        if(WhaleSDKRemoteConfig.getInstance().isOceanEnable()){
            OceanReflectUtil.getInstance().onEventRegister("gamevendor", true);
        }
        if(WhaleSDKRemoteConfig.getInstance().isGDTEnable()){
            GDTReflectUtil.getInstance().onRegister("gamevendor", true);
        }
    }

    public void reportPurchase(int price) {
        if(!WhaleSDKRemoteConfig.getInstance().isBTEnable()){
            return;
        }
        if(WhaleSDKRemoteConfig.getInstance().isOceanEnable()){
            // The price is passed unchanged to both helpers, each with its own currency label as
            // written.
            OceanReflectUtil.getInstance().onEventPurchase("", "", "", 1, "gamevendor", "¥", true, price);
        }
        if(WhaleSDKRemoteConfig.getInstance().isGDTEnable()){
            GDTReflectUtil.getInstance().onPurchase("", "", "", 1, "gamevendor", "CNY", price, true);
        }
    }

    public void reportResume(Context activity) {
        if(!WhaleSDKRemoteConfig.getInstance().isBTEnable()){
            return;
        }
        if(WhaleSDKRemoteConfig.getInstance().isOceanEnable()){
            OceanReflectUtil.getInstance().onResume(activity);
        }
        if(WhaleSDKRemoteConfig.getInstance().isGDTEnable()){
            GDTReflectUtil.getInstance().onResume();
        }
    }

    /**
     * Pause goes only to the Ocean helper; GDT receives no pause event.
     */
    public void reportPause(Context activity) {
        if(!WhaleSDKRemoteConfig.getInstance().isBTEnable()){
            return;
        }
        if(WhaleSDKRemoteConfig.getInstance().isOceanEnable()){
            OceanReflectUtil.getInstance().onPause(activity);
        }
    }
}
