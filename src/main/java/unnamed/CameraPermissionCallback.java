package unnamed;

/**
 * Implemented by the host activity that opens the QR-code scanner once the camera may be used.
 */
public interface CameraPermissionCallback {
    /**
     * Takes no arguments; the implementer opens the scanner itself.
     */
    void scanWithCamera();
}
