/*
 * Mutable holder filled field by field through setters; only the gateway code and gameType have
 * getters, so those two are the only values read back from it. Every field is a string,
 * numeric-looking codes included, and nothing is parsed or checked.
 */
package com.fenredor.cloudgame.jx3.model;

/**
 * A game-currency gateway (game region): its code, the recharge types it takes ("1,2,6") and its order data.
 */
public class GatewayInfo {
    /**
     * The gateway code as a string, read back through getGateway.
     */
    private String gateway;
    private String gatewayDesc;
    private String gameType;
    private String newZone;
    private String gtype;
    private String orderId;
    private String paysysFlag;

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setGatewayDesc(String gatewayDesc) {
        this.gatewayDesc = gatewayDesc;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public void setNewZone(String newZone) {
        this.newZone = newZone;
    }

    public void setGtype(String gtype) {
        this.gtype = gtype;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaysysFlag(String paysysFlag) {
        this.paysysFlag = paysysFlag;
    }
}
