package unnamed;

/**
 * Follows the TV connection for its part of the service, like SessionManager.
 */
public class AppListener extends DeviceListenerBase {
	private static AppListener instance;

	private static final byte[] lock = new byte[0];

	private AppListener() {
	}

	/**
	 * The lock is taken only while no instance exists. The inner check stops two racing threads
	 * from each creating one.
	 */
	public static AppListener getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AppListener();
				}
			}
		}
		return instance;
	}
}
