/*
 * A single-method contract, so any host found by a search, such as a DeviceBean, can be passed on
 * to listeners identified only by its name.
 */
package com.fenredor.cloudgame.jx3.stream.net.mdns;

/** A streaming host found on the local network. */
public interface DiscoveredComputer {
    String getName();
}
