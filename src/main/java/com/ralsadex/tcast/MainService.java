/*
 * Runs as a bound background service that keeps a TV connection going. It registers a network
 * receiver and a call-state listener, serves the device filesystem through a local
 * SimpleWebServer, and wires the DeviceManager singleton to a set of state listeners. Device
 * discovery callbacks feed the handler, which delays connect-by-IP requests and posts disconnect
 * broadcasts. Once a device opens, its details are written to ConnectInfoStore,
 * DeviceFunctionConfig and PersonalPrefs. Network changes call startScan or stopScan, which start
 * or stop the web server and re-init or disconnect the manager, and clients reach the same two
 * calls through ServiceBinder.
 */
package com.ralsadex.tcast;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import unnamed.IService;
import unnamed.NotificationHelper;
import unnamed.ApListener;
import unnamed.AppListener;
import unnamed.AppManager;
import unnamed.BiReports;
import unnamed.ClientInfo;
import unnamed.CommandController;
import unnamed.ConnectInfoStore;
import unnamed.DeviceFunctionConfig;
import unnamed.ConnectInfo;
import unnamed.DeviceManager;
import unnamed.EmptyMsgListener;
import unnamed.HandShakeManager;
import unnamed.HotspotUtils;
import fi.iki.elonen.SimpleWebServer;
import unnamed.InitCallback;
import unnamed.JsonUtils;
import unnamed.MacAddressStore;
import unnamed.MsgClient;
import unnamed.MsgListener;
import unnamed.NetworkHelper;
import unnamed.PersonalPrefs;
import unnamed.PlayerInfoReporter;
import unnamed.SessionManager;
import unnamed.ShotController;
import unnamed.StatusReporter;
import unnamed.TLog;
import unnamed.WifiListener;

public class MainService extends Service {

	/**
	 * Static, so it is shared by all instances: 0 when Wi-Fi is connected and 1 when only the
	 * hotspot is open. The receiver also passes it as the startScan type.
	 */
	private static int networkType = 0;
	private ConnectInfoStore connectInfo = new ConnectInfoStore(this);
	private NetworkStateReceiver networkReceiver = new NetworkStateReceiver();
	private Context serviceContext = this;
	private boolean started = false;
	private boolean stopping = false;
	private DeviceManager deviceManager;
	private MacAddressStore saveUtil;
	private SimpleWebServer httpServer;
	/**
	 * Base URL of the local web server. onCreate and startScan rebuild it, and stopScan clears it
	 * to an empty string.
	 */
	public static String httpLink;
	private PlayerInfoReporter connectListener;
	private CommandController deviceStateListener;
	private WifiListener wifiListener;
	private ApListener apListener;
	private AppListener appListener;
	private ShotController screenListener;
	private StatusReporter callStateReporter;
	private SessionManager mediaListener;
	private MsgListener deviceListener;
	private AppManager dlnaListener;
	/**
	 * Static so that sendMessage can reach it without an instance. initDeviceManager creates it
	 * and releaseDeviceManager sets it back to null.
	 */
	private static MsgClient msgClient;
	private HandShakeManager muteHelper;
	/**
	 * Last x and y parsed from a move message, with x at index 0.
	 */
	private float[] coordinates = new float[2];
	private static int tvVolume = 0;

