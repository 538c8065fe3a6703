/*
 * ProtocolWriter variant whose write override calls the three-argument super.write. It passes the
 * version fixed at construction for every packet instead of using the default write.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes each packet together with the given protocol version.
 */
public class VersionedProtocolWriter extends ProtocolWriter {
    private int version;

    public VersionedProtocolWriter(DataOutputStream outputStream, int version, ConnectionListener listener) {
        super(outputStream, listener);
        this.version = version;
    }

    @Override
    protected void write(DataOutputStream outputStream, ProtocolPacket packet) throws IOException {
        super.write(outputStream, packet, version);
    }
}
