package unnamed;

/**
 * Follows the TV connection for its part of the service, like SessionManager.
 */
public class ApListener extends DeviceListenerBase {
	private static ApListener instance;

	/**
	 * A zero-length array used only as the monitor that guards creation of the single instance.
	 */
	private static final byte[] lock = new byte[0];

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private ApListener() {
	}

	public static ApListener getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ApListener();
				}
			}
		}
		return instance;
	}
}