	private static String clientType = "";
	private String[] clientTvAppVersion = new String[2];
	private int lastMediaId = -1;
	private int mediaRotation = -1;
	private int rotation = -1;
	private float scale = -1;
	/**
	 * Receives coded messages from msgClient. Only the codes below change state; every other code
	 * is ignored.
	 */
	private MsgClient.OnMsgReceiveListener msgListener = new MsgClient.OnMsgReceiveListener() {
		@Override
		public void onMessage(int code, String message) {
			switch (code) {
			case 130: // volume sync
				tvVolume = Integer.valueOf(message);
				Log.i("RC_Main", "tvVolume>>>>>>>>> media" + tvVolume);
				break;

			case 184: // volume changed
				Log.i("RC_Main", "tvVolume>>>>>>>>>" + tvVolume);
				break;

			case 180: // picture rotation
				rotation = Integer.valueOf(message);
				Log.i("ConnectActivity", "IpMessageConst.MEDIA_PICTURE_ROTATE>>>" + rotation);
				break;
				
			case 181:
			    mediaRotation = Integer.valueOf(message);
                Log.i("ConnectActivity", "IpMessageConst.MEDIA_PICTURE_ROTATE>>>" + mediaRotation);
			    break;
				
			case 237: // move, "x>>y"
				Log.i("zyd2", "move>>>>>>>>>"+message);
				// For "12.5>>30", split gives ["12.5", "30"], so coordinates become 12.5 and 30. A
				// message without ">>" yields a single element, and reading m[1] throws
				// ArrayIndexOutOfBoundsException.
				String [] m=message.split(">>");
				coordinates[0] = Float.parseFloat(m[0]);
				coordinates[1] = Float.parseFloat(m[1]);
				Log.i("zyd2", "move>>>>>>>>>mCoordinal[0]="+coordinates[0]+" ,mCoordinal[1]="+coordinates[1]);
				break;

			default:
				break;
			}
		}

		@Override
		public void onDisconnect() {
			// The disconnect is posted to the handler as what 0, so the broadcast and the reset
			// run on the handler's looper rather than on the callback thread.
			handler.sendEmptyMessage(0);

		}
	};
	private boolean muted = false;
	private boolean canScheduleIp = true;
	/**
	 * Reports call state to the TV only while the manager is connecting and the device flag is
	 * supported. muted records whether a ringing call was reported, so that a hang-up is reported
	 * only in that case.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				Log.i("ConnectActivity", "响铃:来电号码" + incomingNumber);
				// Cleared first so that an unreported ring does not keep an earlier true value,
				// which would report a later hang-up.
				muted = false;
				if (DeviceManager.getInstance().isConnecting()
						&& DeviceFunctionConfig.isSupportDeviceFlag()
						&& PersonalPrefs.getBooleanOr("com_ralsadex_global_nScreen_mute_mode", true)) {
					muted = true;
					callStateReporter.reportStatus(1,Build.MODEL);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.i("ConnectActivity", "接听:" + incomingNumber);
				if (DeviceManager.getInstance().isConnecting()
						&& DeviceFunctionConfig.isSupportDeviceFlag()
						&& PersonalPrefs.getBooleanOr("com_ralsadex_global_nScreen_mute_mode", true)) {
					// Pick-up is reported without changing muted. A call that never rang therefore
					// reports 2, and its hang-up reports nothing.
					callStateReporter.reportStatus(2,Build.MODEL);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				Log.i("ConnectActivity", "挂断:" + incomingNumber);
				if (DeviceManager.getInstance().isConnecting()
						&& DeviceFunctionConfig.isSupportDeviceFlag() && muted) {
					muted = false;
					callStateReporter.reportStatus(0,Build.MODEL);
				}
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	/**
	 * Second stage of scheduleReconnect, run 7000 ms later. It does nothing once
	 * releaseDeviceManager has cleared deviceManager.
	 */
	private Runnable reconnectTask = new Runnable() {

		@Override
		public void run() {
			if (deviceManager != null) {
				deviceManager.startSearch(8);
			}
		}
	};
	
