/*
 * Supplies the access token, open id and game id strings when asked.
 */
package com.tencent.wegame.opensdk;

public interface CloudStorageInfoCallback {
    String getAccessToken();

    String getOpenId();

    String getGameId();
}
