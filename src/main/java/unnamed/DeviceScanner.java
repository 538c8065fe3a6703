/*
 * Runs one UDP discovery at a time on a worker thread and keeps a map of discovered TVs keyed by
 * IP, in discovery order. The first reply from each IP in a scan is parsed into a ClientInfo. It
 * is reported as attached for a new IP, as updated if the name, protocol version or function code
 * changed (a new Device then replaces the old one), or as resumed if nothing changed. When the
 * scan ends, devices that did not answer and are not connected are removed and reported as
 * detached. The instance lock guards the map, and stopScan ends the loop by clearing scanThread
 * and closing the socket.
 */
package unnamed;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Finds TVs: sends "title:PHONE:imei:0:version" once a second for the scan's seconds to the
 * phone descriptor's broadcast addresses (author, description) on its port (width); each TV
 * answers "name:deviceType:protocolVersion:functionCode:tcpPort" from its own address.
 * The system property "tvremote.discovery" replaces the broadcast addresses (e.g. 127.0.0.1).
 */
public class DeviceScanner {
    public interface ScanCallback {
        void onAttach(Device device);

        void onDetach(Device device);

        void onUpdate(Device device);

        void onResume(Device device);
    }

    /**
     * Keyed by the sender's IP string; LinkedHashMap keeps first-seen order, which getDevices
     * copies.
     */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private MediaInfo config;
    /**
     * Identifies the running scan; volatile so the loop sees stopScan clear it and does not
     * mistake a newer scan's thread for its own.
     */
    private volatile Thread scanThread;
    private DatagramSocket socket;

    public void setConfig(MediaInfo config) {
        this.config = config;
    }

    public synchronized boolean startScan(final int seconds, final ScanCallback callback) {
        // Refuses without a config or while a scan is running.
        if (config == null || scanThread != null) {
            return false;
        }
        try {
            socket = new DatagramSocket();
            // The short receive timeout wakes the loop at least every 200 ms to resend and to
            // check the deadline and the stop flag.
            socket.setSoTimeout(200);
        } catch (IOException e) {
            return false;
        }
        final DatagramSocket udp = socket;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                scan(udp, seconds, callback);
            }
        }, "tv-scan");
        scanThread.start();
        return true;
    }

    private String[] targets() {
        String setting = System.getProperty("tvremote.discovery");
        // Read again on every send round, so a change to the property takes effect during a scan.
        return setting != null ? new String[]{setting} : new String[]{config.author, config.description};
    }

    private void scan(DatagramSocket udp, int seconds, ScanCallback callback) {
        byte[] request = (config.title + ":" + config.url + ":" + config.iconUrl + ":" + config.legacyPath + ":"
                + config.version).getBytes(StandardCharsets.UTF_8);
        Set<String> answered = new HashSet<>();
        // For example, seconds = 5 ends the loop 5000 ms after start; the long multiplication
        // keeps large values from overflowing an int.
        long end = System.currentTimeMillis() + seconds * 1000L;
        long nextSend = 0;
        byte[] buffer = new byte[1024];
        // Stops at the deadline or once scanThread no longer names this thread, after stopScan or
        // after a newer scan has started.
        while (System.currentTimeMillis() < end && scanThread == Thread.currentThread()) {
            try {
                if (System.currentTimeMillis() >= nextSend) {
                    for (String target : targets()) {
                        udp.send(new DatagramPacket(request, request.length, InetAddress.getByName(target), config.width));
                    }
                    nextSend = System.currentTimeMillis() + 1000;
                }
                DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                udp.receive(reply);
                String ip = reply.getAddress().getHostAddress();
                String text = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
                // Only the first reply from each IP in this scan is processed; later replies from
                // it are dropped.
                if (answered.add(ip)) {
                    onReply(ip, text, callback);
                }
            } catch (SocketTimeoutException ignored) {
            } catch (IOException e) {
                // Any other I/O error ends the scan, including the SocketException raised when
                // stopScan closes the socket.
                break;
            }
        }
        synchronized (this) {
            // Iterates over a copy because entries are removed inside the loop.
            for (Device device : devices.values().toArray(new Device[0])) {
                if (!answered.contains(device.getIp()) && !device.isConnected()) {
                    devices.remove(device.getIp());
                    callback.onDetach(device);
                }
            }
            // Only a scan that is still registered closes its socket; after stopScan the socket is
            // already closed, and a newer scan's fields are left alone.
            if (scanThread == Thread.currentThread()) {
                scanThread = null;
                udp.close();
            }
        }
    }

    private void onReply(String ip, String text, ScanCallback callback) {
        String[] fields = text.trim().split(":");
        // Replies with fewer than five colon-separated fields are ignored; extra fields are
        // allowed.
        if (fields.length < 5) {
            return;
        }
        ClientInfo info = new ClientInfo();
        info.setIp(ip);
        // Colons inside a name arrive escaped as "&#058", so they survive the split and are
        // restored here.
        info.setName(fields[0].replace("&#058", ":"));
        info.setDeviceType(NumberUtil.parseInt(fields[1]));
        info.setProtocolVersion(fields[2]);
        info.setFunctionCode(fields[3]);
        int port = NumberUtil.parseInt(fields[4]);
        synchronized (this) {
            Device known = devices.get(ip);
            if (known == null) {
                Device device = new Device(info, port, config);
                devices.put(ip, device);
                callback.onAttach(device);
            } else if (!sameTv(known.getInfo(), info)) {
                // A changed TV gets a new Device object; a Device that callers still hold is no
                // longer in the map.
                Device device = new Device(info, port, config);
                devices.put(ip, device);
                callback.onUpdate(device);
            } else {
                callback.onResume(known);
            }
        }
    }

    private static boolean sameTv(ClientInfo a, ClientInfo b) {
        return eq(a.getName(), b.getName()) && eq(a.getProtocolVersion(), b.getProtocolVersion())
                && eq(a.getFunctionCode(), b.getFunctionCode());
    }

    private static boolean eq(String a, String b) {
        // Null-safe equality in which two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    public synchronized void stopScan() {
        // Clearing the thread makes the loop exit; closing the socket unblocks a waiting receive.
        scanThread = null;
        if (socket != null) {
            socket.close();
        }
    }

    public synchronized int getCount() {
        return devices.size();
    }

    public synchronized Map<String, Device> getDevices() {
        // Returns a copy so callers can iterate without holding the lock.
        return new LinkedHashMap<>(devices);
    }

    public synchronized Device getDevice(String ip) {
        return ip == null ? null : devices.get(ip);
    }

    public synchronized ClientInfo findDevice(ClientInfo info) {
        Device device = info == null ? null : devices.get(info.getIp());
        return device == null ? null : device.getInfo();
    }

    public synchronized boolean contains(ClientInfo info) {
        return info != null && devices.containsKey(info.getIp());
    }
}
