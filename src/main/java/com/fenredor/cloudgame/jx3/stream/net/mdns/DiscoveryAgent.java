/*
 * start creates a DeviceSearcher thread whose finish hook passes every device in the result set to
 * the listener, one at a time; stop interrupts that thread. Each start replaces the previous
 * searcher reference, so stop reaches only the most recent one.
 */
package com.fenredor.cloudgame.jx3.stream.net.mdns;

import com.fenredor.cloudgame.jx3.utils.DeviceSearcher;

import java.util.Set;

/** Looks for streaming hosts on the local network through DeviceSearcher (whose search is not in the source) and tells its listener of each. */
public class DiscoveryAgent {
    private final DiscoveryListener listener;
    private DeviceSearcher searcher;

    public DiscoveryAgent(DiscoveryListener listener) {
        this.listener = listener;
    }

    public void start(int serviceType) {
        // A new thread object each time, because a Thread cannot be started twice.
        searcher = new DeviceSearcher() {
            @Override
            public void onSearchStart() {
            }

            @Override
            public void onSearchFinish(Set<DeviceBean> deviceSet) {
                // Runs on the searcher thread, so the listener is called off the main thread and
                // must switch to it before touching views.
                for (DeviceBean device : deviceSet) {
                    listener.onComputerAdded(device);
                }
            }
        };
        searcher.start();
    }

    public void stop() {
        if (searcher != null) {
            // Interrupting only asks the thread to end; a search that has already finished still
            // delivers its results.
            searcher.interrupt();
        }
    }
}
