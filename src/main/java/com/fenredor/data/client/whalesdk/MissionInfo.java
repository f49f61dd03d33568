/*
 * Getter-only holder of missionId, missionName, doMissionTimes and roleCurrentPower. The numbers
 * default to 0 and the strings to null.
 */
package com.fenredor.data.client.whalesdk;

/**
 * A mission the role enters and ends.
 */
public class MissionInfo {
    private String missionId;
    private String missionName;
    private int doMissionTimes;
    private int roleCurrentPower;

    public String getMissionId() {
        return missionId;
    }

    public String getMissionName() {
        return missionName;
    }

    public int getDoMissionTimes() {
        return doMissionTimes;
    }

    public int getRoleCurrentPower() {
        return roleCurrentPower;
    }
}
