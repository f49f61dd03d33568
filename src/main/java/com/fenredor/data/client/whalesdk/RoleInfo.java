/*
 * Holds who is reporting: ids and names for role, zone and server, plus level, VIP level, gender
 * and party. Every field is a String, levels included, so level 12 travels as the text "12". Only
 * roleLevel can be changed through this class; within its own code every other field stays null.
 */
package com.fenredor.data.client.whalesdk;

/**
 * The game role that reports are made for.
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleType;
    private String zoneId;
    private String zoneName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String roleVipLevel;
    private String gender;
    private String partyName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public String getGender() {
        return gender;
    }

    public String getPartyName() {
        return partyName;
    }
}
