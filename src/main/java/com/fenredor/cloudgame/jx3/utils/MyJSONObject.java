package com.fenredor.cloudgame.jx3.utils;

import org.json.JSONObject;

/**
 * The JSON object the session service builds its start-game parameters in.
 */
public class MyJSONObject extends JSONObject {
}
