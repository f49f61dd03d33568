/*
 * Builds JSONObject payloads from a varargs list of alternating keys and values. Each value is
 * dispatched by type: strings, integers, JSONObjects and other objects are stored under their key,
 * and a Map becomes a nested object. RoleInfo and PayInfo are flattened into fields of the result
 * itself, and their key is ignored. Null values and a trailing key with no value are skipped.
 */
package com.fenredor.data.client.whalesdk.impl.utils;

import android.text.TextUtils;

import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Starts from a fresh JSONObject.
     */
    public static JSONObject buildJSONObject(Object... args) throws JSONException {
        return buildJSONObject(null, args);
    }

    /**
     * Copies the map into a new JSONObject and stores it as a nested object under key.
     */
    private static void putMap(JSONObject result, String key, Map<String, String> map) throws JSONException {
        if (map == null) {
            return;
        }
        JSONObject mapObject = new JSONObject(map);
        result.put(key, mapObject);
    }

    /**
     * currency and gameTradeNo are written only when non-empty, but money is always written.
     */
    private static void putPayInfo(JSONObject result, PayInfo payInfo) throws JSONException {
        if (payInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(payInfo.getCurrency())) {
            result.put("currency", payInfo.getCurrency());
        }
        result.put("money", payInfo.getMoney());
        if (!TextUtils.isEmpty(payInfo.getGameTradeNo())) {
            result.put("gameTradeNo", payInfo.getGameTradeNo());
        }
    }

    /**
     * Writes only non-empty fields at the top level of result, storing the zone id as "zone" and
     * the server id as "server". roleLevel is parsed to an int: "12" becomes 12, and a non-numeric
     * value such as "abc" becomes 0.
     */
    public static void putRoleInfo(JSONObject result, RoleInfo roleInfo) throws JSONException {
        if (roleInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
            result.put("roleId", roleInfo.getRoleId());
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
            result.put("roleName", roleInfo.getRoleName());
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleType())) {
            result.put("roleType", roleInfo.getRoleType());
        }
        if (!TextUtils.isEmpty(roleInfo.getZoneId())) {
            result.put("zone", roleInfo.getZoneId());
        }
        if (!TextUtils.isEmpty(roleInfo.getZoneName())) {
            result.put("zoneName", roleInfo.getZoneName());
        }
        if (!TextUtils.isEmpty(roleInfo.getServerId())) {
            result.put("server", roleInfo.getServerId());
        }
        if (!TextUtils.isEmpty(roleInfo.getServerName())) {
            result.put("serverName", roleInfo.getServerName());
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleLevel())) {
            try {
                result.put("roleLevel", Integer.valueOf(roleInfo.getRoleLevel()).intValue());
            } catch (Exception e) {
                // 转换失败就传0
                result.put("roleLevel", 0);
            }
        }
        if (!TextUtils.isEmpty(roleInfo.getRoleVipLevel())) {
            result.put("roleVipLevel", roleInfo.getRoleVipLevel());
        }
        if (!TextUtils.isEmpty(roleInfo.getGender())) {
            result.put("gender", roleInfo.getGender());
        }
        if (!TextUtils.isEmpty(roleInfo.getPartyName())) {
            result.put("partyName", roleInfo.getPartyName());
        }
    }

    /**
     * Keys must be non-null because each is converted with toString. Example: (null, "a", "x",
     * "b", 3, "c") yields {"a":"x","b":3}, with "c" dropped for lack of a value.
     */
    public static JSONObject buildJSONObject(JSONObject result, Object... args) throws JSONException {
        if (result == null) {
            result = new JSONObject();
        }
        if (args == null) {
            return result;
        }
        for (int i = 0; i < args.length; i += 2) {
            // A trailing key with no value is skipped.
            if (i + 1 >= args.length) {
                continue;
            }
            Object value = args[i + 1];
            // A null value skips the whole pair, so the key is absent instead of holding JSON
            // null.
            if (value == null) {
                continue;
            }
            String key = args[i].toString();

            if (value instanceof String) {
                result.put(key, value.toString());
            } else if (value instanceof Integer) {
                result.put(key, ((Integer) value).intValue());
            } else if (value instanceof RoleInfo) {
                putRoleInfo(result, (RoleInfo) value);
            } else if (value instanceof PayInfo) {
                putPayInfo(result, (PayInfo) value);
            } else if (value instanceof JSONObject) {
                result.put(key, (JSONObject) value);
            } else if (value instanceof Map) {
                putMap(result, key, (Map<String, String>) value);
            } else {
                // Any other type, such as Boolean, Long or Double, goes to JSONObject.put(String,
                // Object).
                result.put(key, value);
            }
        }
        return result;
    }

}
