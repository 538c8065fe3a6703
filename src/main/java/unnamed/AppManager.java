/*
 * Keeps a sorted local list of apps reported by a connected device, along with its memory and CPU
 * figures, and sends list, info, install, open and uninstall requests as CmdCode223 messages and
 * status requests as CmdCode239. Replies arrive as '>>'-separated strings through msgListener into
 * onMessage, which dispatches on command number and sub-type to replace, update or trim appList,
 * or to store the figures. Every listener notification is posted to a main-thread Handler, so
 * callbacks run on the main looper in posting order. Connecting registers the listener and
 * requests list and status; disconnecting unregisters it and clears all state.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfoComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * app相关功能 安装、卸载、状态、内存、cpu占用
 */

public class AppManager extends DeviceListenerBase {
    private static final String TAG = LogUtil.tag(AppManager.class);
    /**
     * All listener notifications are posted here, so callbacks run on the main looper in the order
     * they were posted, whatever thread the device message arrived on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When run, it requests the list and device status only while appList is still empty and the
     * device is connected; otherwise it removes any of its own pending posts from mainHandler.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (appList.isEmpty() && isConnected()) {
                refreshAppList();
            } else {
                mainHandler.removeCallbacks(refreshTask);
            }
        }
    };
    /**
     * Kept in appComparator order: replacing and inserting both re-sort, and removal keeps the
     * existing order.
     */
    private List<TVAppsInfo> appList = Collections.synchronizedList(new ArrayList<TVAppsInfo>());
    /**
     * addCallback refuses null and duplicates, so each listener is called at most once per
     * notification.
     */
    private List<AppEventListener> callbacks = new ArrayList<AppEventListener>();
    private List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
    private TVAppsInfoComparator appComparator = new TVAppsInfoComparator();
    private static AppManager instance;
    /**
     * Set only from a 239 reply whose second field is "1", parsed as an integer, and reset to 0 on
     * disconnect.
     */
    private float memoryUsage;
    private float cpuUsage;

    /**
     * Returns the field itself, so callers see later replacements and removals; iterating it needs
     * the caller to lock on the list, as for any Collections.synchronizedList.
     */
    public List<TVAppsInfo> getAppList() {
        return appList;
    }

    public float getCpuUsage() {
        return cpuUsage;
    }

