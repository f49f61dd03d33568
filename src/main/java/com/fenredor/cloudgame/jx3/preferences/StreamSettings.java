/*
 * Hosts a preference screen for streaming, network and server settings, and keeps its choices in
 * the default SharedPreferences. The nested fragment builds the screen from XML and drops
 * resolution and frame-rate choices the display or decoders cannot handle. It then attaches a
 * change listener to each setting that writes the new value to preferences. The activity keeps
 * static server-list state that a Volley GET in getIpData fills and pushes into the fragment's IP
 * and server-type lists through the static mSettingsFragment. Choosing a server type filters that
 * state and rebuilds the IP list. reloadSettings must assign mSettingsFragment before onResume
 * calls getIpData, because getIpData dereferences it straight away.
 */
package com.fenredor.cloudgame.jx3.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.util.Range;
import android.view.Display;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenredor.cloudgame.jx3.GlobalCache;
import com.fenredor.cloudgame.jx3.MyApplicationLike;
import com.fenredor.cloudgame.jx3.core.nvstream.jni.FenredorCloudGameBridge;
import com.fenredor.cloudgame.jx3.media.codec.CodecUtil;
import com.fenredor.cloudgame.jx3.logging.AppLog;
import com.fenredor.cloudgame.jx3.model.ServerEntry;
import com.fenredor.cloudgame.jx3.utils.UiHelper;
import com.fenredor.cloudgame.jx3Nostalgic.R;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose layout holds the R.id.stream_settings container; every reload swaps a fresh
 * SettingsFragment into it, so the fragment's onCreate checks run again each time.
 */
public class StreamSettings extends Activity {

