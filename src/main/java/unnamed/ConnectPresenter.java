/*
 * Drives the device-connection screen, switching between router Wi-Fi (mode 0) and shared hotspot
 * (mode 1) according to the stored mode preference. start() must run first: it shows the mode
 * choices, binds MainService, registers a network-state listener and a device listener, and checks
 * the current mode. destroy() undoes all of this and then sets view to null. Network callbacks,
 * device lifecycle events and user actions all end by re-reading the device list from the shared
 * DeviceManager and passing it to the view. serviceBinder is filled in only by the bind callback,
 * so code that uses it checks for null first.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.ralsadex.tcast.MainService;
import com.ralsadex.tcast.connection.model.DeviceInfo;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to user actions from the UI, retrieves the data and updates the
 * UI as required.
 */
public class ConnectPresenter implements ConnectScreenContract.Presenter {

    private static final String TAG = "ConnectActivity";

    private Context context;
    private DeviceManager connectionManager;
    private ConnectScreenContract.View view;
    private GuideController screenController;
    /**
     * Last list fetched from DeviceManager and shown; set to null whenever no network is
     * available, so the view is cleared at the same time.
     */
    private List<ClientInfo> deviceList;
    private ArrayList<String> modeNames;
    private ServiceConnection serviceConnection;
    /**
     * Null until onServiceConnected delivers the binder, and null again after
     * onServiceDisconnected; initConnectMode skips the hotspot scan restart while it is null.
     */
    private MainService.ServiceBinder serviceBinder = null;
    private NetworkHelper.NetworkStateMonitor netMonitor;

    /**
     * Context is taken from the view once and kept, so destroy() can still unbind the service
     * after view has been set to null.
     */
    public ConnectPresenter(ConnectScreenContract.View view, GuideController guideController) {
        this.view = view;
        this.context = this.view.getContext();
        this.connectionManager = DeviceManager.getInstance();
        this.screenController = guideController;
    }

    /**
     * Mode 0 shows an empty label with the no-Wi-Fi text and the no-Wi-Fi page; mode 1 shows the
     * no-hotspot page; any other value only clears the list. In every case the device list is
     * dropped and null is passed to showDeviceList.
     */
    private void handleNoNetwork(int mode) {

        if (mode == 0) {
            view.showCurrentNetwork("", context.getString(R.string.no_wifi));
            view.showNoWifiPage();
        } else if (mode == 1) {
            view.showNoHotspotPage();
        }
        deviceList = null;
        view.showDeviceList(null);
    }

