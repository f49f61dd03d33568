/*
 * Holds a sleep helper that never throws; an interrupt is caught, logged at debug level, and the
 * call returns early.
 */
package com.fenredor.data.client.utils;

public class Util {
    private static final Logger logger = new Logger(Util.class.getName());

    /**
     * Sleeps without throwing: an interrupt only ends the sleep early.
     */
    public static void threadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            logger.d("sleep interrupted");
        }
    }
}
