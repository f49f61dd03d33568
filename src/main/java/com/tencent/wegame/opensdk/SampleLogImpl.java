/*
 * Appends formatted log lines to a per-day text file on external storage. Level methods build a
 * line "time || LEVEL || tag || message || thread" on the caller's thread and post it to a
 * HandlerThread started in the constructor. File writes therefore run on that one thread, in
 * posting order. Each write works out the path again from the current day, creates the file and
 * its folders if needed, and opens it in append mode. appendException instead writes on the
 * calling thread.
 */
package com.tencent.wegame.opensdk;

import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SampleLogImpl implements ILog {
    /**
     * Bound to the looper of the thread started in the constructor. Each posted line is written
     * there, one message at a time.
     */
    private final Handler sHandler;

    /**
     * The timestamp at the start of each line has second resolution. The day format below only
     * names the file, so a new file begins when the day changes.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat mSimpleDayFormat = new SimpleDateFormat("yyyy-MM-dd");

    public SampleLogImpl() {
        HandlerThread thread = new HandlerThread("wegamesdk_log");
        thread.start();
        sHandler = new Handler(thread.getLooper());
    }

    /**
     * Writes a CRLF before the content so each entry starts on its own line, using UTF-8. Any
     * failure, such as missing storage permission, is printed and the entry is dropped. Appending
     * "" turns a null content into the text "null".
     */
    private void append2LogFile(String content) {
        content = content + "";
        String filePath = createFile();
        BufferedWriter bf = null;
        try {
            bf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8"));
            bf.write("\r\n");
            bf.write(content);
            bf.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bf != null) {
                    bf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The looper handles posts in order, so lines reach the file in the order the level methods
     * were called.
     */
    private void appendToLog(final String conent) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                append2LogFile(conent);
            }
        });
    }

    /**
     * An existing file is left alone. Creation errors are only printed and the path is still
     * returned, so the later open decides whether the write fails.
     */
    private String createFile() {
        String logPath = getLogPath();
        if (TextUtils.isEmpty(logPath)) {
            return logPath;
        }
        File file = new File(getLogPath());
        if (file.exists()) {
            return logPath;
        }
        try {
            Util.createFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logPath;
    }

    /**
     * Without an application context the file goes under a shared wegamesdk-logdir folder; with
     * one, under a folder named after the package. The day in the name gives each day its own
     * file.
     */
    private String getLogPath() {
        if (ContextHodler.sApplicationContext == null) {
            return Environment.getExternalStorageDirectory().getPath() + "/wegamesdk-logdir/wegamesdk-"
                    + mSimpleDayFormat.format(new Date(System.currentTimeMillis())) + ".log";
        } else {
            return Environment.getExternalStorageDirectory().getPath() + "/"
                    + ContextHodler.sApplicationContext.getPackageName() + "/" + "wegamesdk-"
                    + mSimpleDayFormat.format(new Date(System.currentTimeMillis())) + ".log";
        }
    }

    private String getTime() {
        return mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Writes a header line with the thread, then the stack trace through a second stream opened on
     * the same file in append mode, then the same line as a footer. A null throwable writes
     * nothing.
     */
    @Override
    public void appendException(Thread t, Throwable e) {
        if (e == null) {
            return;
        }

        String filePath = createFile();
        PrintWriter writer = null;
        try {
            append2LogFile("\r\n========= " + t + " =========\r\n");
            writer = new PrintWriter(new FileOutputStream(filePath, true));
            e.printStackTrace(writer);
            writer.flush();
            append2LogFile("\r\n========= " + t + " =========\r\n");
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public boolean checkWritePermission() {
        if (ContextHodler.sApplicationContext == null
                || ContextCompat.checkSelfPermission(ContextHodler.sApplicationContext,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void d(String tag, String msg) {
        // Time and thread are captured here on the caller's thread before posting, so they name
        // the caller and not the writer thread.
        appendToLog(getTime() + " || DEBUG || " + tag + " || " + msg + " || " + Thread.currentThread());
    }

    @Override
    public void e(String tag, String msg) {
        appendToLog(getTime() + " || ERROR || " + tag + " || " + msg + " || " + Thread.currentThread());
    }

    @Override
    public void i(String tag, String msg) {
        appendToLog(getTime() + " || INFO || " + tag + " || " + msg + " || " + Thread.currentThread());
    }

    @Override
    public void v(String tag, String msg) {
        appendToLog(getTime() + " || VERBOSE || " + tag + " || " + msg + " || " + Thread.currentThread());
    }

    @Override
    public void w(String tag, String msg) {
        appendToLog(getTime() + " || WARN || " + tag + " || " + msg + " || " + Thread.currentThread());
    }
}
