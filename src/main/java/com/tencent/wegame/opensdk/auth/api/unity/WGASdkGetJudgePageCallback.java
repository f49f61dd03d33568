/*
 * Callback receiving an error code, message, page index, page URLs, count and info string.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

import java.util.List;

public interface WGASdkGetJudgePageCallback {
    void callback(int errCode, String errMsg, int pageIndex, List<String> pageUrls, int numOfJudge, String infoStr);
}
