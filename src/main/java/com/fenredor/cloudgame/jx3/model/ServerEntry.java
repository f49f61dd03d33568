/*
 * Two-field holder pairing a host address with its server type; both stay null until set, and the
 * address is stored exactly as given, with no format check.
 */
package com.fenredor.cloudgame.jx3.model;

/**
 * A streaming host from the settings' server list and its server type.
 */
public class ServerEntry {
    private String ip;
    private String serverType;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getServerType() {
        return serverType;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }
}
