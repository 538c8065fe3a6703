package unnamed;

/**
 * Follows the TV connection for its part of the service, like SessionManager.
 */
public class WifiListener extends DeviceListenerBase {
	private static WifiListener instance;

	/**
	 * A zero-length array used only as the lock object.
	 */
	private static final byte[] lock = new byte[0];

	private WifiListener() {
	}

	/**
	 * The lock is taken only while no instance exists yet; later calls return without locking.
	 */
	public static WifiListener getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new WifiListener();
				}
			}
		}
		return instance;
	}
}
