/*
 * Receives each found host; DiscoveryAgent calls onComputerAdded once per device in a search
 * result, from its search thread.
 */
package com.fenredor.cloudgame.jx3.stream.net.mdns;

/** Told of each streaming host a DiscoveryAgent finds on the local network. */
public interface DiscoveryListener {
    void onComputerAdded(DiscoveredComputer computer);

    void onComputerRemoved(DiscoveredComputer computer);
}