    /**
     * All listeners here write to the activity's default SharedPreferences. The list builders read
     * the outer class's static mList, mIpList and mServerTypeList, which only getIpData and the
     * server-type listener replace.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Every key looked up later must exist in this XML; the listeners for list_fps,
            // seekbar_bitrate_kbps, net_key and the others are attached without null checks.
            addPreferencesFromResource(R.xml.preferences);
            PreferenceScreen screen = getPreferenceScreen();

            // Remove the on-screen controls on devices without a touchscreen
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
            {
                PreferenceCategory category = (PreferenceCategory) findPreference("category_onscreen_controls");
                if (category != null) {
                    screen.removePreference(category);
                }
            }

            // Picture-in-picture needs Android O (API 26), so the toggle is removed from the basic
            // category on older systems.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                PreferenceCategory category =
                        (PreferenceCategory) findPreference("category_basic_settings");
                if (category != null && findPreference("checkbox_enable_pip") != null) {
                    category.removePreference(findPreference("checkbox_enable_pip"));
                }
            }

            // Both start at zero. Below API 23 neither is updated, so no resolution is removed,
            // and unless FPS is unlocked both the 120 and 90 choices are removed.
            int maxResSlot = 0;
            int maxSupportedFps = 0;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (Display.Mode candidate : getActivity().getWindowManager().getDefaultDisplay().getSupportedModes()) {
                    // Each mode is classed by its long and short edge, so portrait and landscape
                    // sizes count the same. Example: a 2400x1080 mode has long edge 2400 (below
                    // 2560) and short edge 1080, so it lands in the 1920 slot. The maxResSlot
                    // guards mean the slot can only rise across modes.
                    int modeMaxRes = Math.max(candidate.getPhysicalWidth(), candidate.getPhysicalHeight());
                    int modeMinRes = Math.min(candidate.getPhysicalWidth(), candidate.getPhysicalHeight());
                    if ((modeMaxRes >= 3840 || modeMinRes >= 2160) && maxResSlot < 3840) {
                        maxResSlot = 3840;
                    } else if ((modeMaxRes >= 2560 || modeMinRes >= 1440) && maxResSlot < 2560) {
                        maxResSlot = 2560;
                    } else if ((modeMaxRes >= 1920 || modeMinRes >= 1080) && maxResSlot < 1920) {
                        maxResSlot = 1920;
                    }

                    // The rate is truncated to an int, so a 119.88 Hz mode gives 119. This is why
                    // the later thresholds are 118 and 88 rather than 120 and 90.
                    if (candidate.getRefreshRate() > maxSupportedFps) {
                        maxSupportedFps = (int)candidate.getRefreshRate();
                    }
                }

                // CodecUtil must be initialised with this device key before findDecoder is called
                // below.
                CodecUtil.init(getContext(), DeviceInfoPrefs.getInstance(getContext()).deviceKey);
                MediaCodecInfo mediaDecoderInfo;
                mediaDecoderInfo = CodecUtil.findDecoder("video/avc", -1);
                if (mediaDecoderInfo != null) {
                    MediaCodecInfo.CodecCapabilities codecCaps = mediaDecoderInfo.getCapabilitiesForType("video/avc");
                    MediaCodecInfo.VideoCapabilities caps = codecCaps.getVideoCapabilities();

                    Range<Integer> widthRange = caps.getSupportedWidths();
                    AppLog.info("AVC supported width range: " + widthRange.getLower() + " - " + widthRange.getUpper());

                    // A decoder counts only if it accepts a width of 1280. It then raises the slot
                    // to 3840, 1920 or 1280, and never to 2560. Example: a supported width range
                    // of 64–4096 gives 3840, and 64–1920 gives 1920.
                    if (widthRange.contains(1280)) {
                        if (widthRange.contains(3840) && maxResSlot < 3840) {
                            maxResSlot = 3840;
                        } else if (widthRange.contains(1920) && maxResSlot < 1920) {
                            maxResSlot = 1920;
                        } else if (maxResSlot < 1280) {
                            maxResSlot = 1280;
                        }
                    }
                }
                // HEVC follows the same rules, so the final slot is the highest reached by any
                // display mode or by either decoder.
                mediaDecoderInfo = CodecUtil.findDecoder("video/hevc", -1 );
                if (mediaDecoderInfo != null) {
                    MediaCodecInfo.CodecCapabilities codecCaps = mediaDecoderInfo.getCapabilitiesForType("video/hevc");
                    MediaCodecInfo.VideoCapabilities caps = codecCaps.getVideoCapabilities();

                    Range<Integer> widthRange = caps.getSupportedWidths();
                    AppLog.info("HEVC supported width range: " + widthRange.getLower() + " - " + widthRange.getUpper());

                    if (widthRange.contains(1280)) {
                        if (widthRange.contains(3840) && maxResSlot < 3840) {
                            maxResSlot = 3840;
                        } else if (widthRange.contains(1920) && maxResSlot < 1920) {
                            maxResSlot = 1920;
                        } else if (maxResSlot < 1280) {
                            maxResSlot = 1280;
                        }
                    }
                }

                AppLog.info("Maximum resolution slot: "+maxResSlot);
                // A slot of zero means nothing was detected, and every resolution is kept.
                // Removals run from the top down, so each callback moves the value down one step
                // and the next removal can move it again. Example: slot 1280 with value 4K goes
                // 4K→1440p→1080p→720p, and only 720p is left.
                if (maxResSlot != 0) {
                    if (maxResSlot < 3840) {
                        removeListEntry("list_resolution", "4K", new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                setListValue("list_resolution", "1440p");
                                // With all arguments null, saveSettings rewrites the four tracked
                                // keys with their stored values, or with defaults where a key is
                                // absent.
                                saveSettings(prefs, null, null, null, null);
                            }
                        });
                    }
                    if (maxResSlot < 2560) {
                        removeListEntry("list_resolution", "1440p", new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                setListValue("list_resolution", "1080p");
                                saveSettings(prefs, null, null, null, null);
                            }
                        });
                    }
                    if (maxResSlot < 1920) {
                        removeListEntry("list_resolution", "1080p", new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                                setListValue("list_resolution", "720p");
                                saveSettings(prefs, null, null, null, null);
                            }
                        });
                    }
                }
            }

            // FPS trimming is skipped when unlockFps is set. Otherwise 120 is dropped below a
            // truncated 118 Hz, and 90 below 88 Hz.
            PrefConfig prefConfig = PrefConfig.readPreferences(getActivity());
            if (!prefConfig.unlockFps) {
                if (maxSupportedFps < 118) {
                    removeListEntry("list_fps", "120", new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            setListValue("list_fps", "90");
                            saveSettings(prefs, null, null, null, null);
                        }
                    });
                }

                if (maxSupportedFps < 88) {
                    removeListEntry("list_fps", "90", new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                            setListValue("list_fps", "60");
                            saveSettings(prefs, null, null, null, null);
                        }
                    });
                }
            }

            // Reload the settings when the unlock FPS toggle changes (Lollipop or later)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                AppLog.info("Excluding unlock FPS toggle based on OS");
            } else {
                // Returning true stores the new toggle value first. After 500 ms the activity
                // swaps in a new fragment, which reads the new unlockFps and trims the FPS list
                // again. The activity may already be detached by then, hence the null check.
                final Preference unlockFpsPref = findPreference("checkbox_unlock_fps");

                if (unlockFpsPref != null) {
                    unlockFpsPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StreamSettings settingsActivity = (StreamSettings) getActivity();
                                    if (settingsActivity != null) {
                                        settingsActivity.reloadSettings();
                                    }
                                }
                            }, 500);
                            return true;
                        }
                    });
                }
            }

            // Log whether the display supports HDR10
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                AppLog.info("Excluding HDR toggle based on OS");
            } else {
                // Whether an HDR10 mode is found decides only which log line is written.
                boolean foundHdrDisplayMode = false;
                Display.HdrCapabilities hdrCaps =
                        getActivity().getWindowManager().getDefaultDisplay().getHdrCapabilities();
                if (hdrCaps != null) {
                    for (int hdrMode : hdrCaps.getSupportedHdrTypes()) {
                        if (hdrMode == Display.HdrCapabilities.HDR_TYPE_HDR10) {
                            foundHdrDisplayMode = true;
                            break;
                        }
                    }
                }
                if (!foundHdrDisplayMode) {
                    AppLog.info("Excluding HDR toggle based on display capabilities");
                }
            }

            Preference listPref = findPreference("list_fps");
            // The new FPS string is stored, and the other three tracked keys are refilled from
            // preferences. Returning true lets the ListPreference also persist its own value.
            listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object fps) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    saveSettings(prefs, null, (String) fps, null, null);
                    return true;
                }
            });

            Preference bitrate = findPreference("seekbar_bitrate_kbps");
            bitrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    // The seekbar hands over its value as an integer. It goes to the native bridge
                    // as the encode quality with a second argument of 0, and is stored as a string
                    // under seekbar_bitrate_kbps2, which is a different key from the preference's
                    // own.
                    int valueStr = (int)(newValue);
                    Log.e("test", "valueStr=" + valueStr);
                    FenredorCloudGameBridge.setEncodeQuality(valueStr, 0);
                    saveSettings(prefs, null, null, "" + valueStr, null);
                    return true;
                }
            });
            Preference currentNet = findPreference("net_key");
            currentNet.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Changing the network stores it, clears the stored server IP and starts a
                    // fetch of that network's server list. The fetch empties the IP and type lists
                    // until its response arrives.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String valueStr = (String) newValue;
                    saveSettings(prefs, null, null, null, valueStr);
                    saveIpSetting(prefs, "");
                    getIpData(valueStr);
                    return true;
                }
            });

            Preference netModePre = findPreference("net_mode_key");
            netModePre.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String valueStr = (String) newValue;
                    // Network mode, picture quality, control protocol, animation delay, new
                    // resolution and server type each store the raw string under their own key
                    // through the helpers below.
                    saveNetMode(prefs, valueStr);
                    return true;
                }
            });

            Preference pictureQuality = findPreference("picture_quality_key");
            pictureQuality.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String valueStr = (String) newValue;
                    savePictureQuality(prefs, valueStr);
                    return true;
                }
            });

            Preference ctrlProto = findPreference("ctrl_proto_key");
            ctrlProto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String valueStr = (String) newValue;
                    saveCtrlProto(prefs, valueStr);
                    return true;
                }
            });

            // Fills the IP list from whatever mList the static state still holds from an earlier
            // fetch, before any new fetch finishes.
            updateIpList();

            Preference delayTime = findPreference("animation_delay_key");
            delayTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String delayTime = (String) newValue;
                    saveAnimationDelay(prefs, delayTime);
                    return true;
                }
            });

            Preference newListResolution = findPreference("new_list_resolution");
            newListResolution.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String resolution = (String) newValue;
                    saveNewListResolution(prefs, resolution);
                    return true;
                }
            });

            Preference server_type = findPreference("server_type");
            server_type.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String type = (String) newValue;
                    saveServerType(prefs, type);
                    return true;
                }
            });

            Preference game_id = findPreference("game_id");
            game_id.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    String gameId = (String) newValue;
                    // The game id is cached globally as well as stored, because getIpData builds
                    // its query from GlobalCache.gameId; a new id takes effect at the next fetch.
                    GlobalCache.gameId = gameId;
                    prefs.edit()
                            .putString("game_id", gameId)
                            .apply();
                    return true;
                }
            });
        }

        private void savePictureQuality(SharedPreferences prefs, String pictureQuality) {
            prefs.edit()
                    .putString("picture_quality_key", pictureQuality)
                    .apply();
        }

        private void saveCtrlProto(SharedPreferences prefs, String ctrlProto) {
            prefs.edit()
                    .putString("ctrl_proto_key", ctrlProto)
                    .apply();
        }

        /**
         * The chosen IP is written to ip_setting_key2, not to the list's own key ip_setting_key.
         */
        private void saveIpSetting(SharedPreferences prefs, String ip) {
            prefs.edit()
                    .putString("ip_setting_key2", ip)
                    .apply();
        }

