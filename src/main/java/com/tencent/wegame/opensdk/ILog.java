/*
 * Logging contract: five level methods taking tag and message, a write-permission check, and
 * appendException taking a thread with its throwable.
 */
package com.tencent.wegame.opensdk;

public interface ILog {
	public boolean checkWritePermission();
	
	public void v( String tag, String msg ); 
	
	public void d(String tag, String msg);
	
	public void i(String tag, String msg);
	
	public void w(String tag, String msg);
	
	public void e(String tag, String msg);
	
	// 异常捕获
	public void appendException(Thread t, Throwable e);
}
