/*
 * Bound Android service that hands the device OAID to other processes through an OaidStub binder.
 * onCreate starts an MSAReflectUtil lookup whose callback stores the value in the oaid field. The
 * binder's getOAID returns whatever that field holds at call time, so clients get an empty string
 * until a supported, non-empty value has arrived.
 */
package com.fenredor.data.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.fenredor.data.client.whalesdk.impl.utils.MSAReflectUtil;

public class SDKService extends Service {
    private static final String TAG = "SDKService";

    private String oaid = "";

      private  IBinder binder = new OaidInterface.OaidStub() {
        @Override
        public String getOAID() throws RemoteException {
            Log.d(TAG, "getOAID: " + oaid);
            return oaid;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        requestOaid(SDKService.this);
    }

    /**
     * 请求获取oaid
     * @param context 上下文
     */
    private void requestOaid(Context context) {
        try {
            MSAReflectUtil.getInstance(new MSAReflectUtil.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(boolean isSupport, String oaidValue) {
                    Log.d(TAG, "OnIdsAvalid: isSupport " + isSupport + ", oaid " + oaidValue);
                    // An unsupported or empty result leaves the previous value, initially the
                    // empty string, in place.
                    if (isSupport && !TextUtils.isEmpty(oaidValue)) {
                        oaid = oaidValue;
                    }

                }

                @Override
                public void onError(int errorCode) {
                    Log.w(TAG, "onError: errorCode "+ errorCode);
                }
            }).getOaid(context);
        } catch (Exception e) {
            // Any failure is only logged; the service keeps running and keeps serving the current
            // oaid value.
            Log.w(TAG, "getOAIDAsync: " + e.getMessage());
        }

    }
}
