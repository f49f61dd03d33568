/*
 * Collects game analytics events (account and role logins, missions, items, virtual currency,
 * payments and custom events), builds each as a JSON object and hands it as a string to a message
 * sender, all through one process-wide instance. init runs only in the app's main process.
 * Depending on remote config flags it calls realInitialize, which loads config and environment,
 * builds the heartbeat and sender, then sends a device-connect and a first-install report. Shared
 * fields tie the calls together: account login sets the account and session token, role login
 * starts the heartbeat, pause and resume suspend the heartbeat and mission timers, and mission
 * begin and end bracket a timed duration. Every report goes through send, which only logs an error
 * and drops the message until initialization has finished.
 */
package com.fenredor.data.client.whalesdk.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.EventInfo;
import com.fenredor.data.client.whalesdk.FunCodeInfo;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.ItemConsumeInfo;
import com.fenredor.data.client.whalesdk.ItemGainInfo;
import com.fenredor.data.client.whalesdk.MissionInfo;
import com.fenredor.data.client.whalesdk.PayInfo;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyConsumeInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyGainInfo;
import com.fenredor.data.client.whalesdk.VirtualCurrencyInfo;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSDKEnviroment;
import com.fenredor.data.client.whalesdk.impl.messagesender.DefaultMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.impl.ping.PingResultInfo;
import com.fenredor.data.client.whalesdk.impl.ping.PingTask;
import com.fenredor.data.client.whalesdk.impl.utils.GDTReflectUtil;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;
import com.fenredor.data.client.whalesdk.impl.utils.OceanReflectUtil;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWhaleSDK. Callers reach the single instance through instance(), since the
 * constructor is protected.
 */
public class WhaleSDK implements IWhaleSDK {
    private static final Logger logger = new Logger(WhaleSDK.class.getName());
    /**
     * Returned by getVersion().
     */
    private static final String VERSION = "0.2.0";


    /**
     * Created lazily by instance() and reused by every later call.
     */
    private static WhaleSDK dataSDK = null;
    /**
     * Set to true only by realInitialize, after the sender exists, and cleared by destroy. send
     * and checkInited read it to decide whether a message may go out.
     */
    private boolean inited = false;
    /**
     * Makes device.connect go out at most once per instance. destroy does not reset it, so a later
     * re-initialization skips the connect report.
     */
    private boolean hasSendConnected = false;

    private Context context = null;
    /**
     * Built in initMessageSender. It is started by onRoleLogin, stopped by onRoleLogout, and
     * paused and resumed with the app lifecycle.
     */
    private Heartbeat heartbeat = null;
    private IMessageSenderBuilder messageSenderBuilder = null;
    private IMessageSender messageSender = null;

    private String accountId = null;
    /**
     * A fresh random UUID for each account login, sent as onlineSessionId and cleared by
     * onAccountLogout.
     */
    private String authToken = null;
    /**
     * The active role. While it is non-null, onRoleLogin rejects another login. It is attached to
     * most reports, so it may be null in them when no role is logged in.
     */
    private RoleInfo role = null;

    /**
     * Mission timers keyed by mission id. onMissionBegin creates an entry, onMissionEndEvent
     * removes it, and onPause/onResume walk all entries.
     */
    private Map<String, WhaleSDKTimmer> timmers = new HashMap<>();

    protected WhaleSDK() {
    }

    /**
     * Logs an error when called before initialization and returns the flag, so callers can bail
     * out with one check.
     */
    private boolean checkInited() {
        if (!inited) {
            logger.e("XGData has not been init. please call the method init(Context context)");
        }
        return inited;
    }

