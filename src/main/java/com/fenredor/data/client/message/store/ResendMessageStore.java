/*
 * Fixes the database and table names for DBMessageStore; all behaviour comes from that class.
 */
package com.fenredor.data.client.message.store;

import android.content.Context;

/**
 * The messages that failed to send, in table resend_msg of whalesdk.db.
 */
public class ResendMessageStore extends DBMessageStore {

    public ResendMessageStore(Context context) {
        super(context, "whalesdk", "resend_msg");
    }
}
