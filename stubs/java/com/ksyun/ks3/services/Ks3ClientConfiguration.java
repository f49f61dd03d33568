/*
 * Holds only a domain-mode flag.
 */
package com.ksyun.ks3.services;

/**
 * Stand-in for the KS3 Android SDK's client settings (no registry serves the SDK).
 */
public class Ks3ClientConfiguration {

    private boolean domainMode;

    public static Ks3ClientConfiguration getDefaultConfiguration() {
        return new Ks3ClientConfiguration();
    }

    public void setDomainMode(boolean domainMode) {
        this.domainMode = domainMode;
    }
}