    /**
     * Uses whether a stored app_uuid preference exists as the "already reported" marker. The
     * marker is written before sending, so a later launch skips this report however the send went.
     */
    private void firstInstallReport(Context context) {
        String appUUid = PreferenceUtil.get(context, "whalesdk", "app_uuid");
        if (TextUtils.isEmpty(appUUid)) {
            try {
                JSONObject data = JSONUtil.buildJSONObject(
                        "msgType", "bteventfirst"
                );
                PreferenceUtil.write(context, "whalesdk", "app_uuid", WhaleSDKEnviroment.getAndroidId());
                send(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds this process's name by matching our pid against the running app processes. It returns
     * null when no entry matches, and init then treats the process as not the main one.
     */
    private String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                return processName;
            }
        }
        return null;
    }

    private void initConfig(Context context, String appId, String channelId) {
        WhaleSDKConfig.loadFromConfig(context, appId, channelId);
    }

    private void initEnviroment(Context context) {
        WhaleSDKEnviroment.init(context);
    }

    /**
     * The heartbeat is created first because the sender builder needs it. The sender is then
     * handed back to the heartbeat through a setter, which resolves the mutual dependency.
     */
    private void initMessageSender(Context context) {
        this.heartbeat = new Heartbeat(this);
        this.messageSenderBuilder = new DefaultMessageSenderBuilder(context, this.heartbeat, this);
        this.messageSender = this.messageSenderBuilder.build();
        this.heartbeat.setMessageSender(this.messageSender);
    }

    public static WhaleSDK instance() {
        if (dataSDK == null) {
            dataSDK = new WhaleSDK();
        }
        return dataSDK;
    }

    /**
     * Shared body of the public and private fun-code reports. scope is the literal "public" or
     * "private" chosen by the caller. A null info sends nothing. A JSONException propagates to the
     * wrapper, which logs it.
     */
    private void onFunCodeUse(FunCodeInfo funCodeInfo, String scope) throws JSONException {
        if (funCodeInfo == null) {
            return;
        }

        JSONObject data = JSONUtil.buildJSONObject(
                "msgType", "funcode.use",
                "roleInfo", getRole(),
                "funCode", funCodeInfo.getCode(),
                "funCodeDesc", funCodeInfo.getCodeDesc(),
                "funCodeType", funCodeInfo.getCodeType(),
                "funCodeBatchId", funCodeInfo.getBatchId(),
                "funCodeScope", scope,
                "ext", funCodeInfo.getExt()
        );
        send(data);
    }

    /**
     * Reports the end of a mission that has an id. missionFlag is "success" or "failed" from the
     * public wrappers. If no timer exists because begin was never called, the duration is sent as
     * 0.
     */
    private void onMissionEndEvent(String missionFlag, MissionInfo missionInfo) throws JSONException {
        if (missionInfo == null || TextUtils.isEmpty(missionInfo.getMissionId())) {
            return;
        }

        int missionDuration = 0;
        if (timmers.containsKey(missionInfo.getMissionId())) {
            // The timer's end() value is divided by 1000 and truncated to int; for example 65432
            // becomes 65.
            missionDuration = (int) (timmers.get(missionInfo.getMissionId()).end() / 1000);
        }

        JSONObject data = JSONUtil.buildJSONObject(
                "msgType", "role.mission",
                "roleInfo", this.role,
                "missionId", missionInfo.getMissionId(),
                "missionName", missionInfo.getMissionName(),
                "missionFlag", missionFlag,
                "missionDuration", missionDuration,
                "doMissionTimes", missionInfo.getDoMissionTimes(),
                "roleCurrentPower", missionInfo.getRoleCurrentPower()
        );
        send(data);
        // Removing the timer after sending means the next onMissionBegin for this id starts from a
        // new timer.
        timmers.remove(missionInfo.getMissionId());
    }


    /**
     * Order matters. Config and environment come before the sender. inited must be true before
     * onDeviceConnect and firstInstallReport, because both go through send, which refuses to run
     * otherwise. If an earlier step throws, inited stays false and a later enable_bt callback can
     * try again.
     */
    private void realInitialize(Context context, String appId, String channelId) {
        if (inited) {
            return;
        }

        try {
            this.context = context;
            initConfig(context, appId, channelId);
            initEnviroment(context);
            initMessageSender(context);
            this.inited = true;
            onDeviceConnect();
            firstInstallReport(context);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.init()", e);
        }
    }

    /**
     * Single exit point for every report. The JSON is serialized to a string here.
     */
    private void send(JSONObject data) {
        if (!checkInited()) {
            return;
        }
        this.messageSender.send(data.toString());
    }

    /**
     * Clears the init flag and tears down the sender builder. Account, role, timers and the
     * connect flag are kept, and a second call does nothing.
     */
    @Override
    public void destroy() {
        try {
            if (this.inited) {
                this.inited = false;
                this.messageSenderBuilder.destory();
            }
        } catch (Exception e) {
            logger.e("error in WhaleSDK.destroy()", e);
        }
    }

    @Override
    public String getAccountId() {
        return this.accountId;
    }

    @Override
    public String getAuthToken() {
        return this.authToken;
    }

    @Override
    public RoleInfo getRole() {
        return this.role;
    }

    /**
     * Delegates with null appId and channelId, so WhaleSDKConfig.loadFromConfig receives nulls.
     */
    @Override
    public synchronized void init(Context context) {
        init(context, null, null);
    }

    /**
     * A null id is ignored. Logging into a new account first runs onAccountLogout, which also
     * drops the role, so a role login must follow again. Each login gets a new session token,
     * sends account.login plus a custom event, and notifies WhaleSDKReporter.
     */
    @Override
    public void onAccountLogin(String accountId) {
        if (accountId == null) {
            return;
        }

        try {
            if (this.accountId != null) {
                onAccountLogout();
            }
            this.accountId = accountId;
            this.authToken = UUID.randomUUID().toString();
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "account.login",
                    "onlineSessionId", this.authToken,
                    "loginFlag", "login"
            );
            send(data);
            onEvent("whalesdk.account.login", "渠道账号登录");

            WhaleSDKReporter.getInstance().reportLogin();

        } catch (Exception e) {
            logger.e("error in WhaleSDK.onAccountLogin()", e);
        }
    }