	/**
	 * Created on the thread that constructs the service, so its messages and posted runnables run
	 * on that thread's looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			Intent disconnectIntent = null;
			switch (msg.what) {

			// The broadcast is sent 1500 ms later, not at once.
			case 10://手动搜索结束
				sendBroadcastDelayed(new Intent("MANUAL_DEVICE_SEARCH_FINISH"), 1500);
				break;
			
			// Delayed connect request posted by scheduleDeviceConnect. Reopening the flag here
			// lets the next attach schedule a new request.
			case 11:
				canScheduleIp = true;
				Bundle bundle = msg.getData();
				String ip = bundle.getString("device_ip");
				connectDeviceByIp(ip);
				break;

			// What 0 comes from msgClient.onDisconnect and broadcasts at once. What 3 comes from
			// stopScan and waits 1500 ms before broadcasting.
			case 0:
				disconnectIntent  = new Intent("TCLDevDisconnect");
				sendBroadcastDelayed(disconnectIntent, 0);
				DeviceFunctionConfig.resetState(MainService.this);
				break;
				
			case 3:
				disconnectIntent  = new Intent("TCLDevDisconnect");
				sendBroadcastDelayed(disconnectIntent, 1500);
				DeviceFunctionConfig.resetState(MainService.this);
				Log.i("ConnectActivity", "DLNA_DEVICE_DISCONNECT");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, and all of them delegate to this service instance.
		return new ServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("ConnectActivity", "onCreate>>>" + Thread.currentThread().toString());
		Log.i("ConnectActivity", "MainService onCreate()");

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
		// Call state is watched for the whole life of the service; onDestroy switches it to
		// LISTEN_NONE.
		telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Receivers are registered before the network checks below, so any later change reaches
		// networkReceiver.
		this.initReceivers();
		this.resetFlags();

		// If neither condition holds, networkType keeps its previous static value.
		if (NetworkHelper.isNetworkConnected(getApplicationContext())) {
			networkType = 0;// wifi
		} else if (HotspotUtils.isWifiApOpen(getApplicationContext())) {
			networkType = 1;// ap
		}

		// The filesystem root, which the web server serves.
		File file = new File("/").getAbsoluteFile();

		if (NetworkHelper.isNetworkConnected(getApplicationContext())
				|| HotspotUtils.isWifiApOpen(getApplicationContext())) {
			// The server starts on a new thread, and httpLink is set below without waiting for it.
			// If the start fails, only the stack trace is printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Log.i("ConnectActivity", "wifi is ok,start httpServer");
					try {
						MainService.this.httpServer = new SimpleWebServer(null, 7983, file, false);
						MainService.this.httpServer.start();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

			String ip = "";
			// Wi-Fi takes precedence. Otherwise only the hotspot is open, and the fixed
			// hotspot-side address is used.
			if (NetworkHelper.isNetworkConnected(getApplicationContext())) {
				ip = getLocalIp();
			} else {
				ip = "192.168.43.1";
			}
			httpLink = "http://" + ip + ":7983";
			Log.i("ConnectActivity", "onCreate:link is :" + httpLink);

		}

		// Runs whether or not the network is up. Inside, init is skipped when offline, but the
		// listeners are still attached.
		initDeviceManager();
		saveUtil = new MacAddressStore(serviceContext);
		Log.i("ConnectActivity", "MainService onCreate()  end");
	}
	
	/**
	 * Delays connect requests. The first call sets canScheduleIp to false and posts what 11 with
	 * the IP after 2000 ms. A call made while that message is pending removes it and posts nothing
	 * new, and the flag stays false until scheduleReconnect or a delivered what 11 reopens it.
	 * Example: two attaches 500 ms apart leave no connect pending.
	 */
	private void scheduleDeviceConnect(String ip) {
		if (canScheduleIp) {
			canScheduleIp = false;
			Message msg = handler.obtainMessage(11);
			Bundle bundle = new Bundle();
			bundle.putString("device_ip", ip);
			msg.setData(bundle);
			handler.sendMessageDelayed(msg, 2000);
		} else {
			handler.removeMessages(11);
		}
	}
	/**
	 * Gets the singleton and initializes it only when Wi-Fi or the hotspot is up. It then attaches
	 * the device listener and each reporter as state listeners.
	 */
	private void initDeviceManager() {
		deviceManager = DeviceManager.getInstance();
		if(NetworkHelper.isNetworkConnected(this) || HotspotUtils.isWifiApOpen(this)){
			deviceManager.init(getApplicationContext(), "YOUR_APP_KEY", new InitCallback() {
				
				@Override
				public void onInitialized(boolean result) {
					// The init result is ignored; the search starts either way.
					scheduleReconnect();
				}
			});
		}
		// Device lifecycle callbacks. onAttach feeds the delayed connect, onOpen stores the device
		// details and starts the handshake, and onClose may restart the search.
		deviceListener = new EmptyMsgListener() {
			@Override
			public void onPause(ClientInfo client) {
				// Stored in connectInfo so that onResume can later match the device by IP.
				saveDevice(client.getName(), client.getIp(), client.getDeviceType());
			}

			@Override
			public void onResume(ClientInfo client) {
				// Resends to the paused device only when nothing is connecting and its IP equals
				// the one saved in onPause.
				if (!deviceManager.isConnecting()) {
					String deviceIp = connectInfo.getDeviceIp();
					if (client.getIp().equals(deviceIp)) {
						deviceManager.sendMessage(client);
					}
				}
			}
			@Override
			public void onAttach(ClientInfo client) {
				TLog.getSecondary().info("onFindDevice");
				scheduleDeviceConnect(client.getIp());
			}
			@Override
			public void onDetach(ClientInfo client) {
				TLog.getSecondary().info("onLostDevice");
			}
			@Override
			public void onOpen(ClientInfo client) {
				TLog.getSecondary().info("onDeviceConnected");
				storeDeviceInfo(client);
				Intent connectIntent = new Intent("TCLDevConnect");
				sendBroadcastDelayed(connectIntent,0);
				String protocolVersion = client.getProtocolVersion();
				int protocolVersionInt;
				try {
					// A version of "5" gives 5 and takes the handshake path. "6" or higher calls
					// handleDeviceInfo directly. A non-numeric version becomes -1 and also takes
					// the handshake path.
					protocolVersionInt = Integer.parseInt(protocolVersion);
				} catch (Exception e) {
					protocolVersionInt = -1;
					Log.i("ConnectActivity", e.toString());
				}
				if (protocolVersionInt < 6) {
					// Added as a state listener only once, on first need, and reused after that.
					if (muteHelper == null) {
						muteHelper = HandShakeManager.getInstance();
						deviceManager.addStateListener(muteHelper);
					}
					BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
					// The Bluetooth adapter name is the preferred label. Build.MODEL is used when
					// there is no adapter or the name is null.
					String device_name = defaultAdapter != null ? defaultAdapter.getName() : null;
					if(device_name==null){
						device_name = Build.MODEL;
					}
					// Colons are replaced with a numeric character reference, so the name sent
					// contains no literal colon.
					device_name = device_name.replaceAll(":", "&#058");
					muteHelper.start(new HandShakeManager.MessageListener() {
						@Override
						public void onReceived(ClientInfo client) {
							handleDeviceInfo(client);							
						}
					},device_name);
					
				} else {
					handleDeviceInfo(client);
				}
			}
			
			@Override
			public void onClose(ClientInfo client) {
				TLog.getSecondary().info("onDeviceDisConnect");
				// A close starts a new search only when the device count falls outside 0 to 2.
				checkDeviceState();
			}

		};
		deviceManager.addListener(deviceListener);
		msgClient = new MsgClient();
		connectListener = PlayerInfoReporter.getInstance();
		deviceStateListener = CommandController.getInstance();
		wifiListener = WifiListener.getInstance();
		apListener = ApListener.getInstance();
		appListener = AppListener.getInstance();
		screenListener = ShotController.getInstance();
		callStateReporter = StatusReporter.getInstance();
		mediaListener = SessionManager.getInstance();
		dlnaListener = AppManager.getInstance();

		deviceManager.addStateListener(msgClient);
		msgClient.setOnMSGReceiveListener(msgListener);
		deviceManager.addStateListener(connectListener);
		deviceManager.addStateListener(deviceStateListener);
		deviceManager.addStateListener(wifiListener);
		deviceManager.addStateListener(apListener);
		deviceManager.addStateListener(appListener);
		deviceManager.addStateListener(screenListener);
		deviceManager.addStateListener(callStateReporter);
		deviceManager.addStateListener(mediaListener);
		deviceManager.addStateListener(dlnaListener);
	}
	
