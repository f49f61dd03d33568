/*
 * Serializable result holder with its own and third-party code/message pairs, a method id and
 * extra JSON; its strings default to empty.
 */
package com.tencent.wegame.opensdk.nativelogin;

import java.io.Serializable;

public class NativeLoginBaseRet implements Serializable {
	public int	retCode;
	public String	retMsg = "";
	
	public int	thirdCode;
	public String	thirdMsg = "";
	public int methodNameID;
	public String 	extraJson = "";	
}