    /**
     * Only resets local state and sends nothing. The heartbeat is left as it is.
     */
    @Override
    public void onAccountLogout() {
        this.role = null;
        this.accountId = null;
        this.authToken = null;
    }

    /**
     * An empty or null account id only logs a warning. ext is passed to JSONUtil as the raw map.
     */
    @Override
    public void onAccountRegister(String accountId, Map ext) {
        try {
            if (TextUtils.isEmpty(accountId)) {
                logger.w("accountId is empty");
                return;
            }
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "account.regist",
                    "$bt_account_regist", accountId,
                    "ext", ext
            );
            send(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other fixed-event methods, this sends a custom event with a constant id and a fixed
     * Chinese description.
     */
    @Override
    public void onCloseAnnouncement() {
        onEvent("whalesdk.announcement.close", "游戏关闭公告");
    }

    /**
     * Sends device.connect plus a matching custom event once. The flag is set only after both
     * calls return, so an exception lets a later call retry.
     */
    @Override
    public void onDeviceConnect() {
        if (!checkInited()) {
            return;
        }

        if (this.hasSendConnected) {
            return;
        }

        try {
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "device.connect"
            );
            send(data);
            onEvent("whalesdk.device.connect", "设备连接服务器");
            this.hasSendConnected = true;
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onDeviceConnect()", e);
        }
    }

    /**
     * Core of all custom events, including the built-in ones. Each event id, whatever its source,
     * is also passed to WhaleSDKReporter.reportRegister.
     */
    @Override
    public void onEvent(EventInfo eventInfo) {
        if (eventInfo == null) {
            return;
        }

        try {
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "custom.event",
                    "roleInfo", this.getRole(),
                    "eventId", eventInfo.getEventId(),
                    "eventDesc", eventInfo.getEventDesc(),
                    "eventVal", eventInfo.getEventVal(),
                    "eventBody", eventInfo.getEventBody()
            );
            send(data);

            WhaleSDKReporter.getInstance().reportRegister(eventInfo.getEventId());

        } catch (Exception e) {
            logger.e("error in WhaleSDK.onEvent(EventInfo eventInfo)", e);
        }
    }

    /**
     * Convenience overload with no value or body. Those fields stay as EventInfo's defaults.
     */
    @Override
    public void onEvent(String eventId, String eventDesc) {
        EventInfo eventInfo = new EventInfo();
        eventInfo.setEventId(eventId);
        eventInfo.setEventDesc(eventDesc);
        onEvent(eventInfo);
    }

    @Override
    public void onGameLoadConfig() {
        onEvent("whalesdk.gameconfig.load", "游戏加载配置");
    }

    @Override
    public void onGameLoadResource() {
        onEvent("whalesdk.gameresource.load", "游戏加载资源");
    }

