/*
 * A store of messages: add saves a message, getByCount reads a batch keyed by id, remove deletes
 * messages by a single id or by a set of ids, and getTotal gives the number held.
 */
package com.fenredor.data.client.message;

import java.util.Map;
import java.util.Set;

/**
 * Messages kept for a later send, each under an id.
 */
public interface IMessageStore {

    void add(String msg);

    /**
     * Up to count messages, oldest first, by id.
     */
    Map<String, String> getByCount(long count);

    long getTotal();

    void remove(String id);

    void remove(Set<String> ids);
}
