/*
 * Holds one instruction sent to the game, read from JSON by fromJson and written back by jsonBody.
 * The two directions are not symmetric: fromJson never reads retCode or eventType, and jsonBody
 * writes retCode but never eventType. As a result, eventType stays 0 after a round trip.
 */
package com.tencent.wegame.opensdk.auth.api;

import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkInstruction {

    public static final int InstructionType_Undefined = 0;
    public static final int InstructionType_Tips = 1;              // tips
    public static final int InstructionType_Logout = 2;            // 踢人
    public static final int InstructionType_OpenUrl = 3;
    public static final int InstructionType_UserDefined = 4;       // 自定义消息类型

    public static final int InstructionEventType_Undefined = 0;
    public static final int InstructionEventType_Login = 1;    // 登录
    public static final int InstructionEventType_Timing = 2;   // 在线
    public static final int InstructionEventType_LoginOut = 3;    // 登出

    /**
     * retCode is always 0 after fromJson, whatever the JSON holds.
     */
    public int retCode = 0;                 // 0为正常
    public int  type;                       // 参考上面InstructionType_xxx
    public String title;                    // 标题
    public String msg;                      // 消息内容
    public String url;
    public int modal;
    public String data;
    public String ratio;                    // 占比百分比
    public String ruleName;                 // 规则
    public int eventType;                   // 参考上面InstructionEventType_xxx

    /**
     * A null body gives all defaults, and missing keys read as 0 for ints and an empty string for
     * strings. For example, {"type":3} gives type 3, modal 0 and an empty title.
     */
    public static WGASdkInstruction fromJson(JSONObject jsonBody){
        WGASdkInstruction ret = new WGASdkInstruction();
        ret.retCode = 0;

        if(jsonBody != null){
            ret.type = jsonBody.optInt("type");
            ret.title = jsonBody.optString("title");
            ret.msg = jsonBody.optString("msg");
            ret.url = jsonBody.optString("url");
            ret.modal = jsonBody.optInt("modal");
            ret.data = jsonBody.optString("data");
            ret.ratio = jsonBody.optString("ratio");
            ret.ruleName = jsonBody.optString("ruleName");
        }

        return ret;
    }


    public JSONObject jsonBody(){
        // putOpt skips null values, so a field left null is left out of the object rather than
        // written as null. A JSONException is only printed, and the partly filled object is
        // returned.
        JSONObject object = new JSONObject();
        try {
            object.putOpt("retCode", this.retCode);
            object.putOpt("type", this.type);
            object.putOpt("title", this.title);
            object.putOpt("msg", this.msg);
            object.putOpt("url", this.url);
            object.putOpt("modal", this.modal);
            object.putOpt("data", this.data);
            object.putOpt("ratio",this.ratio);
            object.putOpt("ruleName",this.ruleName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }
}
