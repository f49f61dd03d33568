/*
 * Mutable record of a host whose public fields are filled in by the code that finds or queries it;
 * state starts UNKNOWN until set.
 */
package com.fenredor.cloudgame.jx3.core.nvstream.http;

import java.security.cert.X509Certificate;

/**
 * A streaming host: its name and id, the address it answers on (null while none does), its state
 * and the certificate it proved itself with.
 */
public class ComputerDetails {
    public enum ComputerState {
        ONLINE, OFFLINE, UNKNOWN
    }

    public String name;
    public String uuid;
    public String activeAddress;
    public ComputerState state = ComputerState.UNKNOWN;
    public X509Certificate serverCert;
}
