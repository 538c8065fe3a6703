/*
 * Stores the device passed on connect for subclasses; disconnecting leaves the stored device
 * untouched.
 */
package unnamed;

public class DeviceListenerBase implements DeviceStateListener {
    protected Device device;

    @Override
    public void onDeviceConnected(Device device) {
        this.device = device;
    }

    @Override
    public void onDeviceDisconnected(Device device) {

    }
}
