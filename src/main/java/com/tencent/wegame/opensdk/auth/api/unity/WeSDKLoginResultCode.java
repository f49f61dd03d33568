/*
 * Login result codes whose int values the Unity result classes write as resultCode; NON (-2) is
 * written when none is set.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

public enum WeSDKLoginResultCode {
    NON(-2),
    WeSDKLoginResultCode_UnknowError(-1),
    WeSDKLoginResultCode_Success(0),    		//成功
    WeSDKLoginResultCode_Cancel(1),    			//取消
    WeSDKLoginResultCode_Fail(2),    			//失败
    WeSDKLoginResultCode_NeedHandle(3),
    ;


    int value=0;
    WeSDKLoginResultCode(int v)
    {
        value =v;
    }
}
