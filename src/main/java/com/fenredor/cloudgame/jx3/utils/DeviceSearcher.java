package com.fenredor.cloudgame.jx3.utils;

import com.fenredor.cloudgame.jx3.stream.net.mdns.DiscoveredComputer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Looks for streaming hosts on the local network: broadcasts a search datagram and collects the
 * hosts that answer within a few seconds.
 */
public abstract class DeviceSearcher extends Thread {
    private static final int SEARCH_PORT = 47998;
    private static final int RECEIVE_TIMEOUT_MS = 3000;
    private static final byte[] SEARCH_REQUEST = "jx3_search".getBytes(StandardCharsets.UTF_8);

    public abstract void onSearchStart();

    public abstract void onSearchFinish(Set<DeviceBean> deviceSet);

    @Override
    public void run() {
        onSearchStart();
        Set<DeviceBean> devices = new HashSet<>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
            socket.send(new DatagramPacket(SEARCH_REQUEST, SEARCH_REQUEST.length,
                    InetAddress.getByName("255.255.255.255"), SEARCH_PORT));
            byte[] buffer = new byte[1024];
            while (true) {
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                socket.receive(reply);
                devices.add(new DeviceBean(reply.getAddress().getHostAddress(), reply.getPort(),
                        new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8)));
            }
        } catch (SocketTimeoutException e) {
            // the answers are in
        } catch (Exception e) {
            e.printStackTrace();
        }
        onSearchFinish(devices);
    }

    public static class DeviceBean implements DiscoveredComputer {
        private final String ip;
        private final int port;
        private final String name;

        public DeviceBean(String ip, int port, String name) {
            this.ip = ip;
            this.port = port;
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof DeviceBean && ((DeviceBean) o).ip.equals(ip) && ((DeviceBean) o).port == port;
        }

        @Override
        public int hashCode() {
            return Objects.hash(ip, port);
        }
    }
}
