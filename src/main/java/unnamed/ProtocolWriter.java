/*
 * Frames each packet's text onto the given stream and reports a write failure to the connection
 * listener; subclasses can change the frame by overriding write.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes packets to the TV link: a big-endian int32 length, then the UTF-8 bytes. The versioned
 * form writes the protocol version as an int32 first.
 */
public class ProtocolWriter {
    private final DataOutputStream outputStream;
    private final ConnectionListener listener;

    public ProtocolWriter(DataOutputStream outputStream, ConnectionListener listener) {
        this.outputStream = outputStream;
        this.listener = listener;
    }

    /**
     * Synchronized so frames sent from several threads through this writer can't interleave.
     */
    public synchronized boolean send(ProtocolPacket packet) {
        try {
            write(outputStream, packet);
            outputStream.flush();
            return true;
        } catch (IOException e) {
            if (listener != null) {
                // The listener gets code 2 and the caller false; the packet is not retried.
                listener.onFailure(2);
            }
            return false;
        }
    }

    protected void write(DataOutputStream out, ProtocolPacket packet) throws IOException {
        writeFrame(out, packet);
    }

    /**
     * Only subclasses can use this form; send calls the unversioned write.
     */
    protected void write(DataOutputStream out, ProtocolPacket packet, int version) throws IOException {
        out.writeInt(version);
        writeFrame(out, packet);
    }

    private static void writeFrame(DataOutputStream out, ProtocolPacket packet) throws IOException {
        byte[] bytes = packet.getContent().getBytes(StandardCharsets.UTF_8);
        // The length counts UTF-8 bytes, not characters: "é" is one character but two bytes.
        out.writeInt(bytes.length);
        out.write(bytes);
    }
}
