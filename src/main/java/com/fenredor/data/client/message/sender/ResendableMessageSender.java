/*
 * Sends string messages through another sender and keeps any that fail in a message store for
 * later retry. The first non-empty send starts one background thread. That thread loops forever:
 * every resendDurationSeconds it drains the store in batches, deleting each message only after it
 * is sent again. Batch size and interval can be tuned, and non-positive values fall back to the
 * defaults.
 */
package com.fenredor.data.client.message.sender;

import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.IMessageStore;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ResendableMessageSender implements IMessageSender {
    private static final Logger log = new Logger(ResendableMessageSender.class.getName());

    private static final String MSG_SEND_THREAD_NAME = "message-resender-thread";
    private static final int DEFAULT_BATCH_SIZE = 50;
    private static final int DEFAULT_RESEND_DURATION_SECONDS = 200;

    /**
     * Set under the instance lock in startResendThread so that at most one resend thread is ever
     * created.
     */
    private Boolean isStarted = false;

    private boolean hasError = false;

    private IMessageStore messageStore = null;

    private IMessageSender messageSender = null;
    private int batchSize = DEFAULT_BATCH_SIZE;
    private int resendDurationSeconds = DEFAULT_RESEND_DURATION_SECONDS;

    public ResendableMessageSender(IMessageSender sender, IMessageStore messageStore) {
        this.messageSender = sender;
        this.messageStore = messageStore;
    }

    private synchronized boolean hasError() {
        return hasError;
    }

    /**
     * Runs on the background thread and never returns. An exception in one cycle is logged, and
     * the sleep in finally still paces the next attempt.
     */
    private void resend() {
        while (true) {
            try {
                if (messageStore.getTotal() > 0) {
                    resendAll();
                }
            } catch (Exception e) {
                log.e("ResendableMessageSender.resend() ", e);
            } finally {
                Util.threadSleep(this.getResendDurationSeconds() * 1000);
            }
        }
    }

    /**
     * Removes each entry only after its send succeeds. On the first failure it stops and flags
     * hasError, leaving the rest stored for the next cycle. Send order follows HashMap iteration,
     * not id order.
     */
    private void resend(Map<String, String> messages) {
        if (messages == null) {
            return;
        }
        Iterator<Entry<String, String>> iter = messages.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            try {
                messageSender.send(entry.getValue());
                messageStore.remove(entry.getKey());
            } catch (Exception e) {
                log.w("ResendableMessageSender.resend(Map)", e);
                hasError = true;
                break;
            }
        }
    }

    /**
     * Fetches batches until one comes back short or a send fails. For example, with batch size 50
     * and 120 stored messages, it fetches 50, 50 and then 20, and stops because 20 < 50.
     */
    private void resendAll() {
        Map<String, String> messages = null;
        // Cleared per cycle so an error from a previous cycle does not end this one early.
        hasError = false;

        do {
            messages = messageStore.getByCount(this.getBatchSize());
            resend(messages);
            if (hasError()) {
                break;
            }
        } while (messages != null && messages.size() >= this.getBatchSize());
    }

    private void saveForResend(String message) {
        messageStore.add(message);
    }

    private synchronized void startResendThread() {
        if (isStarted) {
            return;
        }

        Thread tRollingStat = new Thread(new Runnable() {
            public void run() {
                try {
                    resend();
                } catch (Throwable e) {
                    log.e("ResendableMessageSender.resendThread.run() ", e);
                }
            }
        }, MSG_SEND_THREAD_NAME);

        tRollingStat.start();
        isStarted = true;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public int getResendDurationSeconds() {
        return resendDurationSeconds;
    }

    @Override
    public void send(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (messageSender == null) {
            throw new RuntimeException("messageSender in ResendableMessageSender is null.");
        }

        if (messageStore == null) {
            throw new RuntimeException("messageStore in ResendableMessageSender is null.");
        }

        // Called on every send, but it only does work the first time.
        startResendThread();

        try {
            messageSender.send(message);
        } catch (Exception e) {
            log.w("ResendableMessageSender.send() ", e);
            // Failed messages are persisted rather than rethrown, so callers never see delivery
            // errors.
            saveForResend(message);
        }
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize <= 0 ? DEFAULT_BATCH_SIZE : batchSize;
    }

    public void setResendDurationSeconds(int resendDurationSeconds) {
        this.resendDurationSeconds = resendDurationSeconds <= 0 ? DEFAULT_RESEND_DURATION_SECONDS : resendDurationSeconds;
    }
}
