/*
 * Callbacks for each received ProtocolPacket and for the close event.
 */
package unnamed;

public interface ResponseListener {

    void onPacket(ProtocolPacket packet);
    void onClose();

}
