/*
 * Sends in-process broadcasts through LocalBroadcastManager with the message text as the Intent
 * action; the three LOCAL_MSG strings are such actions, and empty text or a null context is logged
 * and dropped.
 */
package com.tencent.wegame.opensdk;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ConstantLocalMsg {

	public static final String LOCAL_MSG_AUTOLOGIN 		  		 = "WX_LOCAL_MSG_AUTOLOGIN";
	public static final String LOCAL_MSG_LOGOUT 				 = "WX_LOCAL_MSG_LOGOUT";
	public static final String LOCAL_MSG_LOGIN 					 = "WX_LOCAL_MSG_LOGIN";

	public static final String TAG = "ConstantLocalMsg";

	/**
	 * 本进程中发送全局通知
	 * @param context
	 * @param msg
	 */
	public static void sendMessage(Context context, String msg) {

		if ( msg == null || msg.length() == 0 ) {
			Log.e(TAG, "send empty msg");
			return ;
		}

		if ( null == context ) {
			Log.e(TAG, "send context null");
			return ;
		}

		// Only receivers registered with LocalBroadcastManager in this process get the Intent.
		LocalBroadcastManager local = LocalBroadcastManager.getInstance(context);
		local.sendBroadcast(new Intent(msg));
	}
}
