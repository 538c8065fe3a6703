/*
 * Receives PermissionHelper's answer: onGranted when every permission is held, otherwise onDenied.
 */
package unnamed;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
