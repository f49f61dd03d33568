/*
 * Mostly stateless helpers, with a little static state: three separate click timestamps, the last
 * mobile signal level written by a phone-state listener, and a float-window flag. The network and
 * file helpers catch their errors and return "" or false instead of throwing. A MAC address is
 * read in one of three ways, each aimed at a range of Android releases.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens, dialogs and services.
 */
public class Utils {
    /**
     * One second, in milliseconds, shared by the three click guards.
     */
    private static final long FAST_CLICK_INTERVAL = 1000;
    private static final String IP_LOOKUP_URL = "http://www.cip.cc/";

    /** Whether the float window service has its view on screen. */
    public static boolean mHasAddView;

    /**
     * Each guard has its own timestamp, starting at 0. The first call of each therefore returns
     * false, because now minus 0 is far more than a second.
     */
    private static long lastClickTime;
    private static long lastClickTime2;
    private static long lastClickTime3;
    private static int signalLevel;

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest value before the cast truncates. For example, 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding in the other direction: 28 px at density 2.75 is 10.18 + 0.5, which
        // truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /** True when the last call was less than a second ago; three guards that don't share time. */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call moves the timestamp, fast or not. Taps 0.6 s apart are therefore all reported
        // fast after the first one.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick2() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime2 < FAST_CLICK_INTERVAL;
        lastClickTime2 = now;
        return fast;
    }

    public static boolean isFastDoubleClick3() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime3 < FAST_CLICK_INTERVAL;
        lastClickTime3 = now;
        return fast;
    }

    public static String getLocalVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static long getLocalVersionCode(Context context) {
        try {
            return packageInfo(context).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /** The device's address as the internet sees it, from the IP lookup page; "" when unknown. */
    public static String getNetExtraNetIpAddress() {
        try {
            // The connect and each read give up after 5 s. Any error, a timeout included, ends in
            // the catch below and returns "".
            HttpURLConnection connection = (HttpURLConnection) new URL(IP_LOOKUP_URL).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "curl");
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            } finally {
                // Disconnects after the reader is closed, whether reading succeeded or not.
                connection.disconnect();
            }
            // Takes the first dotted group of four numbers in the page. Each part is one to three
            // digits and is not checked against 255.
            Matcher matcher = Pattern.compile("\\d{1,3}(\\.\\d{1,3}){3}").matcher(page);
            return matcher.find() ? matcher.group() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Below Android 6: the Wi-Fi MAC address the system reports. */
    public static String getMacDefault(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns "" when the Wi-Fi service or its connection info is missing.
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        String mac = wifi.getConnectionInfo().getMacAddress();
        // Upper-cased with the English locale so the case mapping does not follow the device's
        // language.
        return mac == null ? "" : mac.toUpperCase(Locale.ENGLISH);
    }

    /** Android 6: read from the Wi-Fi interface's sysfs entry. */
    public static String getMacAddress() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/sys/class/net/wlan0/address"), StandardCharsets.UTF_8))) {
            // Only the first line is read. A missing file or any read error gives "".
            String mac = reader.readLine();
            return mac == null ? "" : mac.trim().toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
            return "";
        }
    }

    /** Android 7 and up: the hardware address of the wlan0 interface. */
    public static String getNewMac() {
        try {
            // Only the interface named wlan0 counts. If there is no such interface, the loop ends
            // and "" is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : bytes) {
                    if (mac.length() > 0) {
                        mac.append(':');
                    }
                    // Two upper-case hex digits per byte, joined by colons. For example, the bytes
                    // 0x0A and 0xFF give "0A:FF".
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getProcessName(Context context) {
        // Matches this process's pid against the running processes. Returns null when the list is
        // unavailable or has no match.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /** Whether the app's process is not what the user sees now. */
    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
        // Fills state for the calling process. Any importance other than foreground, such as
        // visible, service or cached, counts as background.
        ActivityManager.getMyMemoryState(state);
        return state.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** The text of a file under assets/. */
    public static String readAssertResource(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4 KB chunks into memory and decodes the whole result as UTF-8 at the end. A
            // multi-byte character split across two chunks therefore still decodes correctly.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // A missing asset or a read error gives "", the same result as an empty file.
            return "";
        }
    }

    /** Whether a VPN interface (tun or ppp) is up. */
    public static boolean isVPNConnected() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Counts interfaces whose names start with tun or ppp and that are up. Any error
                // counts as no VPN.
                if (nif.isUp() && (nif.getName().startsWith("tun") || nif.getName().startsWith("ppp"))) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** The MD5 of a file in lower-case hex, or "" when it can't be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lower-case hex digits per byte, so the 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean checkFloatPermission(Context context) {
        // Below Android 6 (API 23) overlay permission is granted at install time, so the answer is
        // always true there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /** Wi-Fi signal as the positive size of its RSSI: about 30 is strong, 90 and above is weak. */
    public static int getWifiRssi(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The sign is dropped, so an RSSI of -55 dBm gives 55.
        return Math.abs(wifi.getConnectionInfo().getRssi());
    }

    /** The mobile signal level (0 to 4) last reported to listenSignalStrengths. */
    public static int getLevel() {
        // Stays 0 until listenSignalStrengths has been called and the system has reported at least
        // once.
        return signalLevel;
    }

    public static void listenSignalStrengths(Activity activity) {
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The anonymous listener is not kept anywhere, so this code cannot unregister it. Each
        // call adds another listener that writes the same field.
        telephony.listen(new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                signalLevel = signalStrength.getLevel();
            }
        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    /** The notification sound and a short vibration, when the queue reaches the player. */
    public static void playNotificationVibrate(Context context) {
        // getRingtone can return null when no notification sound is found. In that case only the
        // vibration runs.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Vibrates for 500 ms. A device with no vibrator service is skipped.
            vibrator.vibrate(500);
        }
    }

    /** Whether WeChat is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters
            // here.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Where the last copy of sub starts in text, -1 when there is none. */
    public static int getIndex(String text, String sub) {
        // Throws NullPointerException if text or sub is null. An empty sub gives text.length().
        return text.lastIndexOf(sub);
    }

    /** Today's date, as the log upload names its folders. */
    public static String getDate() {
        // A fixed locale keeps the digits ASCII whatever the device's language is. The date is
        // taken in the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    /** Calls back once when the screen turns off. */
    public static class ScreenState {
        public interface IOnScreenOff {
            void onScreenOff();
        }

        public ScreenState(final Context context, final IOnScreenOff onScreenOff) {
            // Registered on the given context, which holds the receiver until the first
            // screen-off.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    // Unregistered before the callback runs, so it fires only once. A new
                    // ScreenState is needed to catch the next screen-off.
                    context.unregisterReceiver(this);
                    onScreenOff.onScreenOff();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
