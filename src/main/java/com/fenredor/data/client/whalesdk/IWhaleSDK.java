/*
 * Contract for an analytics SDK facade. It covers init and destroy, pause and resume, the current
 * role, account and token, and a set of event callbacks for accounts, roles, virtual currency,
 * items, missions, payments, announcements and codes.
 */
package com.fenredor.data.client.whalesdk;

import android.content.Context;

import java.util.Map;

public interface IWhaleSDK {

	void init(Context context);
	
	void init(Context context, String appId, String channelId);
	
	void destroy();

	/**
	 * Heartbeat sends a heartbeat only while this returns non-null, so returning null pauses
	 * heartbeats without stopping the thread.
	 */
	RoleInfo getRole();

	String getAccountId();

	String getAuthToken();

	String getVersion();

	void onAccountLogin(String accountId);

	void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo vcInfo, String orderId);

	void onVirtualCurrencyGain(VirtualCurrencyGainInfo vcInfo);

	void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo vcInfo);

	void onItemGain(ItemGainInfo itemInfo);

	void onItemConsume(ItemConsumeInfo itemInfo);

	void onMissionBegin(MissionInfo missionInfo);

	void onMissionSuccess(MissionInfo missionInfo);

	void onMissionFail(MissionInfo missionInfo);

	void onEvent(String eventName, String params);
	
	void onEvent(EventInfo eventInfo);

	void onRoleLogin(RoleInfo roleInfo);

	void onAccountRegister(String roleId, Map<String, String> vip);

	void onRoleLevelUp(String level);

	void onRoleRegister(String roleId, Map<String, String> vip);

	void onAccountLogout();

	void onRoleLogout();

	/**
	 * Takes a Context alongside the flag.
	 */
	void setAllowSend(Context context, boolean isAllowSend);
	
	void onPause();

	void onResume();

	void ping(String host);

	void onDeviceConnect();

	void onGameLoadConfig();
	
	void onGameLoadResource();
	
	void onPayFinish(PayInfo payInfo);
	
	void onNewUserMission();

	void onOpenAnnouncement();

	void onCloseAnnouncement();
	
	void onPrivateFunCodeUse(FunCodeInfo funCodeInfo);

	void onPublicFunCodeUse(FunCodeInfo funCodeInfo);
}
