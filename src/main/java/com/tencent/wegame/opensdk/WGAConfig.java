/*
 * Holds the environment flag that Util adds to channel-cache keys.
 */
package com.tencent.wegame.opensdk;

public class WGAConfig {
    public static boolean sTestEvn;
}
