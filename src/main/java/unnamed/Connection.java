/*
 * Opens a TCP socket to a TV and starts a daemon reader thread that reads length-prefixed UTF-8
 * frames (a 4-byte big-endian length, then that many bytes) until the link closes. Each frame
 * becomes a line. If the line starts with the command of the last Request passed to send, it is
 * first wrapped in a Response and reported through onResponse. Every line then goes to onLine.
 * Writes go through a ProtocolWriter chosen by protocol version inside open, so send only writes
 * after open has succeeded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The TCP link to a TV: a socket, a writer and a reader thread that hands each received line on.
 */
public class Connection {
    /**
     * Adds the per-line callback to the ConnectionListener events (ready, response, failure) that
     * open reports.
     */
    public interface Listener extends ConnectionListener {
        void onLine(String line);
    }

    private final Socket socket = new Socket();
    private ProtocolWriter writer;
    /**
     * Written by open and close and read by the reader loop and by send on other threads; volatile
     * makes a stop visible to the loop.
     */
    private volatile boolean open;
    /**
     * The last Request sent; its command prefix decides which received lines are treated as its
     * response.
     */
    private Request pending;

    public void open(String host, int port, int timeout, int version, final Listener listener) throws IOException {
        socket.connect(new InetSocketAddress(host, port), timeout);
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // Version 6 and above get VersionedProtocolWriter; for example, version 5 gets
        // PlainProtocolWriter.
        writer = version >= 6 ? new VersionedProtocolWriter(out, version, listener) : new PlainProtocolWriter(out, listener);
        final DataInputStream in = new DataInputStream(socket.getInputStream());
        // Set before the reader starts so its loop condition is already true.
        open = true;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (open) {
                        int length = in.readInt();
                        byte[] bytes = new byte[length];
                        in.readFully(bytes);
                        String line = new String(bytes, StandardCharsets.UTF_8);
                        Request request = pending;
                        if (request != null && request.getCommand() != null && line.startsWith(request.getCommand())) {
                            Response response = new Response();
                            response.setContent(line);
                            request.setResponse(response);
                            listener.onResponse(request);
                        }
                        listener.onLine(line);
                    }
                } catch (IOException e) {
                    // Closing the socket unblocks readInt with an exception, so only failures
                    // while still open are reported, with code 3.
                    if (open) {
                        listener.onFailure(3);
                    }
                }
                // Also runs after the loop ends normally, so the socket is closed however the
                // reader stops.
                close();
            }
        }, "tv-link-reader");
        reader.setDaemon(true);
        reader.start();
        // Called on the opening thread after the reader has started, so lines may already be
        // arriving.
        listener.onReady();
    }

    public boolean send(ProtocolPacket packet) {
        if (packet instanceof Request) {
            pending = (Request) packet;
        }
        return open && writer.send(packet);
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
