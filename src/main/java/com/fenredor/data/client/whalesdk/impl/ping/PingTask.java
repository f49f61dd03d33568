/*
 * execute starts a new thread on each call, which runs the check and then reports it. run fills
 * the shared PingResultInfo and always sends a device.ping message afterwards, even when the check
 * failed.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

import android.os.SystemClock;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;

import java.net.InetAddress;

/**
 * Pings the host on its own thread and reports the result through the sender.
 */
public class PingTask implements Runnable {
    private static final Logger logger = new Logger(PingTask.class.getName());
    /**
     * This limit applies only to isReachable, not to the host name lookup that comes before it.
     */
    private static final int TIMEOUT_MILLIS = 3000;

    private final PingResultInfo pingResultInfo;
    private final IMessageSender messageSender;

    public PingTask(PingResultInfo pingResultInfo, IMessageSender messageSender) {
        this.pingResultInfo = pingResultInfo;
        this.messageSender = messageSender;
    }

    public void execute() {
        new Thread(this, "whalesdk-ping").start();
    }

    @Override
    public void run() {
        try {
            // The measured span starts before getByName, so it includes the name lookup.
            // elapsedRealtime is not affected by wall-clock changes.
            long start = SystemClock.elapsedRealtime();
            boolean reachable = InetAddress.getByName(pingResultInfo.getHost()).isReachable(TIMEOUT_MILLIS);
            pingResultInfo.setResult(reachable, SystemClock.elapsedRealtime() - start);
        } catch (Exception e) {
            logger.w("error in PingTask.run()", e);
        }
        // Sending has its own try block, so a failed send is only logged and the thread ends
        // without throwing.
        try {
            messageSender.send(JSONUtil.buildJSONObject(
                    "msgType", "device.ping",
                    "host", pingResultInfo.getHost(),
                    "reachable", pingResultInfo.isReachable(),
                    "costMillis", pingResultInfo.getCostMillis()
            ).toString());
        } catch (Exception e) {
            logger.w("error when PingTask sends its result", e);
        }
    }
}