	private void checkDeviceState() {
		// Example: a count of 3 or -1 schedules a reconnect, while 0, 1 or 2 do nothing.
		int state = deviceManager.getDeviceCount();
		if (state < 0 || state > 2) {
			scheduleReconnect();
		}		
	}
	
	/**
	 * Two-stage search: startSearch(2) runs now, and startSearch(8) runs through reconnectTask
	 * 7000 ms later. Reopening canScheduleIp lets a device found by this search be scheduled for
	 * connection.
	 */
	private void scheduleReconnect() {
		canScheduleIp = true;
		deviceManager.startSearch(2);
		handler.postDelayed(reconnectTask, 7000);	
	}

	private void storeDeviceInfo(ClientInfo client) {
		ConnectInfo deviceInfo = new ConnectInfo();
		deviceInfo.setIp(client.getIp());
		deviceInfo.setDeviceType(client.getDeviceType());
		deviceInfo.setFunctionCode(client.getFunctionCode());
		deviceInfo.setDeviceName(client.getName());
		deviceInfo.setVersion(client.getProtocolVersion());
		// The MAC is left null here. handleDeviceInfo stores the client's MAC values later through
		// saveClientMac.
		deviceInfo.setMac(null);
		saveConnectInfo(deviceInfo);
	}
	
