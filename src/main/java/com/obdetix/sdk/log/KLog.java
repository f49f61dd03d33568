/*
 * Writes SDK log lines to Android logcat under one fixed tag. The public error, warn and debug
 * calls first compare the shared static level with their own threshold. They then pass to a
 * formatter that appends any exception stack trace and joins tag, method and message with
 * backticks. sendSystemLog picks the Android Log method by type. The level lives in one static
 * field set by setLoglevel, and info skips the level check.
 */
package com.obdetix.sdk.log;

import android.util.Log;

import com.obdetix.sdk.utils.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class KLog {
	/**
	 * Starts at DEBUG, the highest ordinal, so all messages pass until setLoglevel lowers it.
	 * Example: at WARN (ordinal 1), debug needs 2 and is dropped, while warn and error still log.
	 */
	private static KLogLevel _logLevel = KLogLevel.DEBUG;
	private static final String CLASS_NAME = KLog.class.getSimpleName();
	/**
	 * Every line goes to logcat under this tag. The caller's tag becomes the first
	 * backtick-separated field of the message instead.
	 */
	private static final String TAG = "KingSoftGameSdk";

	/**
	 * Prints the exception's stack trace, with any causes, into an in-memory stream and returns it
	 * as a string.
	 */
	private static String getStackTrace(Exception e){
		ByteArrayOutputStream bao = new ByteArrayOutputStream();  
	    PrintStream ps = new PrintStream(bao);
	    e.printStackTrace(ps);
	    return bao.toString();
	}

	private static void logError(String tag, String method, String message,Exception e) {
		if( e != null ){			
			if( !StringUtil.isNullOrEmpty(message) ){
				message = message + "\r\n" + getStackTrace(e);
			}else{
				message = getStackTrace(e);
			}
		}
		if( tag == null ){
			tag = "";
		}
		if( method == null ){
			method = "";
		}
		if( message == null ){
			message = "";
		}
		// Error lines are flattened: "\n" becomes "<br>" and "\r" is dropped. For example, tag
		// "Pay", method "init", message "bad" with an exception gives one line like
		// "Pay`init`bad<br>java...". Null parts were set to "" above, so none prints as "null".
		message = String.format("%s`%s`%s",tag,method,message.replace("\n", "<br>").replace("\r", ""));
		sendSystemLog(LogType.ERROR, message);
	}
	/**
	 * Unlike logError, this keeps newlines and leaves a null message as is. With no exception, a
	 * null message is formatted as the text "null".
	 */
	private static void log(LogType type,String tag, String method, String message,Exception e){
		if( e != null ){			
			if( !StringUtil.isNullOrEmpty(message) ){
				message = message + "\r\n" + getStackTrace(e);
			}else{
				message = getStackTrace(e);
			}
		}
		if( tag == null ){
			tag = "";
		}
		if( method == null ){
			method = "";
		}
		message = String.format("%s`%s`%s",tag,method,message);
		sendSystemLog(type, message);
	}
	
	private static void sendSystemLog(LogType type,String message){
		switch (type) {
		case DEBUG:
			Log.d(TAG, message);
			break;
		case ERROR:
			Log.e(TAG, message);
			break;
		case INFO:
			Log.i(TAG, message);
			break;
		case WARN:
			Log.w(TAG, message);
			break;
		default:
			break;
		}
	}
	
	public static void setLoglevel(KLogLevel loglevel){
		_logLevel = loglevel;
	}
	
	/**
	 * 错误日志
	 * @param tag
	 * @param method
	 * @param message
	 * @param e
	 */
	public static void error(String tag,String method,String message,Exception e){
		// ERROR has ordinal 0, so no level makes this check return early, and errors always log.
		if (_logLevel.ordinal() < KLogLevel.ERROR.ordinal()){
			return;
		}
		logError(tag, method, message,e);
	}
	
	
	/**
	 * 警告日志
	 * @param tag
	 * @param method
	 * @param message
	 */
	public static void warn(String tag,String method,String message){
		warn(tag, method, message,null);
	}
	
	/**
	 * 警告日志
	 * @param tag
	 * @param method
	 * @param message
	 * @param e
	 */
	public static void warn(String tag,String method,String message,Exception e){
		if (_logLevel.ordinal() < KLogLevel.WARN.ordinal()){
			return;
		}
		log( LogType.WARN ,tag, method, message,e);
	}
	
	/**
	 * 调试日志
	 * @param tag
	 * @param method
	 * @param message
	 */
	public static void debug(String tag,String method,String message){
		debug(tag, method, message,null);
	}
	
	/**
	 * 调试日志
	 * @param tag
	 * @param method
	 * @param message
	 * @param e
	 */
	public static void debug(String tag,String method,String message,Exception e){
		if (_logLevel.ordinal() < KLogLevel.DEBUG.ordinal()){
			return;
		}
		log( LogType.DEBUG, tag, method, message,e);
	}
	
	/**
	 * Has no level check, so it logs even when the level is ERROR.
	 */
	public static void info(String tag,String method,String message){
		log( LogType.INFO, tag, method, message,null);
	}
}
