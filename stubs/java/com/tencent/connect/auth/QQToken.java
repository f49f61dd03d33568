/*
 * A plain holder: the setters store values with no checks.
 */
package com.tencent.connect.auth;

/**
 * Stand-in for the QQ Connect SDK (QQ sign-in, not served by any registry): the sign-in a Tencent
 * instance holds.
 */
public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