	/**
	 * Runs after the handshake, or directly for newer protocols. It records the MACs, client type,
	 * app version code and name, the last device and the current SSID.
	 */
	private void handleDeviceInfo(ClientInfo client) {
		BiReports.reportConnected();
		saveClientMac(client.getMac(), client.getBluetoothMac());
		clientType = client.getClientType();
		clientTvAppVersion[0] = client.getAppVersionCode();
		clientTvAppVersion[1] = client.getAppVersionName();
		// Fetched before saveClientType runs. The broadcast goes out when no previous type is
		// returned or when it differs from the new one.
		String lastClientType = DeviceFunctionConfig.getClientType(this);
		saveClientType(clientType);
		// Wraps the field array, with the version code at index 0 and the version name at index 1.
		List<String> clientVersions = Arrays.asList(clientTvAppVersion);
		saveAppVersions(clientVersions);
		if (lastClientType == null || !lastClientType.equals(clientType)) {
			Intent intent = new Intent("different_clienttype");
			intent.putExtra("clienttype", clientType);
			sendBroadcast(intent);
		}
		saveLastDevice(client);
		saveLastSsid(NetworkHelper.getWifiDetail(getApplicationContext()).getSsid());
	}

	private void saveLastSsid(String ssid) {
		PersonalPrefs.putString("lastConnectedSSId", ssid);
	}

	private void saveLastDevice(ClientInfo clientInfo) {
		String json = JsonUtils.toJson(clientInfo);
		PersonalPrefs.init(getApplicationContext());
		PersonalPrefs.putString("lastConnectedDeviceJson", json);
	}

	@Override
	public void onDestroy() {
		Log.i("ConnectActivity", "MainService onDestroy");
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
		// Stops the call-state listening that onCreate started.
		telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (httpServer != null) {
			httpServer.stop();
		}
		if (networkReceiver != null) {
			// networkReceiver is set in its initializer and never reassigned, so this always
			// unregisters it.
			unregisterReceiver(networkReceiver);
		}
		releaseDeviceManager();
		super.onDestroy();
	}

