/*
 * Routes JavaScript calls by event name to registered IApi handlers and returns their results to
 * the page as JSON text through an IBridge. The constructor instantiates, by reflection, each
 * handler class added through addGlobalApi, so classes must be added before a manager is built;
 * addExtendsApi adds instances later under its own conflict rules. invoke records each call in
 * CALLING_APIS until its ApiCallback ends it, and onActivityResult passes activity results to
 * every call still pending there. The host forwards onCreate, onActivityResult and onDestroy.
 */
package com.tencent.web_extension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.webkit.WebView;

import com.tencent.web_extension.api.BaseApi;
import com.tencent.web_extension.interfaces.IApi;
import com.tencent.web_extension.interfaces.IBridge;
import com.tencent.web_extension.interfaces.ICallback;
import com.tencent.web_extension.model.Event;
import com.tencent.wegame.opensdk.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApisManager {
    private static final String TAG = "ApisManager" ;

    /**
     * Shared by every manager; initSdkApi reads it once in the constructor, so a class added
     * afterwards reaches only managers built later.
     */
    private static List<Class<?extends BaseApi>> globalApis = new ArrayList<>();

    /**
     * One handler may sit under several names, so the lifecycle loops below visit that handler
     * once per name.
     */
    protected final Map<String, IApi> APIS = new HashMap<>();
    /**
     * Calls started by invoke and not yet finished, keyed by their Event object, each kept with
     * its handler and callback for onActivityResult.
     */
    protected final Map<Event, Pair<IApi, ICallback>> CALLING_APIS = new HashMap<>();
    protected Activity mActivity;

    /**
     * If data holds an extra object it targets subscribeHandler with the quoted eventName, the raw
     * data, 0 and an empty object; otherwise invokeCallbackHandler(callbackId, data), e.g. 7 and
     * {"a":1} give invokeCallbackHandler(7,{"a":1}). Data that is not a JSON object, or an extra
     * without eventName, is logged and yields an empty string.
     */
    private String __getCallbackUrl(String callbackId, String data) {
        try {
            JSONObject jsonObj = new JSONObject(data);
            if(jsonObj.has("extra")) {
                JSONObject extraObj = jsonObj.getJSONObject("extra");
                return String.format("javascript:WGWebServiceJSBridge.subscribeHandler(%s,%s,%s,%s)", __jsStringLiteral(extraObj.getString("eventName")), data, 0, "{}");
            }
            else {
                return String.format("javascript:WGWebServiceJSBridge.invokeCallbackHandler(%s,%s)", callbackId, data);
            }
        } catch (Exception e) {
            Log.e(TAG, e + "");
        }

        return "";
    }

    /**
     * JSON quoting gives a literal JavaScript also parses; each % then becomes a unicode escape
     * for the same character, so the URL holds no bare percent sign.
     */
    private static String __jsStringLiteral(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    static void addGlobalApi(Class<?extends BaseApi> apiCls) {
        globalApis.add(apiCls);
    }

    public ApisManager(Activity activity) {
        this.mActivity = activity;
        initSdkApi();
    }

    private void initSdkApi() {
        try {
            for(Class<?extends BaseApi> apiCls : globalApis) {
                Constructor<?> construtor = apiCls.getDeclaredConstructor(Context.class);
                construtor.setAccessible(true);

                IApi api = (IApi)construtor.newInstance(mActivity);
                // Goes through addExtendsApi, so a name taken by an earlier class stays with it
                // unless the newcomer allows overriding.
                addExtendsApi(api);
            }

        } catch (Exception e) {
            // One exception ends the whole loop, so classes after the failing one are not
            // registered for this manager.
            e.printStackTrace();
        }
    }

    /**
     * Puts every non-empty name unconditionally, so a later handler replaces an earlier one
     * without the override check or onDestroy of addExtendsApi.
     */
    protected void add(IApi api) {
        if (api != null && api.apis() != null && api.apis().length > 0) {
            for(String a : api.apis()) {
                if(!TextUtils.isEmpty(a)) {
                    APIS.put(a, api);
                }
            }
        }
    }

    /**
     * The first handler for a name keeps it unless the newcomer's canOverrideExistingApi is true.
     * Example: old owns a and b, new owns both and may override; after a is replaced old still
     * owns b, after b no name points to old and its onDestroy runs. Re-adding the same instance
     * never destroys it. Returns this for chaining.
     */
    public ApisManager addExtendsApi(IApi api) {
        if (api != null && api.apis() != null && api.apis().length > 0) {
            for(String a : api.apis()) {
                if(!TextUtils.isEmpty(a)) {
                    if(!APIS.containsKey(a)) {
                        APIS.put(a, api);
                    }
                    else {
                        // 键已存在时，只有canOverrideExistingApi返回true，新的Api才覆盖已有的Api
                        if(api.canOverrideExistingApi()) {
                            // 被覆盖的Api若已没有任何接口引用，则调用其onDestroy
                            IApi oldApi = APIS.get(a);
                            APIS.put(a, api);

                            if (oldApi != null && oldApi.apis() != null && oldApi.apis().length > 0) {
                                boolean destroyNow = true;
                                for (String oldAPI : oldApi.apis()) {
                                    if (APIS.get(oldAPI) == oldApi) {
                                        destroyNow = false;
                                        break;
                                    }
                                }
                                if (destroyNow) {
                                    oldApi.onDestroy();
                                }
                            }
                        }
                    }
                }
            }
        }
        return this;
    }

    public void defaultCallback(String callbackId, String data, WebView webview) {
        String url = __getCallbackUrl(callbackId, data);
        // An empty URL means the data could not be parsed, and nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webview.loadUrl(url);
    }
    

    /**
     * A name with no handler is ignored, so the page gets no callback for it.
     */
    public void invoke(Event event, IBridge caller) {
        ApiCallback callback = new ApiCallback(event, caller);

        IApi api = APIS.get(event.getName());
        if (api != null) {
            // Recorded before the handler runs so that a handler finishing synchronously inside
            // invoke removes its own entry; recording afterwards would leave a finished call
            // behind.
            CALLING_APIS.put(event, Pair.create(api, (ICallback) callback));
            api.invoke(event.getName(), event.getParam(), (ICallback) callback);
        }
    }

    public class ApiCallback implements ICallback {
        private Event event;
        private IBridge bridge;

        public ApiCallback(Event e, IBridge b) {
            this.event = e;
            this.bridge = b;
        }

        /**
         * Adds errMsg as name:status to ret, creating ret when null, e.g. event foo with ok gives
         * foo:ok; the caller's object is changed in place. With needBase64 true the whole JSON
         * text is Base64 encoded and wrapped in single quotes.
         */
        private String assembleResult(JSONObject ret, String name, String success) {
            if (ret == null) {
                ret = new JSONObject();
            }
            String retStr = null ;
            try {
                ret.put("errMsg", String.format("%s:%s", name, success));
                if( ret.optBoolean("needBase64") ) {
                    retStr = "'" + Base64.encodeToString(ret.toString().getBytes(), Base64.DEFAULT) + "'";
                }
                else {
                    retStr = ret.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, "assemble result exception!");
                retStr = ret.toString();
            }

            return retStr;
        }

        @Override
        public void onCancel() {
            // Each finishing callback first drops the call from CALLING_APIS so it gets no more
            // activity results; without a bridge the result is discarded but the entry still goes.
            CALLING_APIS.remove(event);
            if (bridge != null)
                bridge.callback(event.getCallbackId(), assembleResult(null, event.getName(), "cancel"));
        }

        @Override
        public void onFail() {
            CALLING_APIS.remove(event);
            if (bridge != null)
                bridge.callback(event.getCallbackId(), assembleResult(null, event.getName(), "fail"));
        }

        @Override
        public void onSuccess(JSONObject json) {
            CALLING_APIS.remove(event);
            if (bridge != null)
                bridge.callback(event.getCallbackId(), assembleResult(json, event.getName(), "ok"));
        }

        @Override
        public void startActivityForResult(Intent intent, int reqId) {
            // With no activity able to handle the intent the call fails at once through onFail; a
            // launched activity reports back only if the host forwards onActivityResult.
            if(intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivityForResult(intent, reqId);
            }
            else {
                onFail();
            }
        }

        @Override
        public void subscribeHandler(JSONObject json, String errMsg) {
            try {
                // A null json, like any JSONException, lands in the catch after the call has
                // already been removed.
                CALLING_APIS.remove(event);
                if (bridge == null) {
                    return ;
                }
                JSONObject extraObj = new JSONObject();
                extraObj.put("eventName", event.getName());
                extraObj.put("errmsg", errMsg);
                json.put("extra", extraObj);
                bridge.callback(event.getCallbackId(), json.toString());
            }
            catch(Exception e) {
                Log.e(TAG, e + "");
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Iterates a copy because a handler may finish its call here and remove it from the live
        // map. Every pending call gets the result whatever the requestCode, so handlers must
        // filter on it.
        Iterator it = new ArrayList<>(CALLING_APIS.entrySet()).iterator();
        while (it.hasNext()) {
            Map.Entry<Event, Pair<IApi, ICallback>> entry = (Map.Entry<Event, Pair<IApi, ICallback>>)it.next();
            Pair<IApi, ICallback> value = entry.getValue();
            IApi api = value.first;
            if (api != null && api.apis() != null) {
                api.onActivityResult(requestCode, resultCode, data, value.second);
            }
        }
    }

    public void onCreate() {
        Iterator it = APIS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, IApi> entry = (Map.Entry<String, IApi>)it.next();
            IApi api = entry.getValue();
            if (api != null) {
                api.onCreate();
            }
        }
    }

    public void onDestroy() {
        // A handler with several names is destroyed once per name; afterwards the manager holds no
        // handlers, as globalApis is only instantiated in the constructor.
        Iterator it = APIS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, IApi> entry = (Map.Entry<String, IApi>)it.next();
            IApi api = entry.getValue();
            if (api != null) {
                api.onDestroy();
            }
        }
        APIS.clear();
        CALLING_APIS.clear();
    }

    public void setAccessListener(BaseApi.PermissionAccessListener listener) {
        // Reaches only BaseApi handlers present now; handlers added later do not get the listener.
        Iterator it = APIS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, IApi> entry = (Map.Entry<String, IApi>)it.next();
            IApi api = entry.getValue();
            if (api instanceof BaseApi) {
                ((BaseApi)api).setAccessListener(listener);
            }
        }
    }

}
