/*
 * Subclasses supply the start and finish hooks, and callers drive the search with Thread's start
 * and interrupt, as DiscoveryAgent does. DeviceBean implements DiscoveredComputer, so found
 * devices go straight to a DiscoveryListener.
 */
package com.fenredor.cloudgame.jx3.utils;

import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveredComputer;

import java.util.Set;

/**
 * The thread a local-network device search runs on, with the hooks its callers override. How the
 * search goes over the network is not in the source, so a started searcher ends without a search.
 */
public abstract class DeviceSearcher extends Thread {

    public abstract void onSearchStart();

    public abstract void onSearchFinish(Set<DeviceBean> deviceSet);

    /** A device a search finds. */
    public abstract static class DeviceBean implements DiscoveredComputer {
    }
}
