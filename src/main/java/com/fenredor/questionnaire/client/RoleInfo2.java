/*
 * Holder for the role fields sent to the questionnaire server: four int counters plus string ids,
 * names and mission and quest details. Apart from serverId, the class assigns no field itself, so
 * the ints read 0 and the strings null. EMPTY is one shared static instance, and setServerId can
 * change it, so a change made through EMPTY is seen by every holder of that reference.
 */
package com.fenredor.questionnaire.client;

/**
 * The player's role as the questionnaire server is told it. The client starts with EMPTY and the
 * game fills in what it knows.
 */
public class RoleInfo2 {

	/**
	 * One object shared by all callers; reading EMPTY never gives a fresh copy.
	 */
	public static final RoleInfo2 EMPTY = new RoleInfo2();

	private int roleLevel;
	private int roleVipLevel;
	private int ageInGame;
	private int accountAgeInGame;
	private String account;
	private String roleId;
	private String roleName;
	private String roleType;
	private String zoneId;
	private String zoneName;
	private String serverId;
	private String serverName;
	private String gender;
	private String missionId;
	private String missionName;
	private String partyName;
	private String roleFigure;
	private String questId;
	private String questName;
	/** A JSON object's text. */
	private String ext;

	public int getRoleLevel() {
		return roleLevel;
	}

	public int getRoleVipLevel() {
		return roleVipLevel;
	}

	public int getAgeInGame() {
		return ageInGame;
	}

	public int getAccountAgeInGame() {
		return accountAgeInGame;
	}

	public String getAccount() {
		return account;
	}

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

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getGender() {
		return gender;
	}

	public String getMissionId() {
		return missionId;
	}

	public String getMissionName() {
		return missionName;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getRoleFigure() {
		return roleFigure;
	}

	public String getQuestId() {
		return questId;
	}

	public String getQuestName() {
		return questName;
	}

	public String getExt() {
		return ext;
	}
}
