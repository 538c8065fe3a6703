/*
 * Runs a text handshake over the connected device inherited from DeviceListenerBase. start
 * registers a message callback and sends CmdCode159. Replies are split on ">>", and a reply with
 * code 159 fills in the device's name, address, ID, version, log and auth before the
 * MessageListener gets its info. Disconnecting unregisters the callback.
 */
package unnamed;

import android.util.Log;

public class HandShakeManager extends DeviceListenerBase {
	private static final String TAG = "TCLHandShakeProxyForV5";
	private static HandShakeManager instance;

	private static final byte[] lock = new byte[0];

	private MessageListener listener;

	private Device.MessageCallback msgListener = new Device.MessageCallback() {

		@Override
		public void onReceive(String msg) {
			handleMessage(msg);
		}
	};

	private HandShakeManager() {
	}

	public static HandShakeManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new HandShakeManager();
				}
			}
		}
		return instance;
	}

	private void handleMessage(String msg) {
		if (msg != null) {

			// For example, "159>>Name>>host:port>>id" sets name, ip, port and deviceId, and leaves
			// version, log and auth empty.
			String[] array = msg.split(">>");
			try {
				// A non-numeric code or a missing field 1 throws, and the exception is caught and
				// logged below; codes other than 159 are ignored.
				int code = Integer.valueOf(array[0]);
				switch (code) {
				case 159:
					String deviceName = array[1];
					String ip = "";
					String port = "";
					String deviceId = "";
					String version = "";
					String log = "";
					String packageName ="";
					String auth ="";
					if (array.length > 2) {

						String ipPort = array[2];

						String[] hostAndPort = ipPort.split(":");
						// ip and port are filled only when field 2 splits into exactly two parts
						// on ':'; otherwise both stay empty.
						if (hostAndPort.length == 2) {
							ip = hostAndPort[0];
							port = hostAndPort[1];
						}

						if (array.length > 3) {

							deviceId = array[3];
						}
						if (array.length > 4) {
							version = array[4];
						}
						if (array.length > 5) {
							log = array[5];
						}
						if (array.length > 6) {
							packageName = array[6];
						}
						if (array.length > 7) {
							auth = array[7];
							// auth is stored in upper case.
							auth =auth.toUpperCase();
						}
					}
					device.setDeviceName(deviceName);
					device.setIp(ip);
					device.setPort(port);
					device.setDeviceId(deviceId);
					device.setVersion(version);
					device.setLog(log);
					device.setAuth(auth);

					device.setServerState(-1);
					if (listener != null) {
						listener.onReceived(device.getInfo());
					}
					break;
				}
			} catch (Exception e) {
				// Malformed messages are only logged; the device and listener stay unchanged.
				Log.e(TAG, "protocol invalid:" + e.getMessage());
			}
		}
	}

	/**
	 * 开始HandShake过程，结果通过MessageListener通知
	 * 
	 * @param listener
	 * @param deviceId
	 *            设备唯一标识
	 */
	public void start(MessageListener listener, String deviceId) {
		// The listener is stored even when no connected device exists, in which case nothing is
		// sent.
		this.listener = listener;

		if (device != null && device.isConnected()) {
			// Unregistering first keeps repeated start calls from registering the same callback
			// twice.
			device.unRegisterOnReceiveMsgListener( msgListener );
			device.registerOnReceiveMsgListener(msgListener);

			CmdCode159 cmd = new CmdCode159();
			cmd.firstPart = deviceId;
			cmd.secondPart = "1";

			device.send(cmd);
		}
	}

	@Override
	public void onDeviceDisconnected(Device device) {
		super.onDeviceDisconnected(device);

		// Unregisters the callback from the device so messages arriving after the disconnect are
		// no longer handled.
		if (this.device != null && msgListener != null) {
			this.device.unRegisterOnReceiveMsgListener( msgListener );
		}
	}

	public interface MessageListener {
		void onReceived(ClientInfo info);
	}
}
