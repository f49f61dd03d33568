/*
 * Maps network exceptions to error codes and messages, and tells whether an active network is
 * connected.
 */
package com.quanotor.author.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quanotor.author.R;
import com.quanotor.author.entity.ErrorInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;

public class NetworkUtil {

	public static ErrorInfo buildNetworkError(Context context, Exception actualException) {
		ErrorInfo errorInfo = new ErrorInfo();

		// ConnectException is a subclass of SocketException, so it is excluded here to reach its
		// own branch. For example, a ConnectException yields 1001.
		if (actualException instanceof SocketException && !(actualException instanceof ConnectException)) {
			errorInfo.setErrorMsg(context.getString(R.string.net_error));
			errorInfo.setErrorCode("1002");
		} else if (actualException instanceof ConnectException) {
			errorInfo.setErrorMsg(context.getString(R.string.net_connect_timeout));
			errorInfo.setErrorCode("1001");
		} else if (actualException instanceof IOException) {
			errorInfo.setErrorMsg(context.getString(R.string.net_fatal_error));
			errorInfo.setErrorCode("1000");
		}

		// Other exception types leave the message and code unset.
		return errorInfo;
	}

	/**
	 * 判断是否有网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo ni = manager.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				if (ni.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}
}
