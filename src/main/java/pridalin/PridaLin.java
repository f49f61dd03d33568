/*
 * Contract for exchanging auth requests and responses with a companion app, and for checking
 * whether that app is installed and which request types it supports.
 */
package pridalin;

import android.content.Intent;

import com.tencent.wegame.opensdk.BaseReq;

public interface PridaLin {
    boolean sendReq(BaseReq baseReq);

    boolean handleIntent(Intent intent, RespCallback respCallback);

    boolean registerApp(String str);

    boolean openWGAApp();

    boolean isWGAAppInstalled();

    boolean isWGAAppSupportAPI(int i);

    void setAppId(String str);

    void setAppKey(String str);

    int getWGAAppSupportAPI(int i);
}
