/*
 * Holds the connection state of one discovered TV and moves it through IDLE, CONNECTING, CONNECTED
 * and back to IDLE. connect opens a Connection on a worker thread. Each received line goes first
 * to the active ProtocolListener, which exists only for protocol 6 and above, and then to every
 * registered MessageCallback. For older protocols, ConnectCallback hears onConnected as soon as
 * the socket is up; for protocol 6 it hears it when V6ProtocolHandler reports onStarted. The
 * handshake setters copy reply fields into the shared ClientInfo, status and osTypeCode.
 */
package unnamed;

import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A TV on the network and the link to it: connects over TCP, runs the handshake (v6 through
 * V6ProtocolHandler, older ones through HandShakeManager), sends messages and hands the received
 * lines to the registered callbacks.
 */
public class Device {
    /**
     * Values of state; connect starts only from IDLE.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * A message to the TV: its code and the line that carries it.
     */
    public abstract static class Message {
        /**
         * send uses only toCommandString; cmdCode is not put into the packet.
         */
        public int cmdCode;

        public abstract String toCommandString();
    }

    public interface MessageCallback {
        void onReceive(String line);
    }

    public interface ConnectCallback {
        void onConnectFailed(int errorCode, Exception e);

        void onConnected();

        void onDisconnected();
    }

    private final ClientInfo info;
    private final int port;
    private final MediaInfo phone;
    /**
     * Copy-on-write so the reader thread can iterate while other threads register or unregister.
     */
    private final List<MessageCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Volatile because connect's worker thread, the reader thread and callers all read and write
     * it.
     */
    private volatile int state = STATE_IDLE;
    private Connection connection;
    private ConnectCallback connectCallback;
    private ProtocolListener protocol;
    /**
     * Last handshake status; isReady counts only values above zero, so 0 and negatives both mean
     * not ready.
     */
    private int status;
    /**
     * Handshake subtype; the default "0" keeps the app manager off until setSubtype stores another
     * value.
     */
    private String osTypeCode = "0";

    public Device(ClientInfo info, int port, MediaInfo phone) {
        this.info = info;
        this.port = port;
        this.phone = phone;
    }

    public ClientInfo getInfo() {
        return info;
    }

    public String getIp() {
        return info.getIp();
    }

    public int getPort() {
        return port;
    }

