/*
 * Plain mutable holder for one network line: every field stays null or 0 until its setter runs,
 * and no method here checks, converts or derives a value.
 */
package com.fenredor.cloudgame.jx3.model;

/**
 * A network line: its region (server group) code, operator (7, 8 or 9), ping servers, status and measured delay.
 */
public class RegionInfo {
    private String serverGroupId;
    private String operator;
    private String serverType;
    private String pingServer;
    /**
     * Kept as the raw integer handed to the setter; nothing in this class gives any value a
     * meaning.
     */
    private int status;
    /**
     * The delay is text, not a number, so ordering lines by delay means parsing it first, and it
     * stays null until a measurement is set.
     */
    private String delay;

    public String getServerGroupId() {
        return serverGroupId;
    }

    public void setServerGroupId(String serverGroupId) {
        this.serverGroupId = serverGroupId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    public String getPingServer() {
        return pingServer;
    }

    public void setPingServer(String pingServer) {
        this.pingServer = pingServer;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }
}
