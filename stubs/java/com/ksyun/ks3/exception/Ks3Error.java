/*
 * An error that holds only a message.
 */
package com.ksyun.ks3.exception;

/**
 * Stand-in for the KS3 Android SDK's error (no registry serves the SDK).
 */
public class Ks3Error {

    private final String message;

    public Ks3Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