    @Override
    public void start() {

        // Mode tabs are shown before anything else, so the selector reflects the stored mode even
        // if no network is found.
        refreshModes();

        serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceBinder = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.v(TAG, "Service bind now");
                serviceBinder = (MainService.ServiceBinder) service;
                Log.v(TAG, "Service bind ok");
            }
        };

        Intent intent = new Intent(context, MainService.class);
        // BIND_AUTO_CREATE creates MainService if it is not running; the binder arrives later
        // through onServiceConnected, not from this call.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        netMonitor = NetworkHelper.NetworkStateMonitor.getInstance();
        // The listener is attached before register() starts monitoring, so the first state change
        // is not missed.
        netMonitor.registerNetStateChangedListener(netListener);
        netMonitor.register(view.getContext());

        connectionManager.addListener(deviceListener);

        initConnectMode();
    }

    /**
     * Re-checks the network for the stored mode, so Wi-Fi or hotspot changes made while the screen
     * was away, for example in settings, are picked up.
     */
    @Override
    public void resume() {
        initConnectMode();

    }

    /**
     * Mode 0 needs a network connection and mode 1 needs the hotspot open; otherwise
     * handleNoNetwork shows the matching empty page. Any other stored mode leaves the screen
     * unchanged.
     */
    private void initConnectMode() {
        int curConMode = PersonalPrefs.getCurConMode();
        // 判断wifi模式是否建立
        if (curConMode == 0) {
            if (NetworkHelper.isNetworkConnected(context)) {
                Log.w(TAG, "isWifiConnected ");

                NetworkHelper.WifiDetail wifiInfo = NetworkHelper.getWifiDetail(context);
                view.showScanning();
                startQuickScan();
                refreshDeviceList();
                if (wifiInfo != null && wifiInfo.getSsid() != null) {
                    Log.w(TAG, "con_init isWifiConnected quickScanDevice ");
                    view.showCurrentNetwork(context.getResources().getString(R.string.cur_wifi), wifiInfo.getSsid());
                } else {
                    Log.w(TAG, "onWifiConnected get ssid fail, wifiInfo = " + wifiInfo);

                    // When no SSID can be read, the literal label "wifi" is shown instead, so the
                    // network line is never left stale.
                    view.showCurrentNetwork(context.getResources().getString(R.string.cur_wifi), "wifi");

                }

            } else {
                handleNoNetwork(0);
            }
        } else if (PersonalPrefs.getCurConMode() == 1) {
            // 判断热点模式是否建立
            Log.i(TAG, "getCurConMode=" + 1);
            if (HotspotUtils.isWifiApOpen(context)) {
                Log.i(TAG, "isWifiApOpen");
                // The service scan is restarted with argument 1 only when the binder is present
                // and the phone has no other network connection; the quick search below runs in
                // either case.
                if (serviceBinder != null && !(NetworkHelper.isNetworkConnected(context))) {
                    serviceBinder.stopScan();
                    serviceBinder.startScan(1);
                }
                view.showScanning();
                startQuickScan();
                Log.w(TAG, "con_init isWifiApOpen quickScanDevice ");
                // Without a hotspot SSID the network label keeps its previous text.
                if (HotspotUtils.getHotspotSsid() != null) {
                    view.showCurrentNetwork(context.getResources().getString(R.string.cur_hotspot), HotspotUtils.getHotspotSsid());
                }
                refreshDeviceList();
            } else {
                handleNoNetwork(1);
            }
        }
    }

    private void refreshModes() {
        modeNames = buildModeNames();
        view.showConnectModes(modeNames, PersonalPrefs.getCurConMode());
    }

    /**
     * Listeners are removed before view is cleared, so no callback can reach a null view. The
     * quick search is stopped only while Wi-Fi or the hotspot is up.
     */
    @Override
    public void destroy() {
        netMonitor.unRegisterNetStateChangedListener(netListener);
        netMonitor.unregister();
        connectionManager.removeListener(deviceListener);
        if (NetworkHelper.isNetworkConnected(context) || HotspotUtils.isWifiApOpen(context)) {
            stopQuickScan();
        }
        view = null;
        context.unbindService(serviceConnection);
    }

    private void startQuickScan() {
        Log.i(TAG, "quickScanDevice--mode=" + PersonalPrefs.getCurConMode());
        // Argument 2 is passed whatever the mode is; the mode is only logged.
        connectionManager.startSearch(2);
    }

    private void stopQuickScan() {
        // Stopping is requested through startSearch with argument 8.
        connectionManager.startSearch(8);
    }

    /**
     * The list order matches the mode values (index 0 router Wi-Fi, index 1 hotspot), which is why
     * refreshModes passes the stored mode as the selected index.
     */
    public ArrayList<String> buildModeNames() {
        String[] modeArrays = {context.getString(R.string.router_wifi), context.getString(R.string.share_hotspot)};
        ArrayList<String> modes = new ArrayList<>();
        for (int i = 0; i < modeArrays.length; i++) {
            modes.add(modeArrays[i]);
        }
        return modes;
    }

    @Override
    public void setConnectionStyle(int mode) {
        // The new mode is stored, and initConnectMode then reads it back through
        // PersonalPrefs.getCurConMode().
        PersonalPrefs.putInt("com.ralsadex.globalnscreen.con.style", mode);
        initConnectMode();
    }

    @Override
    public void addDevice(DeviceInfo DeviceInfo) {

        // Only ip, protocol version, function code and name are copied into the ClientInfo that
        // DeviceManager resolves.
        ClientInfo initDevice = new ClientInfo();
        initDevice.setIp(DeviceInfo.getIp());
        initDevice.setProtocolVersion(DeviceInfo.getProtocolVersion());
        initDevice.setFunctionCode(DeviceInfo.getFunctionCode());
        initDevice.setName(DeviceInfo.getName());
        ClientInfo dbDevice = connectionManager.resolveDevice(initDevice);

        // A request is sent only when DeviceManager resolves the device and it is not already
        // connected. The list is refreshed first so the view shows the resolved entry.
        if (dbDevice != null && !dbDevice.isConnected()) {
            refreshDeviceList();
            connectionManager.sendMessage(dbDevice);
        }
    }

    // 重新获取设备列表
    private void refreshDeviceList() {
        Log.i(TAG, "refreshDeviceList=getCurConMode=" + PersonalPrefs.getCurConMode());
        deviceList = connectionManager.getDeviceList();
        view.showDeviceList(deviceList);
    }

    @Override
    public void connectDevice(ClientInfo newDevice) {
        // Works as a toggle: tapping a connected device clears the stored connection info and
        // disconnects; any other device is resolved and sent exactly as in addDevice.
        if (newDevice.isConnected()) {
            showDisconnectTip();
            connectionManager.disconnect();
        } else {
            ClientInfo dbDevice = connectionManager.resolveDevice(newDevice);
            if (dbDevice != null && !dbDevice.isConnected()) {

                refreshDeviceList();
                connectionManager.sendMessage(dbDevice);
            }
        }
    }

    /**
     * Shows nothing itself; it resets the stored values to empty strings and type -1 before the
     * disconnect is requested.
     */
    private void showDisconnectTip() {
        // 断开时，设备名、设备类型存成默认值
        ConnectInfoStore connectInfoStore = new ConnectInfoStore(context);
        connectInfoStore.setDeviceName("");
        connectInfoStore.setDeviceType(-1);
        connectInfoStore.setDeviceIp("");
        connectInfoStore.setBluetoothMac("");
    }

    @Override
    public void openWifiSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
            // Activity. Failures are only logged.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            TLog.getSecondary().error("onOpenWifi exception :" +
                    e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void openHotspotSettings() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Targets the system settings tether screen by explicit component; if it cannot be
            // started, the view shows a hint text instead.
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.Settings$TetherSettingsActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            view.showHotspotTip(context.getString(R.string.tv_connect_hotspot));
        }
    }

    @Override
    public void rescan() {
        // Only hides the list; no search is started here.
        view.hideDeviceList();
    }

    /**
     * Reacts to network changes: Wi-Fi restarts the quick search and updates the label. Mobile
     * data keeps scanning only in hotspot mode and counts as no Wi-Fi otherwise. A disconnect
     * shows the empty page for the current mode.
     */
    private NetworkHelper.NetworkStateMonitor.NetStateListener netListener = new NetworkHelper.NetworkStateMonitor.NetStateListener() {

        @Override
        public void onWifiConnected() {
            NetworkHelper.WifiDetail wifiInfo = NetworkHelper.getWifiDetail(context);
            view.showScanning();
            Log.w(TAG, "onWifiConnected quickScanDevice ");
            startQuickScan();
            if (wifiInfo != null && wifiInfo.getSsid() != null) {
                view.showCurrentNetwork(context.getResources().getString(R.string.cur_wifi), wifiInfo.getSsid());
            } else {
                Log.w(TAG, "onWifiConnected get ssid fail, wifiInfo = " + wifiInfo);
                view.showCurrentNetwork(context.getResources().getString(R.string.cur_wifi), "wifi");
            }
        }

        @Override
        public void onMobileConnected() {
            if (PersonalPrefs.getCurConMode() == 1) {
                view.showScanning();
                startQuickScan();
                Log.w(TAG, "onMobileConnected quickScanDevice ");
            } else {

                handleNoNetwork(0);
            }
        }

        @Override
        public void onDisconnected() {

            handleNoNetwork(PersonalPrefs.getCurConMode());
        }
    };

    /**
     * Every device lifecycle event re-reads the device list; a successful open also marks the
     * guide as shown and logs the success text.
     */
    private EmptyMsgListener deviceListener = new EmptyMsgListener() {


        @Override
        public void onAttach(ClientInfo deviceInfo) {
            refreshDeviceList();
        }

        @Override
        public void onPause(ClientInfo deviceInfo) {
            refreshDeviceList();
        }


        @Override
        public void onOpen(ClientInfo deviceInfo) {
            screenController.markGuideShown();
            refreshDeviceList();
            view.logLifecycle(context.getString(R.string.connect_success));
        }

        @Override
        public void onClose(ClientInfo deviceInfo) {
            refreshDeviceList();
        }

        @Override
        public void onDetach(ClientInfo deviceInfo) {
            refreshDeviceList();
        }

    };
}
