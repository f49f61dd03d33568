/*
 * Holds a trace ID, an error code, a message and an array of WGASdkInstruction, built either from
 * a JSON array of instruction objects or from a ready array. jsonBody turns the object back into
 * JSON with traceID, errCode, errMsg and an instructions array. toString returns that JSON text,
 * which WGASdkNotifyHelp passes on as contentStr.
 */
package com.tencent.wegame.opensdk.auth.api.unity;

import com.tencent.wegame.opensdk.auth.api.WGASdkInstruction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WGASdkInstructionRet {
    public String traceID = "";
    public String errMsg = "";
    public int errCode = 0;
    public WGASdkInstruction[] instructions;

    public WGASdkInstructionRet(String traceID, int errCode, String errMsg, JSONArray instructionsJsonArray) {
        this.traceID = traceID;
        this.errCode = errCode;
        this.errMsg = errMsg;
        // A null or empty JSON array leaves instructions null rather than zero-length; jsonBody
        // writes an empty instructions array in both cases.
        if (instructionsJsonArray != null && instructionsJsonArray.length() > 0) {
            instructions = new WGASdkInstruction[instructionsJsonArray.length()];
            for (int index = 0; index < instructionsJsonArray.length(); index++) {
                // optJSONObject yields null for an element that is not a JSON object, and that
                // null is handed to fromJson as is.
                JSONObject instructionJson = instructionsJsonArray.optJSONObject(index);
                instructions[index] = WGASdkInstruction.fromJson(instructionJson);
            }
        }
    }

    public WGASdkInstructionRet(String traceID, int errCode, String errMsg, WGASdkInstruction[] instructions) {
        this.traceID = traceID;
        this.errCode = errCode;
        this.errMsg = errMsg;
        // The array is stored by reference, so later changes the caller makes to its elements show
        // up in jsonBody.
        this.instructions = instructions;
    }

    public JSONObject jsonBody() {
        JSONObject jsonObject = new JSONObject();
        JSONArray instructionsJsonArray = new JSONArray();

        // The instructions key is written even when there is nothing to put in it, as an empty
        // array, so readers can rely on it being present.
        if (instructions != null && instructions.length > 0) {
            for (WGASdkInstruction instruction : instructions) {
                JSONObject instructionJson = instruction.jsonBody();
                instructionsJsonArray.put(instructionJson);
            }
        }

        try {
            // putOpt skips null values, so a null traceID or errMsg leaves that key out, while the
            // boxed errCode is always written.
            jsonObject.putOpt("traceID", traceID);
            jsonObject.putOpt("errCode", errCode);
            jsonObject.putOpt("errMsg", errMsg);
            jsonObject.putOpt("instructions", instructionsJsonArray);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String toString() {
        String jsonStr = jsonBody().toString();
        return jsonStr;
    }
}