        private void saveNetMode(SharedPreferences prefs, String netMode) {
            prefs.edit()
                    .putString("net_mode_key", netMode)
                    .apply();
        }

        private void saveNewListResolution(SharedPreferences prefs, String value) {
            prefs.edit()
                    .putString("new_list_resolution", value)
                    .apply();
        }

        private void saveServerType(SharedPreferences prefs, String value){
            prefs.edit()
                    .putString("server_type", value)
                    .apply();
        }

        /**
         * Does nothing when the key has no preference. ListPreference.setValue also persists the
         * value under that key.
         */
        private void setListValue(String Key, String value) {
            ListPreference listPref = (ListPreference) findPreference(Key);
            if (listPref == null) {
                return;
            }
            listPref.setValue(value);
        }

        /**
         * Publishes the stored server IP to MyApplicationLike.mGlobalServerIp, then fills the IP
         * list from mList. Each IP string serves as both label and value, and the entry matching
         * the global IP is selected. With no match, the selection is left as it was.
         */
        public void updateIpList() {
            // The fragment transaction in reloadSettings commits asynchronously, so a call from
            // getIpData can arrive before this fragment is attached.
            if (getActivity() == null) {
                return;
            }
            PrefConfig prefConfig = PrefConfig.readPreferences(getActivity());
            MyApplicationLike.mGlobalServerIp = prefConfig.serverIp;

            ListPreference listPre = (ListPreference) findPreference("ip_setting_key");

            if (listPre != null) {
                if (mList != null && mList.length > 0) {
                    listPre.setEntries(mList);
                    listPre.setEntryValues(mList);

                    // The loop does not stop at the first match, so with duplicate IPs the last
                    // matching index is selected.
                    for (int i = 0; i < mList.length; i++) {
                        if (mList[i].equals(MyApplicationLike.mGlobalServerIp)) {
                            listPre.setValueIndex(i);
                        }
                    }
                } else {
                    Log.e("test", "intiListPre = null");
                    // With no servers, the list shows one blank entry and selects it, so the list
                    // always has a valid index.
                    listPre.setEntries(new String[]{""});
                    listPre.setEntryValues(new String[]{""});
                    listPre.setValueIndex(0);
                }
                // Each rebuild registers a fresh listener. It stores the picked IP under
                // ip_setting_key2 and also updates the global IP at once, so the session uses it
                // without re-reading preferences.
                listPre.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String valueStr = (String) newValue;
                        saveIpSetting(prefs, valueStr);
                        MyApplicationLike.mGlobalServerIp = valueStr;

                        return true;
                    }
                });
            }
        }

        /**
         * Shows the distinct server types in sorted order and selects the one stored in
         * PrefConfig. It falls back to a single blank entry when mServerTypeList is empty.
         */
        public void updateServerTypeList() {
            if (getActivity() == null) {
                return;
            }
            PrefConfig prefConfig = PrefConfig.readPreferences(getActivity());

            ListPreference listPre = (ListPreference) findPreference("server_type");

            if (listPre != null) {
                if (mServerTypeList != null && mServerTypeList.size() > 0) {
                    String entries[] = new String[mServerTypeList.size()];
                    mServerTypeList.toArray(entries);

                    Arrays.sort(entries);
                    listPre.setEntries(entries);
                    listPre.setEntryValues(entries);

                    for (int i = 0; i < entries.length; i++) {
                        if (entries[i].equals(prefConfig.serverType)){
                            listPre.setValueIndex(i);
                        }
                    }
                } else {
                    Log.e("test", "intiListPre = null");
                    listPre.setEntries(new String[]{""});
                    listPre.setEntryValues(new String[]{""});
                    listPre.setValueIndex(0);
                }
                listPre.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        String server_type = (String) newValue;

                        // Keep only the servers of the chosen type in the IP list
                        mList = null;
                        List<String> ls = new ArrayList<>();
                        if (mIpList != null && mIpList.size() > 0){
                            for (int i = 0; i < mIpList.size(); i++){
                                if (mIpList.get(i).getServerType().equals(server_type)){
                                    ls.add(mIpList.get(i).getIp());
                                }
                            }
                            mList = new String[ls.size()];
                            ls.toArray(mList);
                            Arrays.sort(mList);
                        }

                        Log.e("test", "intiListPre 222222222222222222");
                        // Uses the static fragment reference, which is the fragment most recently
                        // created by reloadSettings.
                        mSettingsFragment.updateIpList();

                        saveServerType(prefs, server_type);
                        return true;
                    }
                });
            }
        }

        /**
         * Removes every entry whose value matches entryValue, ignoring case, and keeps the others
         * in order. Example: values [720p, 1080p, 1440p, 4K] with "4k" give three entries. The
         * callback runs only when the current value matches, and before the arrays are replaced,
         * so it can move the value to a surviving entry.
         */
        private void removeListEntry(String prefKey, String entryValue, Runnable clearValueCallback) {
            ListPreference pref = (ListPreference) findPreference(prefKey);
            if (pref == null) {
                return;
            }
            int matchingCount = 0;
            for (CharSequence seq : pref.getEntryValues()) {
                if (seq.toString().equalsIgnoreCase(entryValue)) {
                    matchingCount++;
                }
            }
            CharSequence[] newEntries = new CharSequence[pref.getEntries().length - matchingCount];
            CharSequence[] newValues = new CharSequence[pref.getEntryValues().length - matchingCount];
            int outIndex = 0;
            for (int i = 0; i < pref.getEntryValues().length; i++) {
                if (!pref.getEntryValues()[i].toString().equalsIgnoreCase(entryValue)) {
                    newEntries[outIndex] = pref.getEntries()[i];
                    newValues[outIndex] = pref.getEntryValues()[i];
                    outIndex++;
                }
            }

            if (pref.getValue().equalsIgnoreCase(entryValue)) {
                clearValueCallback.run();
            }
            pref.setEntries(newEntries);
            pref.setEntryValues(newValues);
        }

        /**
         * Each null argument means "keep the stored value". The defaults used when a key is absent
         * are 720p, 60, 20000 and network "2". All four keys are always written together in one
         * apply.
         */
        private void saveSettings(SharedPreferences prefs, String resStrSearch, String fpsStrSearch,
                                  String bitrateStr, String currentNet
        ) {
            String resStr = resStrSearch == null ? prefs.getString("list_resolution", "720p") : resStrSearch;
            String fpsStr = fpsStrSearch == null ? prefs.getString("list_fps", "60") : fpsStrSearch;
            String bitStr = bitrateStr == null ? prefs.getString("seekbar_bitrate_kbps2", "20000") : bitrateStr;
            String netStr = currentNet == null ? prefs.getString("net_key", "2") : currentNet;

            prefs.edit()
                    .putString("list_resolution", resStr)
                    .putString("list_fps", fpsStr)
                    .putString("seekbar_bitrate_kbps2", bitStr)
                    .putString("net_key", netStr)
                    .apply();

        }

        private void saveAnimationDelay(SharedPreferences prefs, String delayTime) {
            prefs.edit()
                    .putString("animation_delay_key", delayTime)
                    .apply();
        }
    }

    /**
     * Static so that getIpData, a static method, can refresh the current screen. reloadSettings
     * replaces it with each new fragment.
     */
    public static SettingsFragment mSettingsFragment;
    /**
     * Server entries from the last successful response, with the JSON key as the IP and its value
     * as the server type.
     */
    private static List<ServerEntry> mIpList;
    /**
     * Distinct server types, in the order the response first yields them; getIpData clears the
     * list before each fetch.
     */
    private static List<String> mServerTypeList = new ArrayList<>();
    /**
     * IP strings the IP list offers; null means none are loaded.
     */
    private static String[] mList;
    /**
     * Snapshot of the preferences taken in onCreate, before any change is made on this screen.
     */
    private PrefConfig previousPrefs;
    private PrefConfig prefConfig;
    /**
     * Analytics client that onDestroy uses to send the close-settings event.
     */
    IWhaleSDK dataSDK = WhaleSDK.instance();

    @Override
    public void onBackPressed() {
        finish();
        PrefConfig.readPreferences(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previousPrefs = PrefConfig.readPreferences(this);
        UiHelper.setLocale(this);

        setContentView(R.layout.activity_stream_settings);

        // This must run before onResume, because getIpData dereferences mSettingsFragment.
        reloadSettings();
        UiHelper.notifyNewRootView(this);
        // Read after the fragment is set up; its environment value chooses which network onResume
        // fetches servers for.
        this.prefConfig = PrefConfig.readPreferences(this);
    }

    @Override
    protected void onDestroy() {
        Log.e("test", "StreamSettings onDestroy");

        try {
            // reportedEvents records keys already sent, so this event is sent only once while that
            // key stays in it. put can throw JSONException, hence the try.
            if (!GlobalCache.reportedEvents.has("click_close_setting")) {
                GlobalCache.reportedEvents.put("click_close_setting", "上报用户选择，退出程序或最小化到托盘");
                Map<String, String> whale_data = new HashMap<>();
                whale_data.put("click_close_setting", "上报用户选择，退出程序或最小化到托盘");

                EventInfo eventInfo = new EventInfo();
                eventInfo.setEventId("A0501");
                eventInfo.setEventDesc("选择关闭设置");
                eventInfo.setEventBody(whale_data);
                dataSDK.onEvent(eventInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen always fetches the server list again,
        // using the environment read in onCreate.
        getIpData(prefConfig.environment);
    }

    // Loads the server list of the chosen network and refreshes the IP and server type lists
    public static void getIpData(final String currentNet){
        // Empties the lists and redraws them blank first, so servers from another network are not
        // offered while the request is pending.
        mList = null;
        mServerTypeList.clear();
        mSettingsFragment.updateIpList();
        mSettingsFragment.updateServerTypeList();

        String url;
        // Network "2", "3" and "4" each select their own endpoint, and any other value selects the
        // last one. The game id fills both the appId and gameId query parameters.
        if (currentNet.equals("2")){
            url = "https://api-tech.example:8051/game/gameServerList?appId=" + GlobalCache.gameId + "&gameId=" + GlobalCache.gameId;
        } else if (currentNet.equals("3")) {
            url = "https://10.11.97.195:8051/game/gameServerList?appId=" + GlobalCache.gameId + "&gameId=" + GlobalCache.gameId;
        } else if (currentNet.equals("4")) {
            url = "http://api-web-test.example/game/gameServerList?appId=" + GlobalCache.gameId + "&gameId=" + GlobalCache.gameId;
        }else {
            url = "https://api-dev.example:8051/game/gameServerList?appId=" + GlobalCache.gameId + "&gameId=" + GlobalCache.gameId;
        }
        Request<String> request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String dataStr) {
                if (dataStr != null && dataStr.length() > 0) {
                    try {
                        JSONObject json = new JSONObject(dataStr);
                        // Only a response with code 0 is used. Its data object maps each IP key to
                        // a server-type string, and any JSON error is caught and printed, leaving
                        // the lists as they were.
                        if (json.getInt("code") == 0) {
                            JSONObject jsonData = null;
                            jsonData = json.getJSONObject("data");
                            if (jsonData != null) {
                                Iterator<String> iterator = jsonData.keys();
                                mIpList = new ArrayList<>();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String value = jsonData.getString(key);

                                    ServerEntry serverEntry = new ServerEntry();
                                    serverEntry.setIp(key);
                                    serverEntry.setServerType(value);
                                    mIpList.add(serverEntry);
                                }
                            }
                            if (mIpList != null && mIpList.size() > 0){
                                // Slot 0 holds an empty string, giving a blank choice; sorting
                                // keeps it first because the empty string sorts before any other
                                // string. Example: data {"b":"T1","a":"T2","c":"T1"} gives mList
                                // ["", "a", "b", "c"] and two distinct types.
                                mList = new String[mIpList.size() + 1];
                                mList[0] = "";
                                for (int i = 0; i < mIpList.size(); i++){
                                    mList[i+1] = mIpList.get(i).getIp();
                                    if (!mServerTypeList.contains(mIpList.get(i).getServerType())){
                                        mServerTypeList.add(mIpList.get(i).getServerType());
                                    }
                                }
                                Arrays.sort(mList);
                            }

                            mSettingsFragment.updateIpList();
                            mSettingsFragment.updateServerTypeList();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("test",  "onErrorResponse" + error.getMessage());
            }
        });
        // 5-second timeout, no retries, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        // Cancelling the earlier request with the same tag means only the newest fetch delivers
        // its response, so a slow reply for an older network cannot overwrite the lists.
        MyApplicationLike.sRequestQueue.cancelAll("getIpData");
        request.setTag("getIpData");
        MyApplicationLike.sRequestQueue.add(request);
    }

    /**
     * Creates a new fragment and replaces the old one, so every device check, list trim and
     * listener in the fragment's onCreate runs again with the current preferences; the commit
     * takes effect asynchronously.
     */
    void reloadSettings() {
        mSettingsFragment = new SettingsFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.stream_settings, mSettingsFragment)
                .commit();
    }
}
