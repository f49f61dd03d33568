/*
 * Base for the union_login POST: getPostBody writes appid and app_key, then calls the subclass's
 * setRequestJson on the same object, so subclass keys are added after the credentials and can
 * overwrite them.
 */
package com.tencent.wegame.opensdk.protocol;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginProtocol extends BaseProtocol {

    private String appid = "";
    private String app_key = "";

    /**
     * Each constant carries the login_type string sent to the server; NativeLoginProtocol sends
     * the name held by Native.
     */
    public enum Type{
        WeGame("wegame_login"),
        MSDK("msdk_login"),
        Native("game_login");      //游戏登录

        String name = "";
        private Type(String name){
            this.name = name;
        }

        public String getTypeName(){
            return name;
        }
    }

    public abstract void setRequestJson(JSONObject jo);

    public LoginProtocol(String appid, String app_key) {
        this.appid = appid;
        this.app_key = app_key;
    }

    @Override
    public JSONObject getPostBody() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("appid", "" + appid);
            jo.put("app_key", "" + app_key);
            setRequestJson(jo);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public URL getURL() throws MalformedURLException {
        return new URL(DomainUtil.getDomain() + "/web/oauth2.0/union_login");
    }

    @Override
    public String getMethod() {
        return "POST";
    }
}
