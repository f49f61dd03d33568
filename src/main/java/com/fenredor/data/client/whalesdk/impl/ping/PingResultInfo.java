/*
 * Holds one host's ping outcome. Until setResult runs it reads as unreachable with costMillis -1,
 * and PingTask reports exactly that when the lookup or the reachability check throws.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

/**
 * The result of pinging one host.
 */
public class PingResultInfo {
    private final String host;
    private boolean reachable = false;
    private long costMillis = -1;

    public PingResultInfo(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public boolean isReachable() {
        return reachable;
    }

    public long getCostMillis() {
        return costMillis;
    }

    public void setResult(boolean reachable, long costMillis) {
        this.reachable = reachable;
        this.costMillis = costMillis;
    }
}
