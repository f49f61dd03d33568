/*
 * build combines a plain HTTP sender, optional sign and encrypt wrappers and a resend store into
 * one sender. It then returns an anonymous sender that checks the remote send switch and adds
 * common fields to each JSON message before passing it on. The store made in build is kept in a
 * field so destory can close it. destory also stops the heartbeat given to the constructor.
 */
package com.fenredor.data.client.whalesdk.impl.messagesender;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.sender.AbstractHttpMessageSender;
import com.fenredor.data.client.message.sender.EncryptHttpMessageSender;
import com.fenredor.data.client.message.sender.HttpMessageSender;
import com.fenredor.data.client.message.sender.ResendableMessageSender;
import com.fenredor.data.client.message.sender.SignHttpMessageSender;
import com.fenredor.data.client.message.store.ResendMessageStore;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.Heartbeat;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKRemoteConfig;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSDKEnviroment;

import java.util.Map;

import org.json.JSONObject;

/**
 * Builds the report pipeline: each message gets the channel, account, device, version and
 * time fields, then goes through the resend store to an HTTP POST on the data URL, encrypted and
 * signed with the app key when the config has one.
 */
public class DefaultMessageSenderBuilder implements IMessageSenderBuilder {
    private static final Logger logger = new Logger(DefaultMessageSenderBuilder.class.getName());
    /**
     * Added to the configured data URL, ahead of the appId query parameter.
     */
    private static final String DATA_PATH = "/report";

    private final Context context;
    private final Heartbeat heartbeat;
    private final IWhaleSDK whaleSDK;
    /**
     * Null until build runs; destory checks it, so calling destory before build is allowed.
     */
    private ResendMessageStore messageStore = null;

    public DefaultMessageSenderBuilder(Context context, Heartbeat heartbeat, IWhaleSDK whaleSDK) {
        this.context = context;
        this.heartbeat = heartbeat;
        this.whaleSDK = whaleSDK;
    }

    @Override
    public IMessageSender build() {
        // Example: data URL X with app id "a b" gives X/report?appId=a%20b. Uri.encode escapes
        // reserved characters so they stay inside the query value.
        String url = WhaleSDKConfig.getXGDataUrl() + DATA_PATH + "?appId=" + Uri.encode(WhaleSDKConfig.getXGAppId());
        String appKey = WhaleSDKConfig.getXGAppKey();
        AbstractHttpMessageSender httpSender = new HttpMessageSender();
        httpSender.setUrl(url);
        // With no app key the plain HTTP sender is used as it is. With a key, a sign wrapper goes
        // around the plain sender and an encrypt wrapper goes around that, and both get the same
        // URL and key.
        if (!TextUtils.isEmpty(appKey)) {
            httpSender = new EncryptHttpMessageSender(new SignHttpMessageSender(httpSender, url, appKey), url, appKey);
        }
        // Every build makes a new store and keeps it in the field for destory.
        messageStore = new ResendMessageStore(context);
        final IMessageSender resendable = new ResendableMessageSender(httpSender, messageStore);
        return new IMessageSender() {
            @Override
            public void send(String message) {
                // The remote switch is checked for each message, so while it is off, messages are
                // dropped here and never reach the resend store.
                if (!WhaleSDKRemoteConfig.getInstance().isAllowSend()) {
                    logger.d("sending is off, message dropped");
                    return;
                }
                // Common fields are added when the message is sent, so the account id and time
                // match the moment of sending, not the moment of building.
                resendable.send(addCommonFields(message));
            }
        };
    }

    /**
     * Parses the message as a JSON object, adds the common fields and returns the new text. If
     * parsing or any put throws, the original message goes on unchanged with none of the common
     * fields.
     */
    private String addCommonFields(String message) {
        try {
            JSONObject data = new JSONObject(message);
            WhaleSDKRemoteConfig remoteConfig = WhaleSDKRemoteConfig.getInstance();
            // putOpt skips null values, so an unset channel, account, device id or version leaves
            // that key out. A non-null value replaces a key of the same name that the message
            // already has.
            data.putOpt("channelId", WhaleSDKConfig.getChannelId());
            data.putOpt("accountId", whaleSDK.getAccountId());
            data.putOpt("deviceId", WhaleSDKEnviroment.getAndroidId());
            data.putOpt("sdkVersion", whaleSDK.getVersion());
            // Uses getCalculateTime once the remote config has succeeded; otherwise uses the
            // device clock in milliseconds.
            data.put("time", remoteConfig.isRemoteConfigSuccess() ? remoteConfig.getCalculateTime() : System.currentTimeMillis());
            // The config maps come last and never override. xg configs fill only the keys still
            // free, then persistence configs fill what is left, so for a key in both maps the xg
            // value wins.
            putAll(data, WhaleSDKConfig.getXgConfigs());
            putAll(data, WhaleSDKConfig.getPersistenceConfigs());
            return data.toString();
        } catch (Exception e) {
            logger.w("error in DefaultMessageSenderBuilder.addCommonFields()", e);
            return message;
        }
    }

    private static void putAll(JSONObject data, Map<String, String> values) throws Exception {
        // A null map adds nothing.
        if (values == null) {
            return;
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Example: if the message already has "time", a config entry named time is skipped.
            if (!data.has(entry.getKey())) {
                data.putOpt(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public void destory() {
        // The heartbeat is stopped even when build never ran.
        heartbeat.stop();
        if (messageStore != null) {
            messageStore.close();
        }
    }
}