	private void releaseDeviceManager() {
		// Pending reconnect and connect-by-IP work is cancelled first, so none of it starts while
		// the manager is being released.
		handler.removeCallbacks(reconnectTask);
		handler.removeMessages(11);
		if (deviceManager != null) {
			if (deviceListener != null) {
				deviceManager.removeListener(deviceListener);
				deviceListener = null;
			}
			if (msgClient != null) {
				deviceManager.removeStateListener(msgClient);
				msgClient = null;
			}
			if (connectListener != null) {
				deviceManager.removeStateListener(connectListener);
				connectListener = null;
			}
			if (deviceStateListener != null) {
				deviceManager.removeStateListener(deviceStateListener);
				deviceStateListener = null;
			}
			if (wifiListener != null) {
				deviceManager.removeStateListener(wifiListener);
				wifiListener = null;
			}
			if (apListener != null) {
				deviceManager.removeStateListener(apListener);
				apListener = null;
			}
			if (screenListener != null) {
				deviceManager.removeStateListener(screenListener);
				screenListener = null;
			}
			if (callStateReporter != null) {
				deviceManager.removeStateListener(callStateReporter);
				callStateReporter = null;
			}
			if (mediaListener != null) {
				deviceManager.removeStateListener(mediaListener);
				mediaListener = null;
			}
			if (dlnaListener != null) {
				deviceManager.removeStateListener(dlnaListener);
				dlnaListener = null;
			}
			// After release the field is null. startScan, connectDeviceByIp and reconnectTask all
			// check for that.
			deviceManager.release();
			deviceManager = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On API 26 and higher, the service runs in the foreground with notification id 1.
			startForeground(1, new NotificationHelper(this).buildForegroundNotification());
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void connectDeviceByIp(String ip) {
		if (deviceManager != null) {
			ClientInfo targetInfo = new ClientInfo();
			targetInfo.setIp(ip);
			// The IP-only ClientInfo is looked up in the manager, and an unknown IP returns
			// without doing anything.
			ClientInfo clientInfo = deviceManager.resolveDevice(targetInfo);
			if (clientInfo == null) {
				return;
			}
			// Skipped when the device is already connected or another connection is in progress.
			if (!clientInfo.isConnected() && !deviceManager.isConnecting()) {
				deviceManager.sendMessage(clientInfo);
			}
		}
	}

	public void saveDevice(String name, String ip, int deviceType) {
		connectInfo.setDeviceName(name);
		connectInfo.setDeviceIp(ip);
		connectInfo.setDeviceType(deviceType);
	}

	private void saveClientMac(String wifiMac, String bluetoothMac) {
		if (null != saveUtil) {
			// Only the Wi-Fi MAC goes to MacAddressStore. The Bluetooth MAC goes to connectInfo
			// even when saveUtil is null.
			saveUtil.saveMacAddress(wifiMac);
		} else {
			Log.i("ConnectActivity", "saveUtil should not be null!");
		}
		connectInfo.setBluetoothMac(bluetoothMac);
	}

	private void registerWifiReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Connectivity changes and hotspot state changes both reach NetworkStateReceiver, which
		// onDestroy unregisters.
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
		intentFilter.addCategory("android.intent.category.DEFAULT");
		registerReceiver(networkReceiver, intentFilter);
		Log.i("ConnectActivity", "registerWiFiStateReceiver");
	}

	/**
	 * If the server is running, it is stopped and httpLink is cleared. The method then resets the
	 * function config, queues the delayed disconnect broadcast as what 3, clears the saved device
	 * name, and finally disconnects and stops searching.
	 */
	public void stopScan() {
		if (httpServer != null) {
			Log.i("ConnectActivity", "br: stop httpServer");
			httpServer.stop();
			httpServer = null;
			httpLink = "";
			Log.i("ConnectActivity", "stopDeviceScan-br:link is :" + httpLink);
		}
		DeviceFunctionConfig.resetState(serviceContext);
		handler.sendEmptyMessage(3);
		// A fresh ConnectInfoStore is used here, not the connectInfo field.
		ConnectInfoStore connectinfo = new ConnectInfoStore(this);
		connectinfo.setDeviceName("");
		Log.i("ConnectActivity", "Main_service_Connectifyinfo:" + connectinfo.getDeviceName());
		if (deviceManager != null) {
			deviceManager.disconnect();
			deviceManager.stopSearch();
		}

	}

	/**
	 * Type 0 builds the link from the Wi-Fi address, and any other type uses the fixed hotspot
	 * address. Unlike onCreate, the server starts on the calling thread. The manager is then
	 * re-initialized, and its callback checks the device state, which may trigger a reconnect.
	 */
	public void startScan(int type) {
		if (httpServer == null) {
			Log.i("ConnectActivity", "br: start httpServer");
			try {
				File file = new File("/").getAbsoluteFile();
				httpServer = new SimpleWebServer(null, 7983, file, false);
				httpServer.start();
				String ip = "";
				Log.i("ConnectActivity", "br: startDeviceScan mode=" + type);
				if (type == 0) {
					ip = getLocalIp();
				} else {
					ip = "192.168.43.1";
				}
				httpLink = "http://" + ip + ":7983";
				Log.i("ConnectActivity", "startDeviceScan-br:link is :" + httpLink);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (deviceManager != null) {
			deviceManager.init(getApplicationContext(), "YOUR_APP_KEY", new InitCallback() {
				
				@Override
				public void onInitialized(boolean result) {
					// The manager may already have been released by the time the callback arrives.
					if (deviceManager != null) {
						checkDeviceState();
					}
					
				}
			});
		}
	}

	/**
	 * Returns an empty string when Wi-Fi is not connected. Returns null when Wi-Fi is connected
	 * but no IPv4 address is found or interface enumeration throws. Otherwise returns the Wi-Fi
	 * address.
	 */
	private String getLocalIp() {
		String ip = "";
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo.isConnected()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface member = en.nextElement();
					for (Enumeration<InetAddress> addresses = member.getInetAddresses(); addresses.hasMoreElements();) {
						InetAddress inet = addresses.nextElement();
						// The first non-loopback IPv4 address on any interface ends the search.
						if ((!inet.isLoopbackAddress()) && (inet instanceof Inet4Address)) {
							String wifiIp = "";
							int ipAddress = wifiInfo.getIpAddress();
							if (ipAddress != 0) {
								wifiIp = "" + (ipAddress & 0xFF) + "." + (ipAddress >> 8 & 0xFF) + "." + (ipAddress >> 16 & 0xFF) + "."
										+ (ipAddress >> 24 & 0xFF);

							}
							Log.i("ConnectActivity", "obj2>>" + wifiIp);
							String hostAddress = inet.getHostAddress();
							// When the interface address differs, the WifiInfo address is returned
							// instead, even if it is empty.
							if (!inet.getHostAddress().equals(wifiIp)) {
								hostAddress = wifiIp;
							}
							return hostAddress;
						}
					}

				}
			} catch (SocketException e) {

				e.printStackTrace();
			}
			// wifi connected but no IPv4 address found
			ip = null;
		}
		return ip;
	}

