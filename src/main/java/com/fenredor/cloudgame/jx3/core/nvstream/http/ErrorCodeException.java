/*
 * Checked exception that carries a host's numeric status next to its message; QuitAppRequest
 * throws it when the status isn't 200.
 */
package com.fenredor.cloudgame.jx3.core.nvstream.http;

/**
 * A streaming host refused a request: its status code and message.
 */
public class ErrorCodeException extends Exception {
    private final int errorCode;

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
