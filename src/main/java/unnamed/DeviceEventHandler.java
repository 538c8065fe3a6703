/*
 * Declares the five device lifecycle hooks a subclass must implement: connecting, error with code
 * and cause, connected, disconnecting and disconnected.
 */
package unnamed;

public abstract class DeviceEventHandler {

	protected abstract void onConnecting(Device device);

	protected abstract void onError(Device device, int code, String cause);

	protected abstract void onConnected(Device device);

	protected abstract void onDisconnecting(Device device);

	protected abstract void onDisconnected(Device device);
}