	/**
	 * Forwards through the static msgClient, which is null before initDeviceManager and after
	 * release.
	 */
	public static void sendMessage(int type, String msg) {
		msgClient.send(type, msg);
	}

	/**
	 * The AIDL stub returned by onBind. startScan and stopScan run on whatever thread delivers the
	 * binder call.
	 */
	public class ServiceBinder extends IService.Stub {
		@Override
		public boolean isConnected() {
			return DeviceManager.getInstance().isConnecting();
		}

		@Override
		public void setPath(String path) {
			CommandController.getInstance().sendString(path);
		}

		public void startScan(int type) {
			MainService.this.startScan(type);
		}

		public void stopScan() {
			MainService.this.stopScan();
		}
	}

	class NetworkStateReceiver extends BroadcastReceiver {
		private NetworkStateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (networkInfo == null) {
					return;
				}
				Log.d("NetworkStateMonitor", "onReceive,networkInfo != null");
				NetworkInfo.State state = networkInfo.getState();
				int type = networkInfo.getType();
				// Only networks of type 1 start or stop scanning; other types are ignored.
				if (NetworkInfo.State.CONNECTED == state) {
					if (1 == type) {
						networkType = 0;
						Log.i("ConnectActivity", "br:wifi is connected");
						MainService.this.startScan(networkType);

					}
				} else {
					Log.i("ConnectActivity", "br:wifi is disconnected");
					if (1 == type) {
						MainService.this.stopScan();
					}
				}
			} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
				// A missing extra defaults to 0, which matches neither branch.
				int ap_state = intent.getIntExtra("wifi_state", 0);
				Log.i("ConnectActivity", "ap-state= " + ap_state);
				// Hotspot changes act only while Wi-Fi is not connected, so Wi-Fi keeps priority.
				// State 13 starts a scan with type 1, and state 11 stops it.
				if (ap_state == 13 && !NetworkHelper.isNetworkConnected(MainService.this)) {
					networkType = 1;
					MainService.this.startScan(networkType);
				} else if (ap_state == 11 && !NetworkHelper.isNetworkConnected(MainService.this)) {
					Log.i("ConnectActivity", "br:AP is disconnected");
					MainService.this.stopScan();
				}
			}
		}
	}

	public void saveClientType(String clientType) {
		// commit writes synchronously on the calling thread.
		getSharedPreferences("clienttype", Context.MODE_PRIVATE).edit().putString("clienttype", clientType).commit();
	}

	private void saveAppVersions(List<String> versionInfo) {
		PersonalPrefs.init(getApplicationContext());
		PersonalPrefs.putStringList("com.ralsadex.tcast.tvappversion", versionInfo);
	}

	private void sendBroadcastDelayed(final Intent intent, long delay) {
		// Even a delay of 0 defers the broadcast to a later turn of the handler's looper.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				MainService.this.sendBroadcast(intent);
				
			}
		}, delay);
	}

	/**
	 * Copies the connect info into DeviceFunctionConfig, then applies it and saves it, in that
	 * order.
	 */
	private void saveConnectInfo(ConnectInfo deviceInfo) {
		DeviceFunctionConfig.setDeviceName(deviceInfo.getDeviceName());
		DeviceFunctionConfig.setIp(deviceInfo.getIp());
		DeviceFunctionConfig.setDeviceIp(deviceInfo.getMac());
		DeviceFunctionConfig.setDeviceType(deviceInfo.getDeviceType());
		DeviceFunctionConfig.setFunctionCode(deviceInfo.getFunctionCode());
		DeviceFunctionConfig.setPclVersion(deviceInfo.getVersion());
		DeviceFunctionConfig.applyFunctionInfo(this);
		DeviceFunctionConfig.saveFunctionInfo(this);
	}

	private void initReceivers() {
		registerScreenReceiver();
		registerServiceReceiver();
		registerWifiReceiver();
	}

	private void registerScreenReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
	}

	private void registerServiceReceiver() {
		IntentFilter localIntentFilter = new IntentFilter();
		localIntentFilter.addAction("ConnectToTVOutofSerivce");
		localIntentFilter.addAction("START_MANUAL_SEARCH");
	}

	private void resetFlags() {
		started = false;
		stopping = false;
	}
}
