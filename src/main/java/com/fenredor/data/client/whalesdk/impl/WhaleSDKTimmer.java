/*
 * Adds each running span to elapsed when pause is called. The synchronized methods share this
 * state across threads, and elapsedRealtime keeps counting while the device sleeps.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.os.SystemClock;

/**
 * Times a mission: the time between begin() and end(), leaving out the paused spans.
 */
public class WhaleSDKTimmer {
    private long elapsed = 0;
    private long startedAt = 0;
    private boolean running = false;

    public synchronized void begin() {
        elapsed = 0;
        startedAt = SystemClock.elapsedRealtime();
        running = true;
    }

    public synchronized void pause() {
        if (running) {
            elapsed += SystemClock.elapsedRealtime() - startedAt;
            running = false;
        }
    }

    public synchronized void resume() {
        if (!running) {
            startedAt = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    /**
     * Stops the timer and returns the time counted, in milliseconds.
     */
    public synchronized long end() {
        // Example: begin at 1000, pause at 4000, resume at 10000 and end at 12000 give 3000 + 2000
        // = 5000.
        pause();
        return elapsed;
    }
}