    public int getState() {
        return state;
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    /**
     * The TV reported a positive status in its handshake.
     */
    public boolean isReady() {
        return status > 0;
    }

    public String getOsTypeCode() {
        return osTypeCode;
    }

    public boolean isAppManagerEnabled() {
        return !"0".equals(osTypeCode);
    }

    public void setConnectCallback(ConnectCallback callback) {
        connectCallback = callback;
    }

    public void registerOnReceiveMsgListener(MessageCallback callback) {
        // Duplicate registrations are ignored, so each callback receives a line once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unRegisterOnReceiveMsgListener(MessageCallback callback) {
        callbacks.remove(callback);
    }

    private int protocolVersion() {
        // Parsed again from the ClientInfo string by NumberUtil.parseInt on every call.
        return NumberUtil.parseInt(info.getProtocolVersion());
    }

    public void connect(final int timeout) {
        // A second connect while connecting or connected does nothing; disconnect has to run
        // first.
        if (state != STATE_IDLE) {
            return;
        }
        state = STATE_CONNECTING;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Connection link = new Connection();
                try {
                    link.open(getIp(), port, timeout, protocolVersion(), new Connection.Listener() {
                        @Override
                        public void onReady() {
                        }

                        @Override
                        public void onResponse(Request request) {
                        }

                        @Override
                        public void onFailure(int code) {
                            // The reader failed while the link was open: drops to IDLE and
                            // notifies onDisconnected.
                            onLinkClosed();
                        }

                        @Override
                        public void onLine(String line) {
                            if (protocol != null) {
                                protocol.onMessage(line);
                            }
                            for (MessageCallback callback : callbacks) {
                                callback.onReceive(line);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Socket connect or stream setup failed: returns to IDLE so connect can be
                    // retried, and reports code 2.
                    state = STATE_IDLE;
                    if (connectCallback != null) {
                        connectCallback.onConnectFailed(2, e);
                    }
                    return;
                }
                // disconnect ran while the socket was opening and reset state to IDLE, so the new
                // link is closed instead of being adopted.
                if (state != STATE_CONNECTING) {
                    link.close();
                    return;
                }
                // Published before state becomes CONNECTED so send finds the link once isConnected
                // returns true.
                connection = link;
                state = STATE_CONNECTED;
                info.setConnected(true);
                if (protocolVersion() < 6) {
                    if (connectCallback != null) {
                        connectCallback.onConnected();
                    }
                } else {
                    // Protocol 6 reports the link once the TV's handshake reply has filled in its
                    // details (MAC, type, status).
                    protocol = new V6ProtocolHandler(Device.this, phone, new ProtocolListener.ProtocolCallback() {
                        @Override
                        public void onStarted() {
                            if (connectCallback != null) {
                                connectCallback.onConnected();
                            }
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onError(int error, Exception e) {
                        }

                        @Override
                        public void onCancelled() {
                        }
                    });
                    // Starts the v6 handshake; lines that arrive before protocol is assigned reach
                    // only the MessageCallbacks.
                    protocol.onStarted();
                }
            }
        }, "tv-connect").start();
    }

    private void onLinkClosed() {
        // Once state is IDLE, a later call does nothing, so onDisconnected fires once per link.
        if (state == STATE_IDLE) {
            return;
        }
        state = STATE_IDLE;
        info.setConnected(false);
        if (protocol != null) {
            // Tells the handler the link ended, then drops it so the next connection starts
            // without one.
            protocol.onFinished();
            protocol = null;
        }
        if (connectCallback != null) {
            connectCallback.onDisconnected();
        }
    }

    public void disconnect() {
        Connection link = connection;
        // Cleared before closing so a concurrent send sees no link and returns false.
        connection = null;
        if (link != null) {
            link.close();
        }
        onLinkClosed();
    }

    public boolean send(final Message message) {
        final Connection link = connection;
        if (link == null || message == null) {
            return false;
        }
        final ProtocolPacket packet = new ProtocolPacket();
        packet.setContent(message.toCommandString());
        // Socket I/O is not allowed on Android's main thread, so the write moves to a worker
        // thread and true is returned without knowing whether it succeeded.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    link.send(packet);
                }
            }, "tv-send").start();
            return true;
        }
        return link.send(packet);
    }

    // Handshake fields: v6 (V6ProtocolHandler) and older (HandShakeManager).
    public void setId(String id) {
        info.setName(id);
    }

    public void setDeviceName(String name) {
        info.setName(name);
    }

    /**
     * Ignored: the address stays the scanned IP and the port stays the one given to the
     * constructor.
     */
    public void setHost(String host) {
    }

    public void setIp(String ip) {
    }

    public void setPort(String port) {
    }

    public void setUuid(String uuid) {
        info.setTvDeviceNum(uuid);
    }

    public void setDeviceId(String deviceId) {
        info.setTvDeviceNum(deviceId);
    }

    public void setSn(String sn) {
        info.setAppVersionCode(sn);
    }

    public void setVersion(String version) {
        info.setAppVersionCode(version);
    }

    public void setSsid(String ssid) {
        info.setAppVersionName(ssid);
    }

    public void setLog(String log) {
        info.setAppVersionName(log);
    }

    public void setMac(String mac) {
        info.setMac(mac);
    }

    /**
     * setStatus and setServerState both store the value that isReady checks.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setServerState(int state) {
        this.status = state;
    }

    public void setType(String type) {
        info.setClientType(type);
    }

    public void setSubtype(String subtype) {
        // Stored as given; isAppManagerEnabled is true for anything but "0", including null.
        osTypeCode = subtype;
    }

    public void setExtra(String extra) {
        info.setBluetoothMac(extra);
    }

    public void setAuth(String auth) {
    }
}
