package unnamed;

import java.io.DataOutputStream;

/**
 * Writer that uses the default packet format of {@link ProtocolWriter}.
 */
public class PlainProtocolWriter extends ProtocolWriter {
    /**
     * Adds nothing to ProtocolWriter; packets are written without a version.
     */
    public PlainProtocolWriter(DataOutputStream outputStream, ConnectionListener listener) {
        super(outputStream, listener);
    }
}
