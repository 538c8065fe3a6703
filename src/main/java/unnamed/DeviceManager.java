/*
 * Manages device discovery and one connection to a remote device. init acquires wake and WiFi
 * locks, builds this phone's MediaInfo for the scanner and checks the app key on a background
 * thread; after that, search, list and connect calls work. Connect requests go through a swappable
 * ConnectionCallback: AutoConnector, then DisconnectListener while an attempt runs, then
 * IpChangeListener once connected, and back to AutoConnector on failure or disconnect. Scanner and
 * device events reach MsgListener objects on the main thread and DeviceStateListener objects
 * directly. connectingIp, pendingIp and the callback are state shared by these connection states.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理器，用于设备扫描、连接、拉取设备列表等<br/>
 * 连接状态的变化通过{@link MsgListener}与{@link DeviceStateListener}通知<br/>
 * 已连接设备的IP改变时，会先断开当前连接，断开后再连接新IP的设备
 **/
public class DeviceManager extends DeviceEventHandler {
	private static final String TAG = LogUtil.tag(DeviceManager.class);

	private static DeviceManager instance = null;
	/** 本机设备信息 **/
	private MediaInfo config;
	/** 设备扫描器 **/
	private DeviceScanner scanner;

	/** 保持CPU运行，不进入深度休眠 */
	private PowerManager.WakeLock wakeLock;
	/** 保持WiFi不进入休眠状态 */
	private WifiManager.WifiLock wifiLock;

	// 用户添加的消息监听器列表
	private List<MsgListener> listeners = new ArrayList<>();

	/**
	 * Bound to the main looper, so every MsgListener notification and the init result run on the
	 * main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Monitor for connection-state changes and for stateListeners; the listeners list is guarded
	 * by this instead, so the two lists use different monitors.
	 */
	private final byte[] lock = new byte[0];

	/**
	 * Current connection state object. The constructor sets AutoConnector, and setCallback
	 * replaces it as an attempt starts, succeeds, fails or ends.
	 */
	private ConnectionCallback callback = null;

	// 当前连接的设备ip
	private String connectingIp = null;
	// 当前连接断开后需要自动连接的IP
	private String pendingIp = null;

	/** 外部接口监听 */
	private List<DeviceStateListener> stateListeners = new ArrayList<>();
	// 授权标识
	private boolean authorized= false;

	private DeviceManager() {
		setCallback(new AutoConnector());
	}

