/*
 * The last step of the message path; each implementation chooses the transport.
 */
package com.fenredor.data.client.message;

/**
 * Sends one message; a failure is thrown as a RuntimeException.
 */
public interface IMessageSender {

    void send(String message);
}