    public float getMemoryUsage() {
        return memoryUsage;
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private AppManager() {
        if (device != null) {
            device.registerOnReceiveMsgListener(msgListener);
            refreshAppList();
        }

    }

    /**
     * 添加消息回调
     *
     * @param callback App回调
     */
    public void addCallback(AppEventListener callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * 移除消息回调
     */
    public void removeCallback(AppEventListener callback) {
        callbacks.remove(callback);
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Carries no data: listeners learn that memory and CPU figures changed, or that state was
     * cleared, and read getMemoryUsage and getCpuUsage themselves.
     */
    private synchronized void notifyAllChanged() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AppEventListener next : callbacks) {
                    next.onAppsRefreshed();
                }
            }
        });
    }

    /**
     * Listeners get a copy taken now, so the message thread's later changes to the list never
     * reach a listener that is reading it.
     */
    private synchronized void notifyAppListChanged(List<TVAppsInfo> changed) {
        final List<TVAppsInfo> list = new ArrayList<TVAppsInfo>(changed);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    for (AppEventListener next : callbacks) {
                        next.onAppListChanged(list);
                    }
                }
            }
        });
    }

    private synchronized void notifyAppInstalling(final String packageName, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    for (AppEventListener next : callbacks) {
                        next.onAppInstalling(packageName, status);
                    }
                }
            }
        });
    }

    private synchronized void notifyAppUninstalling(final String packageName, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    for (AppEventListener next : callbacks) {
                        next.onAppUninstalling(packageName, status);
                    }
                }
            }
        });
    }

    /**
     * Forwards the raw progress event together with the status chosen by handleAppStatus, so
     * listeners can use either.
     */
    private synchronized void notifyAppProgress(final String type, final String packageName, final int event, final int progress, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) {
                    for (AppEventListener next : callbacks) {
                        next.onAppProgress(type, packageName, event, progress, status);
                    }
                }
            }
        });
    }

    /**
     * Event 18 drops every appList entry with this package name; event 17 asks the device for that
     * package's info, whose reply later goes through updateAppInfo; any other event leaves the
     * list alone. The event code is then forwarded as the status of an uninstall or install
     * notification, chosen by type, and other types notify nobody.
     */
    private synchronized void handleAppEvent(String type, String packageName,
                                             int event) {
        if (18 == event) {
            Iterator<TVAppsInfo> iterator = appList.iterator();
            while (iterator.hasNext()) {
                TVAppsInfo next = iterator.next();
                if (next.getPkgName() != null) {
                    if (next.getPkgName().equals(packageName)) {
                        iterator.remove();
                    }
                }
            }
        } else if (17 == event) {
            requestAppInfo(packageName);
        }
        if ("UNINSTALL".equals(type)) {
            notifyAppUninstalling(packageName, event);
        } else if ("INSTALL".equals(type)) {
            notifyAppInstalling(packageName, event);
        }
    }

    /**
     * Maps the device's progress event to a status: 1 gives 20, 3 gives 21, 5 gives 17 and also
     * requests fresh package info and device status, and anything else gives 18. For example,
     * event 3 with progress 40 notifies (type, package, 3, 40, 21).
     */
    private synchronized void handleAppStatus(String type, String packageName,
                                              int event, int progress) {
        int status = 18;
        if (1 == event) {
            status = 20;
        } else if (3 == event) {
            status = 21;
        } else if (5 == event) {
            status = 17;
            requestAppInfo(packageName);
            requestDeviceStatus();
        }

        notifyAppProgress(type, packageName, event, progress, status);
    }

    /**
     * 用请求到的集合代替本地保存的集合
     */
    private synchronized void replaceAppList(List<TVAppsInfo> list) {
        // Clear, add and sort run inside this synchronized method, under the same lock that
        // handleAppEvent and updateAppInfo hold, and listeners receive a sorted snapshot.
        appList.clear();
        appList.addAll(list);
        Collections.sort(appList, appComparator);
        notifyAppListChanged(appList);
    }

    /**
     * 用本地集合更新回调的集合
     *
     * @param appInfo app信息
     */
    private synchronized void updateAppInfo(TVAppsInfo appInfo) {
        // The lookup relies on TVAppsInfo.equals; a match is handed to TVAppsInfo.copy together
        // with the stored entry instead of replacing the element, while a new entry is appended
        // and the list re-sorted.
        int index = appList.indexOf(appInfo);
        if (index >= 0) {
            TVAppsInfo.copy(appInfo, appList.get(index));
        } else {
            appList.add(appInfo);
            Collections.sort(appList, appComparator);
        }
        notifyAppListChanged(appList);

    }

    /**
     * 请求app列表和设备状态
     */
    private void refreshAppList() {
        requestAppList();
        requestDeviceStatus();
    }

    /**
     * 请求app列表
     */
    private void requestAppList() {
        CmdCode223 message = new CmdCode223();
        // A bare GET payload asks for the whole list; onMessage replaces appList when a 223>>GET
        // reply carries a non-empty third field.
        message.setPayload("GET");
        sendCommand(message);
    }

    /**
     * 请求设备状态
     */
    public void requestDeviceStatus() {
        CmdCode239 message = new CmdCode239();
        sendCommand(message);
    }

    /**
     * 安装app
     *
     * @param command 安装app命令所需的全部参数
     */
    public void installApp(AppCommand command) {
        CmdCode223 message = new CmdCode223();
        // Only install catches the IllegalArgumentException for a missing package name, name or
        // url and logs it; openApp and uninstallApp let theirs reach the caller.
        try {
            message.setPayload(command.toInstallCommand());
            sendCommand(message);
        } catch (IllegalArgumentException e) {
            LogUtil.warn(TAG, "installApp IllegalArgumentException=" + e);
        }

    }

    /**
     * 打开app
     *
     * @param command 打开app命令所需的全部参数
     */
    public void openApp(AppCommand command) {
        CmdCode223 message = new CmdCode223();
        message.setPayload(command.toOpenCommand());
        sendCommand(message);
    }

    /**
     * 卸载app
     *
     * @param command 卸载app命令所需的全部参数
     */
    public void uninstallApp(AppCommand command) {
        CmdCode223 message = new CmdCode223();
        message.setPayload(command.toUninstallCommand());
        sendCommand(message);
    }

    private void sendCommand(Device.Message message) {
        // Drops the command with a warning unless it is non-null, the device is connected and
        // DeviceManager reports authorization; nothing is queued for later.
        if (message != null && isConnected() && DeviceManager.getInstance().isAuthorized()) {
            device.send(message);
        } else {
            LogUtil.warn(TAG, "device is null,send command fail:" + (message == null ? "command is null" : message.toCommandString()));
        }
    }

    /**
     * 单个app信息拉取
     *
     * @param packageName 包名
     */
    public void requestAppInfo(String packageName) {
        // A null or empty name is logged and not sent, which is also what happens when
        // handleAppEvent gets the empty package name from a short UNINSTALL reply.
        if (!TextUtils.isEmpty(packageName)) {
            CmdCode223 message = new CmdCode223();
            message.setPayload("PACKAGEINFO>>" + packageName);
            sendCommand(message);
        } else {
            LogUtil.error(TAG, "getAppInfo - the packageName is null");
        }
    }

    public boolean isConnected() {
        return device != null && device.isConnected();
    }

    /**
     * @return app管理是否可用
     */
    public boolean isReady() {
        // Stricter than isConnected, because the device must also report app management enabled;
        // sendCommand checks isConnected, not this.
        return device != null && device.isConnected() && device.isAppManagerEnabled();
    }

    private void onMessage(String message) {
        if (message != null) {
            // Field 0 is the command number, field 1 the sub-type for 223 or a flag for 239, and
            // the rest depend on the sub-type; replies with fewer than two fields are ignored.
            String[] tvMsg = message.split(">>");
            if (tvMsg.length >= 2) {
                int cmd = NumberUtil.parseInt(tvMsg[0]);
                if (223 == cmd) {
                    if ("PACKAGEINFO".equals(tvMsg[1])) {
                        // Needs at least ten fields, with fields 2 and 3 non-empty; everything
                        // from index 2 on goes to TVAppsInfo.parseInfo, so a 10-field reply yields
                        // 8 values.
                        if (tvMsg.length >= 10 && !TextUtils.isEmpty(tvMsg[2]) && !TextUtils.isEmpty(tvMsg[3])) {
                            String[] value = new String[tvMsg.length - 2];
                            System.arraycopy(tvMsg, 2, value, 0, value.length);
                            updateAppInfo(TVAppsInfo.parseInfo(value));
                        }
                    } else if ("GET".equals(tvMsg[1])) {
                        if (tvMsg.length > 2 && !TextUtils.isEmpty(tvMsg[2])) {
                            replaceAppList(TVAppsInfo.parseInfoList(tvMsg[2]));
                        }
                    } else if ("OPEN".equals(tvMsg[1])) {
                        // An OPEN reply triggers a full list and status request rather than a
                        // local change.
                        refreshAppList();
                    } else if ("UNINSTALL".equals(tvMsg[1])) {
                        // With these defaults, a reply of four or fewer fields counts as failed,
                        // with package "" and status "2". Example: 223>>UNINSTALL>>pkg>>x>>1
                        // removes pkg through event 18 and then requests device status.
                        String packageName = "";
                        String uninstallStatus = "2";
                        if (tvMsg.length > 4) {
                            packageName = tvMsg[2];
                            uninstallStatus = tvMsg[4];
                        }
                        if ("1".equals(uninstallStatus)) {
                            LogUtil.info(TAG, "uninstall statues is success");
                            handleAppEvent(tvMsg[1], packageName, 18);
                            requestDeviceStatus();
                        } else if ("2".equals(uninstallStatus)) {
                            LogUtil.warn(TAG, "uninstall statues is failed");
                            handleAppEvent(tvMsg[1], packageName, 17);
                        } else {
                            LogUtil.warn(TAG, "uninstall statues is error");
                        }
                    } else if ("INSTALL".equals(tvMsg[1])) {
                        // Here a short reply keeps status "", falls to the error branch and raises
                        // no event; "installed" requests the package info through event 17, while
                        // "installing" only notifies with 21.
                        String packageName = "";
                        String status = "";
                        if (tvMsg.length > 4) {
                            packageName = tvMsg[2];
                            status = tvMsg[4];
                        }
                        if ("installed".equals(status)) {
                            LogUtil.debug(TAG, "install statues is installed");
                            handleAppEvent(tvMsg[1], packageName, 17);
                            requestDeviceStatus();
                        } else if ("installing".equals(status)) {
                            LogUtil.debug(TAG, "install statues is installing");
                            handleAppEvent(tvMsg[1], packageName, 21);
                        } else {
                            LogUtil.debug(TAG, "isntall statues is error");
                        }
                    } else if ("PROGRESS".equals(tvMsg[1])) {
                        if (tvMsg.length > 4) {
                            // Field 2 is the package and field 3 the type, the reverse of
                            // handleAppStatus's parameter order; the progress is field 5, or -1
                            // when that field is absent.
                            handleAppStatus(tvMsg[3], tvMsg[2], NumberUtil.parseInt(tvMsg[4]), tvMsg.length > 5 ? NumberUtil.parseInt(tvMsg[5]) : -1);
                        }
                    }
                } else if (239 == cmd) {
                    // Needs at least four fields; usage is stored only when field 1 is "1", but
                    // listeners are notified either way. Example: 239>>1>>45>>12 sets memory to 45
                    // and CPU to 12.
                    if (tvMsg.length > 3) {
                        if ("1".equals(tvMsg[1])) {
                            memoryUsage = NumberUtil.parseInt(tvMsg[2]);
                            cpuUsage = NumberUtil.parseInt(tvMsg[3]);
                        }
                        notifyAllChanged();
                    }
                }
            }
        }
    }

    @Override
    public void onDeviceConnected(Device device) {
        super.onDeviceConnected(device);
        LogUtil.info(TAG, "device connected");
        if (this.device != device) {
            if (this.device != null) {
                this.device.unRegisterOnReceiveMsgListener(msgListener);
            }
            this.device = device;
        }
        this.device.registerOnReceiveMsgListener(msgListener);
        refreshAppList();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyConnectionChanged(true);
            }
        });
    }

    @Override
    public void onDeviceDisconnected(Device device) {
        // The disconnect notice is posted after clearState's own posts, so listeners see the
        // emptied data before connected=false.
        super.onDeviceDisconnected(device);
        LogUtil.info(TAG, "device disconnected");
        if (this.device != null) {
            this.device.unRegisterOnReceiveMsgListener(msgListener);
        }
        clearState();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyConnectionChanged(false);
            }
        });
    }

    /**
     * Leaves appList empty and both usage figures at zero, then posts onAppsRefreshed followed by
     * onAppListChanged with an empty copy.
     */
    private void clearState() {
        appList.clear();
        memoryUsage = cpuUsage = 0f;
        notifyAllChanged();
        notifyAppListChanged(appList);
    }

    private void notifyConnectionChanged(boolean connected) {
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnectionChanged(connected);
        }
    }

    /**
     * The device's OS type code is read as an OsType ordinal, so 0 is UNKNOWN, 1 ANDROID and 2
     * LINUX; a negative or too-large value, or no connected device, gives UNKNOWN. Example: "2"
     * gives LINUX and "3" gives UNKNOWN.
     */
    public OsType getOsType() {
        OsType osType = OsType.UNKNOWN;
        if (device != null && device.isConnected()) {
            int vendorId = NumberUtil.parseInt(device.getOsTypeCode());
            if (vendorId > -1 && OsType.values().length > vendorId) {
                osType = OsType.values()[vendorId];
            }
        }
        return osType;
    }

    /**
     * Routes each device message into onMessage on whatever thread the device delivers it;
     * registered on connect and removed on disconnect.
     */
    private Device.MessageCallback msgListener = new Device.MessageCallback() {

        @Override
        public void onReceive(String msg) {
            onMessage(msg);
        }
    };

    /**
     * Every method here is called on the main thread through mainHandler.
     */
    public interface AppEventListener {

        /**
         * 设备状态（内存、cpu）更新或连接断开时回调
         */
        void onAppsRefreshed();

        /**
         * app列表变化
         *
         * @param list apps
         */
        void onAppListChanged(List<TVAppsInfo> list);

        /**
         * 安装状态回调
         *
         * @param packageName 包名
         * @param errorCode   错误码
         */
        void onAppInstalling(String packageName, int errorCode);

        /**
         * 卸载状态回调
         *
         * @param packageName 包名
         * @param errorCode   错误码
         */
        void onAppUninstalling(String packageName, int errorCode);

        /**
         * 下载进度回调
         *
         * @param type        类型
         * @param packageName 包名
         * @param event       下载状态
         * @param speed       下载速度
         * @param status      状态码
         */
        void onAppProgress(String type, String packageName, int event, int speed,
                           int status);
    }

    /**
     * Called on the main thread with true after a connect and false after a disconnect.
     */
    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    /**
     * Declaration order matters, because getOsType indexes values() by the device's code.
     */
    public static enum OsType {
        UNKNOWN, ANDROID, LINUX
    }

    public static enum Vendor {
        UNKNOWN("-1"), ZEASN("1"), FOXEN("2"), HUANGNET("3"), FFALCON("4");
        private String id;

        Vendor(String value) {
            id = value;
        }

        /**
         * @param code 厂商代码
         * @return 根据厂商代码返回{@link Vendor}
         */
        public static final Vendor getById(@NonNull String code) {
            for (Vendor next : Vendor.values()) {
                if (code.equals(next.id)) {
                    return next;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Public fields are joined with '>>' into command payloads; type defaults to 2 and the
     * optional text fields to "" so they appear empty rather than as null.
     */
    public static class AppCommand {
        public String appId;
        public String packageName;
        public String name;
        public String url;
        public int type = 2;
        public String extra = "";
        public int size;
        public float rating;
        public String iconUrl = "";
        public String description = "";

        /**
         * Requires packageName, name and url. For packageName a, name b, url u and all other
         * defaults, the result is INSTALL>>a>>b>>u>>2>>0>>0.0>>>>>>, with the last three fields
         * empty.
         */
        String toInstallCommand() throws IllegalArgumentException {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name) ||
                    TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("packageName ,name , url or type is  null");
            }
            return "INSTALL>>" + packageName + ">>" + name + ">>" + url + ">>" + type
                    + ">>" + size + ">>" + rating + ">>" + iconUrl + ">>" + description + ">>" + extra;
        }

        /**
         * Requires packageName and name; url and type are not used here.
         */
        String toUninstallCommand() throws IllegalArgumentException {
            if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(name)) {
                throw new IllegalArgumentException("packageName ,name , url or type is  null");
            }
            return "UNINSTALL>>" + packageName + ">>" + name;
        }

        /**
         * Only packageName is required and sent.
         */
        String toOpenCommand() {
            if (TextUtils.isEmpty(packageName)) {
                throw new IllegalArgumentException("packageName is  null");
            }
            return "OPEN>>" + packageName;
        }
    }
}
