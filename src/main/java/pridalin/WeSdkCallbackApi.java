/*
 * Exposes one JS-callable API, weSDKJSCallBack, which echoes the given JSON object back through
 * the caller's success callback.
 */
package pridalin;

import android.content.Context;

import com.tencent.web_extension.api.BaseApi;
import com.tencent.web_extension.interfaces.ICallback;
import com.tencent.wegame.opensdk.Log;

import org.json.JSONObject;

public class WeSdkCallbackApi extends BaseApi {
    @Override
    public String[] apis() {
        return new String[]{"weSDKJSCallBack"};
    }

    @Override
    public void invoke(String event, JSONObject jsonObject, ICallback iCallback) {
        Log.d("GetPayResultModule", "event = " + event + " param = " + jsonObject + " callback = " + iCallback);
        // A null parameter returns with no callback at all, so neither onSuccess nor any failure
        // callback fires.
        if (jsonObject == null) {
            return;
        }
        // The same JSON object is returned unchanged, with nothing added or checked.
        iCallback.onSuccess(jsonObject);
    }

    protected WeSdkCallbackApi(Context context) {
        super(context);
    }
}
