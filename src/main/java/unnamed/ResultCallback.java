/*
 * Callback that receives one result's device name, IP, UUID and device id.
 */
package unnamed;

public interface ResultCallback {
    void onResult(String deviceName, String ip, String uuid, String deviceId);
}