    /**
     * Shares the item.change message type with onItemGain. The two are told apart by the sign of
     * amount.
     */
    @Override
    public void onItemConsume(ItemConsumeInfo itemConsumeInfo) {
        if (itemConsumeInfo == null) {
            return;
        }

        try {
            // Forces the amount to be non-positive by writing it back into the caller's object: 5
            // becomes -5, while -5 and 0 stay unchanged.
            if (itemConsumeInfo.getAmount() > 0) {
                itemConsumeInfo.setAmount(-itemConsumeInfo.getAmount());
            }
            // The consume channel fields are sent under the gainChannel and gainChannelType keys
            // so both item reports share one shape.
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "item.change",
                    "roleInfo", this.getRole(),
                    "amount", itemConsumeInfo.getAmount(),
                    "itemName", itemConsumeInfo.getItemName(),
                    "itemType", itemConsumeInfo.getItemType(),
                    "itemTotal", itemConsumeInfo.getItemTotal(),
                    "gainChannel", itemConsumeInfo.getConsumeChannel(),
                    "gainChannelType", itemConsumeInfo.getConsumeChannelType(),
                    "ext", itemConsumeInfo.getExt()
            );
            send(data);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onItemConsume()", e);
        }
    }

    @Override
    public void onItemGain(ItemGainInfo itemGainInfo) {
        if (itemGainInfo == null) {
            return;
        }

        try {
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "item.change",
                    "roleInfo", this.getRole(),
                    "amount", itemGainInfo.getAmount(),
                    "itemName", itemGainInfo.getItemName(),
                    "itemType", itemGainInfo.getItemType(),
                    "itemTotal", itemGainInfo.getItemTotal(),
                    "gainChannel", itemGainInfo.getGainChannel(),
                    "gainChannelType", itemGainInfo.getGainChannelType(),
                    "ext", itemGainInfo.getExt()
            );
            send(data);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onItemGain()", e);
        }

    }

    /**
     * Missions without an id are ignored. An existing timer for the same id is reused and begin()
     * is called on it again rather than being replaced.
     */
    @Override
    public void onMissionBegin(MissionInfo missionInfo) {
        try {
            if (missionInfo == null || TextUtils.isEmpty(missionInfo.getMissionId())) {
                return;
            }

            if (!timmers.containsKey(missionInfo.getMissionId())) {
                WhaleSDKTimmer timmer = new WhaleSDKTimmer();
                timmers.put(missionInfo.getMissionId(), timmer);
            }
            WhaleSDKTimmer timmer = timmers.get(missionInfo.getMissionId());
            timmer.begin();

            // Sent with flag "enter" and no duration. The duration only appears in the end event.
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "role.mission",
                    "roleInfo", this.getRole(),
                    "missionId", missionInfo.getMissionId(),
                    "missionName", missionInfo.getMissionName(),
                    "missionFlag", "enter",
                    "doMissionTimes", missionInfo.getDoMissionTimes(),
                    "roleCurrentPower", missionInfo.getRoleCurrentPower()
            );
            send(data);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionBegin()", e);
        }

    }

    /**
     * Failures, including the JSONException from onMissionEndEvent, are logged and not rethrown.
     */
    @Override
    public void onMissionFail(MissionInfo missionInfo) {
        try {
            onMissionEndEvent("failed", missionInfo);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionFail()", e);
        }
    }

    @Override
    public void onMissionSuccess(MissionInfo missionInfo) {
        try {
            onMissionEndEvent("success", missionInfo);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onMissionSuccess()", e);
        }
    }

    @Override
    public void onNewUserMission() {
        onEvent("whalesdk.newusermission.finish", "新手任务结束");
    }

    @Override
    public void onOpenAnnouncement() {
        onEvent("whalesdk.announcement.open", "游戏打开公告");
    }


    /**
     * Pauses the heartbeat and every running mission timer, so time spent in the background is
     * handled by the timers' pause(). It then notifies WhaleSDKReporter. Nothing happens before
     * initialization.
     */
    @Override
    public void onPause() {
        try {
            if (!checkInited()) {
                return;
            }

            this.heartbeat.pauseBeating();

            for (Map.Entry<String, WhaleSDKTimmer> entry : timmers.entrySet()) {
                entry.getValue().pause();
            }

            WhaleSDKReporter.getInstance().reportPause(context);

        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPause()", e);
        }
    }

    /**
     * The whole PayInfo object is handed to JSONUtil. The recharge channel comes from the loaded
     * WhaleSDKConfig. The money value is also forwarded to WhaleSDKReporter.reportPurchase.
     */
    @Override
    public void onPayFinish(PayInfo payInfo) {
        if (payInfo == null) {
            return;
        }

        try {
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "role.recharge",
                    "roleInfo", this.role,
                    "rechargeChannel", WhaleSDKConfig.getChannelId(),
                    "payInfo", payInfo
            );
            send(data);

            WhaleSDKReporter.getInstance().reportPurchase(payInfo.getMoney());

        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPayFinish()", e);
        }
    }

    @Override
    public void onPrivateFunCodeUse(FunCodeInfo funCodeInfo) {
        try {
            onFunCodeUse(funCodeInfo, "private");
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPrivateFunCodeUse()", e);
        }
    }

    @Override
    public void onPublicFunCodeUse(FunCodeInfo funCodeInfo) {
        try {
            onFunCodeUse(funCodeInfo, "public");
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onPublicFunCodeUse()", e);
        }
    }

    /**
     * Mirrors onPause: it resumes the heartbeat and all mission timers, then reports the resume.
     */
    @Override
    public void onResume() {

        try {
            if (!checkInited()) {
                return;
            }

            this.heartbeat.resumeBeating();

            for (Map.Entry<String, WhaleSDKTimmer> entry : timmers.entrySet()) {
                entry.getValue().resume();
            }

            WhaleSDKReporter.getInstance().reportResume(context);

        } catch (Exception e) {
            logger.e("error in WhaleSDK.onResume()", e);
        }
    }

    /**
     * Requires a logged-in role. It writes the new level into the stored RoleInfo, so later
     * reports carry it too, then sends the whole role.
     */
    @Override
    public void onRoleLevelUp(String level) {
        try {
            if (this.role == null) {
                logger.e("Error when roleLevelUp role is null.");
                return;
            }
            this.role.setRoleLevel(level);
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "role.level",
                    "roleInfo", this.role
            );
            send(data);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLevelUp()", e);
        }
    }

    /**
     * Only one role may be active; a second login while one is set is rejected with a warning. A
     * null heartbeat means initialization never ran, and checkInited is called only to log that.
     * The role is stored before the heartbeat starts.
     */
    @Override
    public void onRoleLogin(RoleInfo roleInfo) {
        try {
            if (this.role != null) {
                logger.w("Role[" + roleInfo.getRoleId() + "] has logined");
                return;
            }
            if (this.heartbeat == null) {
                checkInited();
                return;
            }
            this.role = roleInfo;
            heartbeat.start();
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "role.login",
                    "roleInfo", roleInfo,
                    "loginFlag", "login"
            );
            send(data);
            onEvent("whalesdk.role.login", "角色登录");
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLogin()", e);
        }

    }

    /**
     * Stops the heartbeat and clears the role without sending a message. It does nothing when no
     * role is active.
     */
    @Override
    public void onRoleLogout() {
        try {
            if (this.role == null) {
                return;
            }

            this.heartbeat.stop();

            this.role = null;
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onRoleLogout()", e);
        }

    }

    /**
     * Same shape as onAccountRegister, keyed by role id. An empty id only logs a warning.
     */
    @Override
    public void onRoleRegister(String roleId, Map ext) {
        try {
            if (TextUtils.isEmpty(roleId)) {
                logger.w("roleId is empty");
                return;
            }
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "role.regist",
                    "$bt_role_regist", roleId,
                    "ext", ext
            );
            send(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onItemConsume, the amount is sent exactly as given, with no sign change.
     */
    @Override
    public void onVirtualCurrencyConsume(VirtualCurrencyConsumeInfo virtualCurrencyConsumeInfo) {
        if (virtualCurrencyConsumeInfo == null) {
            return;
        }

        try {
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "virtualcurrency.consume",
                    "roleInfo", this.getRole(),
                    "gold", virtualCurrencyConsumeInfo.getAmount(),
                    "virtualCurrencyType", virtualCurrencyConsumeInfo.getVirtualCurrencyType(),
                    "virtualCurrencyTotal", virtualCurrencyConsumeInfo.getVirtualCurrencyTotal(),
                    "itemName", virtualCurrencyConsumeInfo.getItemName(),
                    "itemNum", virtualCurrencyConsumeInfo.getItmeNum(),
                    "itemType", virtualCurrencyConsumeInfo.getItemType(),
                    "ext", virtualCurrencyConsumeInfo.getExt()
            );
            send(data);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyConsume()", e);
        }

    }

    @Override
    public void onVirtualCurrencyGain(VirtualCurrencyGainInfo virtualCurrencyGainInfo) {
        if (virtualCurrencyGainInfo == null) {
            return;
        }

        try {
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "virtualcurrency.reward",
                    "roleInfo", this.getRole(),
                    "gold", virtualCurrencyGainInfo.getAmount(),
                    "virtualCurrencyType", virtualCurrencyGainInfo.getVirtualCurrencyType(),
                    "virtualCurrencyTotal", virtualCurrencyGainInfo.getVirtualCurrencyTotal(),
                    "gainChannel", virtualCurrencyGainInfo.getGainChannel(),
                    "gainChannelType", virtualCurrencyGainInfo.getGainChannelType(),
                    "ext", virtualCurrencyGainInfo.getExt()
            );
            send(data);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyGain()", e);
        }

    }

    /**
     * Links the currency grant to the game's own trade number, which is passed through unchecked
     * and may be null.
     */
    @Override
    public void onVirtualCurrencyGainForPurchased(VirtualCurrencyInfo virtualCurrencyInfo, String gameTradeNo) {
        if (virtualCurrencyInfo == null) {
            return;
        }

        try {
            JSONObject data = JSONUtil.buildJSONObject(
                    "msgType", "virtualcurrency.purchase",
                    "roleInfo", this.getRole(),
                    "gold", virtualCurrencyInfo.getAmount(),
                    "virtualCurrencyType", virtualCurrencyInfo.getVirtualCurrencyType(),
                    "virtualCurrencyTotal", virtualCurrencyInfo.getVirtualCurrencyTotal(),
                    "gameTradeNo", gameTradeNo,
                    "ext", virtualCurrencyInfo.getExt()
            );
            send(data);
        } catch (Exception e) {
            logger.e("error in WhaleSDK.onVirtualCurrencyGainForPurchased()", e);
        }

    }

    /**
     * Runs a PingTask with the current sender. Before initialization messageSender is still null
     * and is passed along as null.
     */
    @Override
    public void ping(String address) {
        try {
            PingResultInfo pingResultInfo = new PingResultInfo(address);
            PingTask pingTask = new PingTask(pingResultInfo, this.messageSender);
            pingTask.execute();
        } catch (Exception e) {
            logger.e("error in WhaleSDK.ping()", e);
        }
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * Only forwards the flag to WhaleSDKRemoteConfig. This instance keeps no state of its own for
     * it.
     */
    @Override
    public void setAllowSend(Context context, boolean enable) {
        logger.d("setAllowSend: " + enable);
        WhaleSDKRemoteConfig.getInstance().setAllowSend(context, enable);
    }

    /**
     * Synchronized so that concurrent init calls do not interleave. Local remote-config flags
     * decide which parts start now. After that a remote fetch can enable more parts later through
     * the listener.
     */
    @Override
    public synchronized void init(Context context, String appId, String channelId) {

        String pkgName = context.getPackageName();
        String proName = getCurrentProcessName(context);

        logger.d("packageName: " + pkgName);
        logger.d("currentProcessName: " + proName);

        // Only initialize in the main process
        if (!pkgName.equals(proName)) {
            // A null process name, returned when no matching process entry is found, also ends up
            // here.
            return;
        }

        logger.d("inited = " + inited);

        if (inited) {
            return;
        }

        if (WhaleSDKRemoteConfig.getInstance().isBTEnable(context)) {
            realInitialize(context, appId, channelId);
        }
        if (WhaleSDKRemoteConfig.getInstance().isOceanEnable(context)) {
            OceanReflectUtil.getInstance().init(context);
        }

        // The listener ignores disabled flags and unknown keys. enable_bt goes through
        // realInitialize, which returns early if already initialized. Ocean and GDT get their init
        // call each time their key arrives enabled.
        WhaleSDKRemoteConfig.getInstance().startFetchRemoteConfig(context, new WhaleSDKRemoteConfig.OnRemoteConfigListener() {
            @Override
            public void onNeedInit(String key, boolean enable) {
                if (!enable) {
                    return;
                }
                switch (key) {
                    case "enable_bt":
                        WhaleSDK.this.realInitialize(context, appId, channelId);
                        break;
                    case "enable_ocean":
                        OceanReflectUtil.getInstance().init(context);
                        break;
                    case "enable_gdt":
                        GDTReflectUtil.getInstance().init(context);
                        break;
                }
            }

        });
    }


}
