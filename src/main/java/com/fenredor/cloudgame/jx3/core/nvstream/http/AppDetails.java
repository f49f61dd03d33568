/*
 * Immutable description of one host app, set once in the constructor and only read afterwards.
 */
package com.fenredor.cloudgame.jx3.core.nvstream.http;

/**
 * An app a streaming host offers: its name, its id on the host and whether it streams HDR.
 */
public class AppDetails {
    private final String appName;
    /**
     * Identifies the app on its host, apart from the displayed name.
     */
    private final int appId;
    private final boolean hdrSupported;

    public AppDetails(String appName, int appId, boolean hdrSupported) {
        this.appName = appName;
        this.appId = appId;
        this.hdrSupported = hdrSupported;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppId() {
        return appId;
    }

    public boolean isHdrSupported() {
        return hdrSupported;
    }
}
