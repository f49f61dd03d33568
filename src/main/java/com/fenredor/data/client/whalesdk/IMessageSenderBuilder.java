/*
 * DefaultMessageSenderBuilder implements this; its destory stops the heartbeat and closes the
 * resend store.
 */
package com.fenredor.data.client.whalesdk;

import com.fenredor.data.client.message.IMessageSender;

/**
 * Builds the sender that WhaleSDK reports through, and releases it.
 */
public interface IMessageSenderBuilder {

    IMessageSender build();

    void destory();
}
