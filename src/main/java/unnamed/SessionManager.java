/*
 * Holds one lazily created SessionManager with only DeviceListenerBase behaviour, using
 * double-checked locking on a private monitor.
 */
package unnamed;

public class SessionManager extends DeviceListenerBase {
	private static SessionManager instance;

	private static final byte[] lock = new byte[0];

	private SessionManager() {
	}

	public static SessionManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SessionManager();
				}
			}
		}
		return instance;
	}
}
