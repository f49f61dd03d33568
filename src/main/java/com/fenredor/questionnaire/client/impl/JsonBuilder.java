/*
 * Builds org.json objects from alternating key/value varargs and flattens a RoleInfo2 into
 * top-level fields. buildJson fills either the JSONObject it is given or a new one, and returns
 * that same object. putRoleInfo is the helper it calls for RoleInfo2 values and can also be used
 * on its own. JSON errors are rethrown unchecked.
 */
package com.fenredor.questionnaire.client.impl;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenredor.questionnaire.client.RoleInfo2;

public class JsonBuilder {

    public static JSONObject buildJson(Object... args) {
        return buildJson(null, args);
    }

    /**
     * Example: buildJson("a", 1, "b", null, "c") yields {"a":1}; the pair with a null value is
     * skipped and the unpaired trailing "c" is dropped.
     */
    public static JSONObject buildJson(JSONObject json, Object... args) {
        if (json == null) {
            json = new JSONObject();
        }
        if (args == null) {
            return json;
        }
        for (int i = 0; i < args.length; i += 2) {
            // An odd argument count leaves a final key without a value; the loop stops there
            // instead of reading past the array.
            if (i + 1 >= args.length) {
                break;
            }
            try {
                Object value = args[i+1];
                if (value == null) {
                    continue;
                }
                // Keys are taken with toString, so any object can serve as a key; a null key
                // throws NullPointerException, which the JSONException catch does not handle.
                String key = args[i].toString();
                if (value instanceof String) {
                    value = value.toString();
                    json.put(key, value);
                } else if (value instanceof Integer) {
                    int v = ((Integer) value).intValue();
                    json.put(key, v);
                } else if (value instanceof RoleInfo2) {
                    putRoleInfo(json, (RoleInfo2) value);
                } else if (value instanceof JSONObject) {
                    json.put(key, (JSONObject) value);
                } else {
                    json.put(key, value);
                }
            } catch (JSONException e) {
                // Wrapping in RuntimeException aborts the whole build; pairs already put stay in a
                // caller-supplied json.
                throw new RuntimeException(e);
            }
        }
        return json;
    }

    /**
     * Writes the four level and age values unconditionally and each string field only when
     * non-empty, so absent fields are left out instead of being stored as empty strings.
     */
    public static void putRoleInfo(JSONObject json, RoleInfo2 roleInfo) {
        if (roleInfo == null) {
            return;
        }
        try {
            json.put("roleLevel", roleInfo.getRoleLevel());
            json.put("roleVipLevel", roleInfo.getRoleVipLevel());
            json.put("ageInGame", roleInfo.getAgeInGame());
            json.put("accountAgeInGame", roleInfo.getAccountAgeInGame());
            if (!TextUtils.isEmpty(roleInfo.getAccount())) {
                json.put("account", roleInfo.getAccount());
            }
            if (!TextUtils.isEmpty(roleInfo.getRoleId())) {
                json.put("roleId", roleInfo.getRoleId());
            }
            if (!TextUtils.isEmpty(roleInfo.getRoleName())) {
                json.put("roleName", roleInfo.getRoleName());
            }
            if (!TextUtils.isEmpty(roleInfo.getRoleType())) {
                json.put("roleType", roleInfo.getRoleType());
            }
            if (!TextUtils.isEmpty(roleInfo.getZoneId())) {
                json.put("zoneId", roleInfo.getZoneId());
            }
            if (!TextUtils.isEmpty(roleInfo.getZoneName())) {
                json.put("zoneName", roleInfo.getZoneName());
            }
            if (!TextUtils.isEmpty(roleInfo.getServerId())) {
                json.put("serverId", roleInfo.getServerId());
            }
            if (!TextUtils.isEmpty(roleInfo.getServerName())) {
                json.put("serverName", roleInfo.getServerName());
            }
            if (!TextUtils.isEmpty(roleInfo.getGender())) {
                json.put("gender", roleInfo.getGender());
            }
            if (!TextUtils.isEmpty(roleInfo.getMissionId())) {
                json.put("missionId", roleInfo.getMissionId());
            }
            if (!TextUtils.isEmpty(roleInfo.getMissionName())) {
                json.put("missionName", roleInfo.getMissionName());
            }
            if (!TextUtils.isEmpty(roleInfo.getPartyName())) {
                json.put("partyName", roleInfo.getPartyName());
            }
            if (!TextUtils.isEmpty(roleInfo.getRoleFigure())) {
                json.put("roleFigure", roleInfo.getRoleFigure());
            }
            if (!TextUtils.isEmpty(roleInfo.getQuestId())) {
                json.put("questId", roleInfo.getQuestId());
            }
            if (!TextUtils.isEmpty(roleInfo.getQuestName())) {
                json.put("questName", roleInfo.getQuestName());
            }
            // ext must hold JSON object text; anything else makes the JSONObject constructor
            // throw, which surfaces as a RuntimeException after the earlier fields have already
            // been written.
            if (!TextUtils.isEmpty(roleInfo.getExt())) {
                JSONObject extJson = new JSONObject(roleInfo.getExt());
                json.put("ext", extJson);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
