/*
 * Runs a handshake on a Device and reports it to a ProtocolCallback. onStarted sends a CmdCode159
 * with the session title and "1". onMessage splits each reply on ">>"; for a 159 reply it writes
 * the reported id, address, identifiers, status and type fields into the Device, sets started and
 * then posts listener.onStarted. onFinished uses started to choose between error 4 and a finish
 * that sets the device status to -2. Every callback is posted to the ProtocolThreadHandler thread
 * rather than called directly.
 */
package unnamed;

import android.util.Log;

public class V6ProtocolHandler implements ProtocolListener {
    private ProtocolCallback listener;
    private Device connection;
    private MediaInfo session;

    /**
     * Set by a parsed 159 reply; onFinished reads it to choose between error and finish, and
     * clears it.
     */
    private boolean started = false;

    public V6ProtocolHandler(Device connection, MediaInfo session, ProtocolCallback listener) {
        this.connection = connection;
        this.session = session;
        this.listener = listener;
    }

    @Override
    public void onStarted() {
        // Only sends the request; the callback's onStarted waits for the device's 159 reply in
        // onMessage.
        CmdCode159 cmdCode159 = new CmdCode159();
        cmdCode159.firstPart = session.title;
        cmdCode159.secondPart = "1";
        connection.send(cmdCode159);
    }

    @Override
    public void onMessage(String message) {
        if (message == null) {
            return;
        }
        // For example "159>>7>>h:80>>u1" gives ["159", "7", "h:80", "u1"]; split drops trailing
        // empty strings, so absent trailing fields keep their "" defaults.
        String[] result = message.split(">>");
        try {
            // A non-numeric code throws and is caught below; codes other than 159 fall through the
            // switch unhandled.
            int code = Integer.valueOf(result[0]);
            switch (code) {
                case 159:
                    // A reply of just "159" throws here, before the Device is touched, and is only
                    // logged.
                    String id = result[1];
                    String host = "";
                    String port = "";
                    String uuid = "";
                    String sn = "";
                    String ssid = "";
                    String mac = "";
                    String statusDesc = "";
                    String type = "";
                    String subtype = "";
                    String extra = "";
                    if (result.length > 2) {
                        // device information
                        String[] ipArr = result[2].split(":");
                        // For example "h:80" gives host "h" and port "80"; a value with no colon,
                        // or with several, leaves both empty.
                        if (ipArr.length == 2) {
                            host = ipArr[0];
                            port = ipArr[1];
                        }
                        // uuid
                        if (result.length > 3) {
                            uuid = result[3];
                        }
                        // sn
                        if (result.length > 4) {
                            sn = result[4];
                        }
                        // ssid
                        if (result.length > 5) {
                            ssid = result[5];
                        }
                        // status
                        if (result.length > 6) {
                            statusDesc = result[6];
                        }
                        // mac
                        if (result.length > 7) {
                            // mac, type, subtype and extra are upper-cased; uuid, sn and ssid are
                            // stored as received.
                            mac = result[7].toUpperCase();
                        }
                        // device_type
                        if(result.length > 8) {
                            type = result[8].toUpperCase();
                        }
                        // device_subtype
                        if(result.length > 9) {
                            subtype = result[9].toUpperCase();
                        }
                        // extra
                        if(result.length > 10) {
                            extra = result[10].toUpperCase();
                        }
                    }
                    // Set before the Device writes, so if parseInt below throws, started stays
                    // true with the earlier fields written and no onStarted posted.
                    started = true;
                    connection.setId(id);
                    connection.setHost(host);
                    connection.setPort(port);
                    connection.setUuid(uuid);
                    connection.setSn(sn);
                    connection.setSsid(ssid);
                    connection.setMac(mac);
                    int status;
                    // -1 when no status was reported
                    if (statusDesc == null || "".equals(statusDesc)) {
                        status = -1;
                    } else {
                        // A non-numeric status throws NumberFormatException, which the handler
                        // below catches.
                        status = Integer.parseInt(statusDesc);
                    }
                    connection.setStatus(status);
                    connection.setType(type);
                    connection.setSubtype(subtype);
                    connection.setExtra(extra);

                    // Posted after every Device field is set, so the callback sees the complete
                    // update.
                    ProtocolThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStarted();
                            }
                        }
                    });
                    break;
            }

        } catch (Exception e) {
            // Parse failures are logged and swallowed; no callback is notified.
            Log.e("ProtocolHandlerV6", "protocol invalid:" + e.getMessage());
        }

    }

    @Override
    public void onFinished() {
        // no 159 reply was received before the protocol ended
        if (!started) {
            ProtocolThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Code 4 with a null exception is reported when the protocol ends before
                        // any 159 reply.
                        listener.onError(4, null);
                    }
                }
            });
        } else {
            started = false;
            // -2 is written when a started handshake ends, while -1 is used when a 159 reply
            // carries no status.
            connection.setStatus(-2);
            ProtocolThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            });
        }

    }

    @Override
    public void onError(final int error, final Exception e) {
        // Errors are forwarded unchanged, whether or not a 159 reply arrived.
        ProtocolThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error, e);
                }
            }
        });
    }

    @Override
    public void onCancelled() {
        ProtocolThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (listener != null) {
                        listener.onCancelled();
                    }
                }
            }
        });
    }
}
