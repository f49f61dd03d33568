/*
 * onError fires synchronously inside getUserInfo, with the token's openid as the detail.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Stand-in for the QQ Connect SDK (QQ sign-in, not served by any registry): the QQ profile request.
 * QQ's profile service is not here, so every request ends in onError and the caller keeps the
 * profile it already has.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "no QQ profile service", "openid " + token.getOpenId()));
    }
}