	/**
	 * 获取单例
	 *
	 * @return 存储器实例
	 */
	public static DeviceManager getInstance() {
		// Lazily creates the single instance with double-checked locking on the class object.
		if (instance == null) {
			synchronized (DeviceManager.class) {
				if (instance == null) {
					instance = new DeviceManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化存储器环境，并在后台线程中进行包名校验
	 *
	 * @param context         应用环境，用于获取系统服务
	 *                        （WiFi服务，电源服务，配置保存等）
	 * @param tclAppKey       包名校验使用的key
	 * @param initCallback    校验结果回调，在主线程执行
	 * @return 总是返回true
	 * @throws RuntimeException
	 *             当context为null时抛出
	 */
	public boolean init(final Context context, final String tclAppKey, final InitCallback initCallback) {
		// A null context is rejected before any lock or scanner is created.
		if (context == null) {
			throw new RuntimeException("context must not be null");
		}
		// 获取电源状态
		if (wakeLock == null) {
			// The locks are created once and kept across repeated init calls; release nulls them
			// so the next init builds new ones.
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// 避免CPU自动休眠
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TCLDeviceManager");
		}
		// 获取WiFi状态，防止掉线
		if (wifiLock == null) {
			WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(
					Context.WIFI_SERVICE);
			wifiLock = manager.createWifiLock(WifiManager.WIFI_MODE_FULL, "TCLDeviceManager");

		}
		// acquire is only called when the lock is not already held, so calling init twice keeps a
		// single hold instead of stacking two.
		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		if (!wifiLock.isHeld()) {
			wifiLock.acquire();
		}
		if (scanner == null) {
			scanner = new DeviceScanner();
		}
		MediaInfo phoneInfo = new MediaInfo();
		String name = null;
		// The title comes from the Bluetooth adapter name and falls back to Build.MODEL when there
		// is no adapter or the name is null.
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			name = btAdapter.getName();
		}
		if (name == null) {
			phoneInfo.title = Build.MODEL;
		} else {
			phoneInfo.title = name;
		}
		// No raw colon is left in the title; for example "My:Phone" becomes "My&#058Phone".
		phoneInfo.title = phoneInfo.title.replaceAll(":", "&#058");
		phoneInfo.url = "PHONE";// 告诉客户端是手机
		// iconUrl carries the telephony device ID, which becomes the first part of CmdCode160 once
		// a connection succeeds.
		phoneInfo.iconUrl = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		phoneInfo.legacyPath = "0";
		String vcode = DeviceUtil.getAppVersion(context);
		// A null or empty app version is stored as an empty string rather than null.
		if (TextUtils.isEmpty(vcode)) {
			vcode = "";
		}
		phoneInfo.version = vcode;
		phoneInfo.author = "255.255.255.255";
		phoneInfo.description = "192.168.43.255";
		phoneInfo.width = 6537;
		phoneInfo.height = 6537;

		this.config = phoneInfo;
		// The scanner must get this phone's info before any scan starts.
		scanner.setConfig(config);
		// init returns before the check finishes. On a first init, authorized keeps its initial
		// false until this thread assigns it, so scan and connect calls made right after init
		// return 1002 or are ignored.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 将key用"x"补齐到16个字符
				StringBuilder sb = new StringBuilder(tclAppKey);
				// Keys shorter than 16 characters are padded: a 3-character key gets 13 'x'
				// characters. Longer keys pass unchanged.
				if (tclAppKey.length() < 16) {
					int l = 16 - tclAppKey.length();
					for (int i = 0; i < l; i++) {
						sb.append("x");
					}
				}
				final String appKey = sb.toString();
				authorized = checkPackageName(context, appKey);

				// The result is posted to the main thread; with a null initCallback, the outcome
				// is only visible through isAuthorized.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (initCallback != null) {
							initCallback.onInitialized(authorized);
						}
					}
				});
			}
		}).start();

		return true;
	}

	//校验
	private boolean checkPackageName(Context context, String appKey) {
		// A stored true flag returns true without verifying again. Otherwise the signature check
		// decides, and only a success is persisted, so a failed check is retried on the next init.
		boolean authorized = true;
		//判断SharedPreferences内是否有保存结果，如果有，视为校验成功，直接返回
		SharedPreferences sharedPreferences = context.getSharedPreferences("checkPackageName_pref", Context.MODE_PRIVATE);
		//默认返回false
		boolean isPackageName = sharedPreferences.getBoolean("isPackageName", false);
		if (!isPackageName) {
			if (PackageChecker.verifySignature(context.getPackageName(),appKey)) {
				savePackageNameFlag(context);
			} else {
				authorized = false;
			}
		}
		return authorized;
	}

	// 保存成功标志
	private void savePackageNameFlag(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("checkPackageName_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isPackageName", true);
		// apply writes the flag asynchronously; the in-memory preference value is updated at once.
		editor.apply();
	}

	/**
	 * 判断包名校验结果*/
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * 注销存储器实例，释放环境，不会清理注册的MsgListener
	 */
	public void release() {
		// Only disconnects when the cached device at connectingIp reports itself connected.
		if (isConnecting()) {
			disconnect();
		}
		if (scanner != null) {
			scanner.stopScan();
			// A null scanner makes isReady false, so most public calls return their defaults until
			// init runs again.
			scanner = null;
		}
		// Drops any posted listener notifications that have not run yet.
		handler.removeCallbacksAndMessages(null);
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
			wakeLock = null;
		}
		if (wifiLock != null) {
			if (wifiLock.isHeld()) {
				wifiLock.release();
			}
			wifiLock = null;
		}
	}

	/**
	 * 返回当前缓存的设备数量
	 *
	 * @return 设备数量，-1表示未初始化或未授权
	 */
	public int getDeviceCount() {
		// Returns -1 both before init and while authorization is false or still pending.
		if (!isReady() || !getInstance().isAuthorized()) {
			return -1;
		}
		return scanner.getCount();
	}

	/**
	 * 开始扫描设备
	 *
	 * @param timeOut
	 *            扫描持续毫秒数
	 * @return 1表示成功，1001表示未初始化，1002表示包名无权限，1003表示扫描未能启动
	 */
	public int startSearch(int timeOut) {
		if (!isReady()) {
			return 1001;
		}
		if (!getInstance().isAuthorized()) {
			return 1002;// 包名无权限
		}
		// Each scanner event is posted to the main thread and forwarded under another name.
		// onAttach calls onConnecting, which reaches MsgListener.onAttach. onDetach calls
		// onConnected, which reaches onDetach. onUpdate goes to notifyRejected and then onUpdate.
		// onResume goes to notifyUnpaired and then onResume.
		boolean isOk = scanner.startScan(timeOut, new DeviceScanner.ScanCallback() {
			@Override
			public void onAttach(final Device device) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onConnecting(device);
					}
				});
			}

			@Override
			public void onDetach(final Device device) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						onConnected(device);
					}
				});
			}

			@Override
			public void onUpdate(final Device device) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyRejected(device);
					}
				});
			}

			@Override
			public void onResume(final Device device) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyUnpaired(device);
					}
				});
			}
		});
		// The scanner refused to start, for example because of its own state; no callback is kept
		// in that case.
		if (!isOk) {
			return 1003;
		}
		return 1;
	}

	/**
	 * 手动停止设备扫描
	 */
	public void stopSearch() {
		if (!isReady()) {
			return;
		}
		if (scanner != null) {
			scanner.stopScan();
		}
	}

	/**
	 * 返回缓存的设备列表
	 *
	 * @return 设备列表，list不会为null
	 */
	public List<ClientInfo> getDeviceList() {
		List<ClientInfo> result;
		if (!isReady()) {
			result = new ArrayList<>();
		} else {
			result = new ArrayList<>();
			// 将设备列表中获取到ClientInfo拷贝到返回数据中
			for (Device device : scanner.getDevices().values()) {
				ClientInfo deviceInfo = device.getInfo();
				// 状态非0的设备排在前面
				if (device.getState() != 0) {
					result.add(0, deviceInfo);
				} else {
					result.add(deviceInfo);
				}
			}
		}
		return result;
	}

	/**
	 * 注册消息监听器，监听生命周期消息<br/>
	 * 这里的消息是ClientInfo对象
	 *
	 * @param msgListener
	 *            监听器对象，null或重复对象不会添加
	 */
	public synchronized void addListener(MsgListener msgListener) {
		if (msgListener != null) {
			boolean repeat = false;
			int size = listeners.size();
			for (int i = 0; i < size; i++) {
				// Duplicates are detected with equals, not identity.
				if (msgListener.equals(listeners.get(i))) {
					repeat = true;
					break;
				}
			}
			if (!repeat) {
				listeners.add(msgListener);
			}
		}
	}

	/**
	 * 注销消息监听器
	 *
	 * @param msgListener
	 *            监听器对象，null或不存在的对象会被忽略
	 */
	public synchronized void removeListener(MsgListener msgListener) {
		if (msgListener != null) {
			// Removes the first element equal to msgListener; absent objects leave the list
			// unchanged.
			listeners.remove(msgListener);
		}
	}

	// 以下是一些对Device生命周期改变的回调定义，内部使用时调用

	@Override
	protected void onConnecting(Device device) {
		MsgListener[] array;
		synchronized (this) {
			// The snapshot is copied under this, the same monitor as addListener and
			// removeListener. Listeners can then add or remove themselves during the callback
			// without a ConcurrentModificationException, and no monitor is held while they run.
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onAttach(device.getInfo());
		}
	}

	/**
	 * Reports through each MsgListener's onDetach, using the same snapshot approach.
	 */
	@Override
	protected void onConnected(Device device) {
		MsgListener[] array;
		synchronized (this) {
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onDetach(device.getInfo());
		}
	}

	/**
	 * Reports through onOpen; it is posted after a successful connection.
	 */
	@Override
	protected void onDisconnecting(Device device) {
		MsgListener[] array;
		synchronized (this) {
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onOpen(device.getInfo());
		}
	}

	/**
	 * Reports through onClose after a connection ends.
	 */
	@Override
	protected void onDisconnected(Device device) {
		MsgListener[] array;
		synchronized (this) {
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onClose(device.getInfo());
		}
	}

	/**
	 * Reports through onFailure with the mapped error code and cause text.
	 */
	@Override
	protected void onError(Device device, int errorCode, String cause) {
		MsgListener[] array;
		synchronized (this) {
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onFailure(device.getInfo(), errorCode, cause);
		}
	}

	/**
	 * 通知注册的监听器设备已更新
	 *
	 * @param device
	 *            设备
	 */
	private void notifyRejected(Device device) {
		MsgListener[] array;
		synchronized (this) {
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onUpdate(device.getInfo());
		}
	}

	/**
	 * 通知注册的监听器设备开始连接
	 * @param device 设备
	 */
	private void notifyPaired(Device device) {
		MsgListener[] array;
		synchronized (this) {
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onPause(device.getInfo());
		}
	}

	/**
	 * 通知注册的监听器设备已恢复
	 * @param device 设备
	 */
	private void notifyUnpaired(Device device) {
		MsgListener[] array;
		synchronized (this) {
			array = listeners.toArray(new MsgListener[listeners.size()]);
		}
		for (MsgListener l : array) {
			l.onResume(device.getInfo());
		}
	}

	/**
	 * 将设备交给当前的连接回调处理（未连接时发起连接）<br/>
	 * 未初始化或未授权时忽略
	 * @param client
	 *            设备信息
	 */
	public void sendMessage(ClientInfo client) {
		// Delegates to the current state under lock. AutoConnector starts a connect,
		// DisconnectListener ignores the call, and IpChangeListener reconnects only when the IP
		// differs. The call also happens from onDisconnected while lock is already held, which
		// works because Java monitors are reentrant.
		synchronized (lock) {
			if (isReady() && getInstance().isAuthorized()) {
				callback.onConnect(client);
			}
		}
	}

	/**
	 * 断开当前连接的设备
	 */
	public void disconnect() {
		// The effect depends on the state: it does nothing in AutoConnector, clears connectingIp
		// and aborts the attempt in DisconnectListener and disconnects the device in
		// IpChangeListener.
		callback.onReset();
	}

	/**
	 * 设置当前连接状态对应的回调
	 *
	 * @param callback
	 */
	private void setCallback(ConnectionCallback callback) {
		this.callback = callback;
	}

	/**
	 * 返回当前连接的设备
	 * @return 未初始化或不存在连接则为null,否则返回设备信息
	 */
	public ClientInfo getCurrentDevice() {
		// Returns null for a null or empty connectingIp and when the scanner no longer caches that
		// IP.
		if(!isReady() || connectingIp == null || "".equals(connectingIp)){
			return null;
		}
		Device device = scanner.getDevice(connectingIp);
		return  device == null?null:device.getInfo();
	}

	/**
	 * 返回当前是否存在连接
	 * @return 未初始化或不存在连接返回false，否则返回true
	 */
	public boolean isConnecting() {
		// Returns true only when a cached device exists at connectingIp and that device reports
		// isConnected.
		if (isReady() && connectingIp != null) {
			Device device = scanner.getDevice(connectingIp);
			if (device != null) {
				return device.isConnected();
			}
		}
		return false;
	}

	/**
	 * 传入一个新生成的设备信息，返回缓存中所对应的相同设备<br/>
	 * 公开使用时需要处理返回值为null的情况，建议调用{@link #checkDevice(ClientInfo)}方法检测
	 * @param info
	 *            新生成的实例
	 * @return 缓存中对应的设备，未初始化时返回null
	 */
	public ClientInfo resolveDevice(ClientInfo info) {
		if (!isReady()) {
			return null;
		}

		return this.scanner.findDevice(info);
	}

	/**
	 * 检测传入的对象是否还存在
	 * @param info
	 *            待检测对象
	 * @return 如果缓存中存在，返回true，否则返回false
	 */
	public boolean checkDevice(ClientInfo info) {
		if (!isReady()) {
			return false;
		}

		return this.scanner.contains(info);
	}

	/**
	 * 返回存储器是否已初始化
	 * @return true表示已经初始化，false表示未初始化
	 */
	private boolean isReady() {
		// Ready means init has set config and release has not cleared the scanner; authorization
		// is checked separately.
		if (config == null || scanner == null) {
			return false;
		}
		return true;
	}

	/**
	 * 通知外部监听器设备已连接
	 * @param device
	 */
	private void dispatchConnected(Device device) {
		// Called inside the device callbacks' synchronized (lock) blocks, so the re-lock here does
		// not block. The state listeners then run on that callback thread while lock is still
		// held, not on the main thread.
		DeviceStateListener[] array = null;
		synchronized (lock) {
			int size = stateListeners.size();
			if (size > 0) {
				array = new DeviceStateListener[size];
				stateListeners.toArray(array);
			}
		}
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				array[i].onDeviceConnected(device);
			}
		}
	}

	/**
	 * Same snapshot-and-dispatch scheme as dispatchConnected, reporting onDeviceDisconnected.
	 */
	private void dispatchDisconnected(Device device) {
		DeviceStateListener[] array = null;
		synchronized (lock) {
			int size = stateListeners.size();
			if (size > 0) {
				array = new DeviceStateListener[size];
				stateListeners.toArray(array);
			}
		}
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				array[i].onDeviceDisconnected(device);
			}
		}
	}

	/**
	 * 添加连接状态监听器，监听Device的连接与断开状态<br/>
	 * @param listener 监听器接口
	 */
	public void addStateListener(DeviceStateListener listener) {
		// 当已经有连接的设备时，直接将连接状态触发
		if (scanner != null && connectingIp != null) {
			// The device currently stored at connectingIp is reported to the new listener at once,
			// before it is registered, so it does not miss an existing connection.
			Device device = scanner.getDevice(connectingIp);
			if (device != null) {
				listener.onDeviceConnected(device);
			}
		}
		synchronized (lock) {
			// A listener already in the list is not added twice; contains compares with equals.
			if (!stateListeners.contains(listener)) {
				stateListeners.add(listener);
			}
		}
	}

	public void removeStateListener(DeviceStateListener listener) {
		synchronized (lock) {
			stateListeners.remove(listener);
		}
	}

	// 以下是不同连接状态下的回调实现

	class AutoConnector implements ConnectionCallback {
		/**
		 * A request in this state always uses a 10-second timeout.
		 */
		@Override
		public void onConnect(ClientInfo client) {
			this.connect(client, 10000);
		}

		/**
		 * No connection or attempt exists in this state, so there is nothing to reset.
		 */
		@Override
		public void onReset() {

		}

		/**
		 * 连接设备
		 *
		 * @param client
		 * @param timeOut
		 *            连接等待时间，小于0自动设置为10秒
		 */
		public void connect(ClientInfo client, int timeOut) {
			if (client == null) {
				return;
			}

			// Only negative values are replaced by 10000; zero passes through to device.connect
			// unchanged.
			if (timeOut < 0) {
				timeOut = 10000;
			}
			final String ip = client.getIp();
			// An IP not cached by the scanner makes the call do nothing, and the state stays
			// AutoConnector.
			final Device device = scanner.getDevice(ip);

			if (device != null) {
				connectingIp = ip;

				// The state switches before connecting, so further sendMessage calls are ignored
				// and disconnect aborts this attempt.
				setCallback(new DisconnectListener(device));
				// The callback is registered before device.connect(timeOut), so an outcome
				// reported during that call still reaches it.
				device.setConnectCallback(new Device.ConnectCallback() {
					@Override
					public void onConnectFailed(final int errorCode, Exception e) {
						// A failed attempt clears connectingIp and returns to AutoConnector so a
						// new request can start.
						synchronized (lock) {
							connectingIp = null;
							setCallback(new AutoConnector());
							final String cause = e == null ? "未知错误" : e.getMessage();
							final int text;
							// Codes 2, 3 and 4 pass through and anything else becomes 1; for
							// example, errorCode 7 is reported as 1. A null exception gives the
							// fixed fallback cause text.
							if (2 == errorCode) {
								text = 2;
							} else if (3 == errorCode) {
								text = 3;
							} else if (4 == errorCode) {
								text = 4;
							} else {
								text = 1;
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									onError(device, text, cause);
								}
							});
						}
					}

					@Override
					public void onConnected() {
						synchronized (lock) {
							// The first message on a new connection is CmdCode160, carrying this
							// phone's device ID and title from config.
							CmdCode160 cmd = new CmdCode160();
							cmd.firstPart = config.iconUrl;// 设备标识（IMEI）
							cmd.secondPart = config.title;// 蓝牙设备名称或机型

							device.send(cmd);

							// Once connected, later requests for another IP disconnect first and
							// reconnect through pendingIp.
							setCallback(new IpChangeListener(device));
							// 通知外部接口设备已连接
							dispatchConnected(device);

							// Listeners learn of the success through onDisconnecting, which calls
							// MsgListener.onOpen.
							handler.post(new Runnable() {
								@Override
								public void run() {
									onDisconnecting(device);
								}
							});

						}
					}

					@Override
					public void onDisconnected() {
						synchronized (lock) {
							// Any end of the connection returns to AutoConnector before state
							// listeners and MsgListeners are told.
							connectingIp = null;
							setCallback(new AutoConnector());
							dispatchDisconnected(device);
							handler.post(new Runnable() {
								@Override
								public void run() {
									DeviceManager.this.onDisconnected(device);
								}
							});
							// 开始回连
							if (pendingIp != null && scanner != null) {
								Device dev = scanner.getDevice(pendingIp);
								if (dev != null) {
									sendMessage(dev.getInfo());
									pendingIp = null;
								}
							}
						}
					}
				});
				device.connect(timeOut);
				// notifyPaired reports through MsgListener.onPause after the connect call is
				// issued.
				handler.post(new Runnable() {
					@Override
					public void run() {
						notifyPaired(device);
					}
				});
			}
		}
	}

	/**
	 * State while an attempt is in progress: new requests are ignored and a reset aborts the
	 * attempt.
	 */
	class DisconnectListener implements ConnectionCallback {

		private Device device;

		DisconnectListener(Device device) {
			this.device = device;
		}

		@Override
		public void onConnect(ClientInfo client) {
		}

		@Override
		public void onReset() {
			// connectingIp is cleared before disconnecting, so getCurrentDevice and isConnecting
			// drop the device right away.
			connectingIp = null;
			device.disconnect();
		}
	}

	/**
	 * State while connected. A request for the same IP is ignored. A different IP is stored in
	 * pendingIp and the current device is disconnected, and the reconnect then happens in
	 * onDisconnected.
	 */
	class IpChangeListener implements ConnectionCallback {
		private Device device;

		IpChangeListener(Device device) {
			this.device = device;
		}

		@Override
		public void onConnect(ClientInfo client) {
			String newIp = client.getIp();
			// IP和原来不同时，断开连接
			if (!device.getIp().equals(newIp)) {
				pendingIp = newIp;

				onReset();
			}
		}

		@Override
		public void onReset() {
			device.disconnect();
		}
	}

	/**
	 * Each connection state implements both operations: onConnect for a sendMessage request and
	 * onReset for disconnect.
	 */
	interface ConnectionCallback {
		void onConnect(ClientInfo client);

		void onReset();
	}
}
