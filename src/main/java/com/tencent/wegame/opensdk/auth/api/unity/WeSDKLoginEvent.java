/*
 * Login events, each holding an int value that the Unity result classes write as eventCode; NON
 * (-1) is written when no event is set.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

public enum  WeSDKLoginEvent {
    NON(-1),
    WeSDKLoginEvent_Login(0),					//登录
    WeSDKLoginEvent_AutoLogin(1),				//自动登录
    WeSDKLoginEvent_Authorize(2),                //需要授权
    WeSDKLoginEvent_Logout(3),					//登出
    WeSDKLoginEvent_SwitchAuthor(4),               //切号
    WeSDKLoginEvent_TokenRefresh(5),               //登录凭证更新
    WeSDKLoginEvent_LoginInvalid(6),               //登录态失效
    ;
    int value=0;
    WeSDKLoginEvent(int v)
    {
        value =v;
    }
}
