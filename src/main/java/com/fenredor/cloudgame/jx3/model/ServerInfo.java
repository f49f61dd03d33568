/*
 * Mutable holder for one game server row, filled through setters and read back through getters
 * with no validation or conversion. It keeps both the internal name and code of a server and the
 * names shown to the user, so lists can display one and send the other.
 */
package com.fenredor.cloudgame.jx3.model;

/**
 * A game server from the server list: its group and name, their display names, and its status (4 is closed).
 */
public class ServerInfo {
    private String regionGroup;
    private String zoneName;
    private String regionName;
    private String serverName;
    /**
     * Kept apart from serverName, which lets the screen show a different label from the name used
     * to identify the server.
     */
    private String displayServerName;
    private String serverCode;
    /**
     * Zero until set; the closed value named in the class comment is never checked here, so
     * callers compare the status themselves.
     */
    private int status;
    private String plotFlag;

    public String getRegionGroup() {
        return regionGroup;
    }

    public void setRegionGroup(String regionGroup) {
        this.regionGroup = regionGroup;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getDisplayServerName() {
        return displayServerName;
    }

    public void setDisplayServerName(String displayServerName) {
        this.displayServerName = displayServerName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlotFlag() {
        return plotFlag;
    }
}
