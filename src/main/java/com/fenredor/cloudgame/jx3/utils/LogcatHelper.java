/*
 * A lazily created singleton runs "logcat" for this process only and starts a thread that copies
 * its output into a new timestamped file, until stop destroys the process. start and stop are
 * synchronized, and the running process field prevents a second copy from starting.
 */
package com.fenredor.cloudgame.jx3.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies the app's log into fenredorCloudGameLog/&lt;time&gt;.dat on external storage, where the
 * feedback dialog picks the files up for upload.
 */
public class LogcatHelper {
    /**
     * Created on the first getInstance call and kept for the life of the process, so every caller
     * shares one logcat process.
     */
    private static LogcatHelper instance;

    private final File logDir;
    private Process logcat;

    private LogcatHelper(Context context) {
        logDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "fenredorCloudGameLog");
    }

    public static synchronized LogcatHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LogcatHelper(context);
        }
        return instance;
    }

    public synchronized void start() {
        // A second start while logging is running is ignored, so one file and one process at most.
        if (logcat != null) {
            return;
        }
        logDir.mkdirs();
        // A 14-digit name to the second; two starts within the same second would write the same
        // name.
        final File file = new File(logDir, new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + ".dat");
        try {
            // The pid filter keeps other apps out of the file; "-v time" prefixes each line with
            // its time.
            final Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "--pid=" + android.os.Process.myPid()});
            // Set only after exec succeeds, so a failed start leaves the field null and a later
            // start can try again.
            logcat = process;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = process.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int read;
                        // read returns -1 once the process ends or is destroyed, which ends the
                        // loop, and try-with-resources then closes the file.
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void stop() {
        if (logcat != null) {
            // Destroying the process closes its output, which lets the copy thread finish;
            // clearing the field allows a new start.
            logcat.destroy();
            logcat = null;
        }
    }
}
