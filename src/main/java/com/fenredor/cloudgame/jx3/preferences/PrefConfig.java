/*
 * readPreferences builds a fresh PrefConfig on every call by reading each key once from the
 * default SharedPreferences, with a default for any key that was never written. The object does
 * not follow later writes, so code that needs the current value calls readPreferences again. Some
 * stored strings are converted here: two become ints through parseInt, and the video format text
 * is mapped to a small code.
 */
package com.fenredor.cloudgame.jx3.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenredor.cloudgame.jx3.GlobalCache;

/**
 * A snapshot of the app's settings, read from the default SharedPreferences under the keys the
 * screens write them with. Read it again after a screen has changed a setting.
 */
public class PrefConfig {
    // servers: "2", "3" and "4" pick another environment, anything else the default one
    public String environment;
    public String serverType;
    public String serverIp;
    public String selectedServerKey;
    public String serverSelectionCode;
    public String realIp;
    public String selectedRegion;
    public boolean rememberRegion;
    public String channelId;

    // login screens and consent
    public String loginMode;
    public int loginType;
    public String startupOption;
    public boolean netServiceAccepted;
    public boolean rememberAccount;
    public boolean protocolAccepted;
    public boolean permissionAccepted;
    public long lastRequestPermissionTime;
    public String protocolMd5;
    public String netServiceMd5;
    public String privacyMd5;
    public boolean developerMode;
    public long lastFeedbackTime;

    // version update
    public boolean hasShowVersion;
    public String versionName;
    public String versionContent;
    public int downloadId;
    public int lastVersionCode;

    // stream: video format -1 forces H.265, 0 picks H.265 where the device decodes it, 1 is H.264
    public int fps;
    public String resolution;
    public String resolutionMode;
    public int videoFormat;
    public String pictureQuality;
    public int clickCodeRate;
    public boolean bitrateAdaptive;
    public String mediaProtocol;
    public String controlProtocolTcp;
    public boolean unlockFps;
    public boolean fullScreen;
    public boolean gamepadMode;
    public boolean testMode;
    public boolean useServiceSpeedTest;

    public static PrefConfig readPreferences(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PrefConfig config = new PrefConfig();
        // Defaults to "1", which falls under "anything else" in the environment rule above, so a
        // fresh install uses the default environment.
        config.environment = prefs.getString("net_key", "1");
        config.serverType = prefs.getString("server_type", "");
        config.serverIp = prefs.getString("ip_setting_key2", "");
        config.selectedServerKey = prefs.getString("game_server_name_key", "");
        // The default is GlobalCache.gameId as it is at the time of this call, so a value that has
        // never been stored follows whatever the cache holds then.
        config.serverSelectionCode = prefs.getString("game_id", GlobalCache.gameId);
        config.realIp = prefs.getString("real_ip_key", "");
        config.selectedRegion = prefs.getString("selected_region_key", "");
        // Stored under a key whose name differs from the field; a writer must use
        // "click_operations_key" for rememberRegion to change.
        config.rememberRegion = prefs.getBoolean("click_operations_key", false);
        config.channelId = prefs.getString("channel_key", "");

        config.loginMode = prefs.getString("login_mode_key", "1");
        config.loginType = prefs.getInt("login_type_key", 1);
        config.startupOption = prefs.getString("startup_option_key", "");
        config.netServiceAccepted = prefs.getBoolean("net_service_key", false);
        config.rememberAccount = prefs.getBoolean("remember_account_key", false);
        config.protocolAccepted = prefs.getBoolean("protocol_key", false);
        config.permissionAccepted = prefs.getBoolean("user_agree_key", false);
        // Zero when nothing has been stored, so a time comparison against it treats the request as
        // long ago.
        config.lastRequestPermissionTime = prefs.getLong("last_request_permission_key", 0);
        config.protocolMd5 = prefs.getString("protocol_md5_key", "");
        config.netServiceMd5 = prefs.getString("net_service_md5_key", "");
        config.privacyMd5 = prefs.getString("privacy_md5_key", "");
        config.developerMode = prefs.getBoolean("developer_mode_key", false);
        config.lastFeedbackTime = prefs.getLong("feed_back_time_key", 0);

        config.hasShowVersion = prefs.getBoolean("has_show_version_key", false);
        config.versionName = prefs.getString("version_data_key", "");
        config.versionContent = prefs.getString("version_content_key", "");
        // Reads -1 when no value has been stored, so a stored id is never confused with the
        // default.
        config.downloadId = prefs.getInt("down_load_id", -1);
        config.lastVersionCode = prefs.getInt("last_version_code_key", 0);

        // List preferences keep their values as strings, so the number is parsed here; text that
        // is not an integer throws NumberFormatException and no config is returned.
        config.fps = Integer.parseInt(prefs.getString("list_fps", "60"));
        config.resolution = prefs.getString("new_list_resolution", "auto");
        // A second resolution key: resolution defaults to "auto" and resolutionMode to "720p", and
        // the two are read independently.
        config.resolutionMode = prefs.getString("list_resolution", "720p");
        String videoFormat = prefs.getString("video_format", "auto");
        // Tracing the mapping: "h265" gives -1, "auto" gives 0, and "h264" or any other text gives
        // 1.
        config.videoFormat = videoFormat.equals("h265") ? -1 : videoFormat.equals("auto") ? 0 : 1;
        config.pictureQuality = prefs.getString("picture_quality_key", "6");
        // Parsed like fps, so the stored text must be an integer; with nothing stored it reads
        // 20000.
        config.clickCodeRate = Integer.parseInt(prefs.getString("seekbar_bitrate_kbps2", "20000"));
        config.bitrateAdaptive = prefs.getBoolean("bitrate_adaptive_key", false);
        // Both protocol choices stay strings ("1" and "0" by default), so callers compare text,
        // not booleans.
        config.mediaProtocol = prefs.getString("net_mode_key", "1");
        config.controlProtocolTcp = prefs.getString("ctrl_proto_key", "0");
        config.unlockFps = prefs.getBoolean("checkbox_unlock_fps", false);
        config.fullScreen = prefs.getBoolean("is_full_screen_key", false);
        config.gamepadMode = prefs.getBoolean("gamepad_mode_key", false);
        config.testMode = prefs.getBoolean("test_mode_key", false);
        config.useServiceSpeedTest = prefs.getBoolean("use_service_speed_test_key", false);
        return config;
    }
}
