/*
 * Checks whether Wi-Fi is connected, reads the current Wi-Fi BSSID and SSID, passes connectivity
 * changes to registered listeners and runs a shell ping in the background. NetworkStateMonitor is
 * a lazily created singleton. Its register method installs one receiver for CONNECTIVITY_ACTION,
 * and that receiver sorts the active network into Wi-Fi, other-connected or disconnected. The
 * notify methods copy the listener list under a lock and then call each listener outside it.
 * pingAsync runs ping on a new thread, gathers its output into a buffer, logs it and hands the
 * boolean result to the callback on that thread.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 网络信息帮助类
 */
public class NetworkHelper {

    /**
     * 检测wifi状态是否连接
     */
    public static boolean isNetworkConnected(@NonNull Context context) {
        // Only the Wi-Fi type is checked, so a connection that is mobile only returns false.
        return isNetworkTypeConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    private static boolean isNetworkTypeConnected(@NonNull Context context, int type) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        // Before Lollipop the type-based getNetworkInfo lookup is used; from Lollipop on, every
        // network is scanned instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo networkInfo = connectivity.getNetworkInfo(type);
            isConnected = networkInfo != null && networkInfo.isConnected();
        } else {
            isConnected = isConnectedOnAnyNetwork(connectivity, type);
        }
        return isConnected;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isConnectedOnAnyNetwork(@NonNull ConnectivityManager connectivity, int type) {
        Network[] networks = connectivity.getAllNetworks();
        boolean isConnected = false;
        // Returns true at the first network whose info has the wanted type and is connected; an
        // empty array gives false.
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == type && networkInfo.isConnected()) {
                isConnected = true;
                break;
            }
        }
        return isConnected;
    }

    /**
     * 获取Wifi信息
     */
    public static WifiDetail getWifiDetail(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Null is returned only when getConnectionInfo gives null; otherwise a detail is always
        // built, though its fields may be null.
        if (wifiInfo != null) {
            WifiDetail detail = new WifiDetail();
            detail.setBssid(wifiInfo.getBSSID());
            String ssid = null;
            // Strictly above API 26 the SSID comes from the active network's extra info and stays
            // null when no active network is connected; at API 26 and below it comes from
            // WifiInfo.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                ConnectivityManager connectivityManager = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    ssid = networkInfo.getExtraInfo();
                }
            } else {
                ssid = wifiInfo.getSSID();
            }
            // Any quote character causes the first and last characters to be cut, so "\"Home\""
            // becomes "Home"; a name with a quote only in the middle also loses its ends.
            if (ssid != null && ssid.contains("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            detail.setSsid(ssid);
            return detail;
        }
        return null;
    }


    /**
     * Plain holder for the BSSID and SSID filled in by getWifiDetail.
     */
    public static class WifiDetail {
        private String bssid;
        private String ssid;

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }
    }

    /**
     * The lock guards only the listener list; context and receiver are read and written without
     * it.
     */
    public static final class NetworkStateMonitor {
        private static NetworkStateMonitor instance;
        private static final String TAG = "NetworkStateMonitor";
        /**
         * A zero-length array used only as the monitor for access to the listener list.
         */
        private final byte[] lock = new byte[0];
        private List<NetStateListener> listeners = new ArrayList<>();
        private Context context;
        private BroadcastReceiver receiver;

        private NetworkStateMonitor() {
        }

        public static NetworkStateMonitor getInstance() {
            // Created lazily on the first call; the second check under the class lock stops two
            // racing threads from each building an instance.
            if (null == instance) {
                synchronized (NetworkStateMonitor.class) {
                    if (null == instance) {
                        instance = new NetworkStateMonitor();
                    }
                }
            }
            return instance;
        }

        /**
         * 监听网络连接情况
         */
        public final void register(Context context) {
            // A non-null context marks the monitor as registered, so later calls do nothing until
            // unregister clears it; the first context given is the one later used to unregister.
            if (null == this.context) {
                this.context = context;
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        Log.d(TAG, "onReceive,action : " + action + ",  " + intent.toString());

                        // Every extra of the broadcast is logged before its action is checked.
                        Set<String> keySet = intent.getExtras().keySet();
                        Iterator<String> iterator = keySet.iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            Log.d(TAG, "onReceive, key : " + key + ",  value " + intent.getExtras().get(key));
                        }
                        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                            Log.d(TAG, "onReceive,CONNECTIVITY_ACTION");
                            ConnectivityManager manager = (ConnectivityManager) context
                                    .getSystemService(Context.CONNECTIVITY_SERVICE);

                            // When there is no active network, no listener is notified at all.
                            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                            if (networkInfo != null) {
                                Log.d(TAG, "onReceive,networkInfo != null");
                                NetworkInfo.State state = networkInfo.getState();
                                int type = networkInfo.getType();
                                // A connected Wi-Fi network maps to onWifiConnected and any other
                                // connected type to onMobileConnected; every state other than
                                // CONNECTED maps to onDisconnected.
                                if (NetworkInfo.State.CONNECTED == state) {
                                    if (ConnectivityManager.TYPE_WIFI == type) {
                                        Log.d(TAG, "onReceive,notifyWifiConnected");
                                        notifyWifiConnected();
                                    } else {
                                        Log.d(TAG, "onReceive,notifyMobileConnected");
                                        notifyMobileConnected();
                                    }
                                } else {
                                    Log.d(TAG, "onReceive,notifyNetDisconnected");
                                    notifyDisconnected();
                                }
                            }
                        }
                    }
                };
                final IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(receiver, filter);
                Log.d(TAG, "registerReceiver");
            }
        }

        /**
         * 取消监听网络连接情况
         */
        public final void unregister() {
            // Acts only after register; clearing context and receiver lets a later register
            // install a fresh receiver.
            if (null != this.context) {
                context.unregisterReceiver(receiver);
                context = null;
                receiver = null;
            }
        }

        /**
         * 通知断网监听器
         */
        private void notifyDisconnected() {
            // Listeners are copied under the lock and called outside it, on the thread running
            // onReceive, so a listener can register or unregister during the callback without
            // changing the list being walked.
            NetStateListener[] listenerArray = null;
            synchronized (lock) {
                listenerArray = new NetStateListener[listeners.size()];
                listeners.toArray(listenerArray);
            }
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    listenerArray[i].onDisconnected();
                }
            }
        }

        /**
         * 通知联网监听器
         */
        private void notifyMobileConnected() {
            // Same copy-then-call pattern as notifyDisconnected, calling onMobileConnected.
            NetStateListener[] listenerArray = null;
            synchronized (lock) {
                listenerArray = new NetStateListener[listeners.size()];
                listeners.toArray(listenerArray);
            }
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    listenerArray[i].onMobileConnected();
                }
            }
        }

        /**
         * 通知联网监听器
         */
        private void notifyWifiConnected() {
            // Same copy-then-call pattern, calling onWifiConnected.
            NetStateListener[] listenerArray = null;
            synchronized (lock) {
                listenerArray = new NetStateListener[listeners.size()];
                listeners.toArray(listenerArray);
            }
            if (listenerArray != null) {
                for (int i = 0; i < listenerArray.length; i++) {
                    listenerArray[i].onWifiConnected();
                }
            }
        }

        /**
         * 注册监听器
         */
        public final void registerNetStateChangedListener(NetStateListener listener) {
            synchronized (lock) {
                // Duplicates are rejected, so each listener is called at most once per broadcast.
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        /**
         * 取消注册监听器
         */
        public final void unRegisterNetStateChangedListener(NetStateListener listener) {
            synchronized (lock) {
                // Removing a listener that is not present does nothing.
                if (listeners.contains(listener)) {
                    listeners.remove(listener);
                }
            }
        }

        /**
         * 监听器
         */
        public interface NetStateListener {
           /**
            * At most one of these three is called for each connectivity broadcast, and only when
            * an active network exists.
            */
           void onWifiConnected();

           void onMobileConnected();

           void onDisconnected();
        }

    }


    /**
     * 检测网络连通性
     *
     * @param timeOut 发送的ping包个数
     * @return 通信状态
     */
    private static boolean ping(String ip, int timeOut, StringBuffer buffer) {
        // timeOut is passed as the ping count (-c), not as a time limit, so "host" with 3 gives
        // "ping -c 3 host".
        String cmd = "ping -c " + timeOut + " " + ip;
        boolean isConnected = false;
        Process process = null;
        BufferedReader success = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            if (process == null) {
                Log.e("SystemHelp", "ping fail:process is null.");
                appendLine(buffer, "ping fail:process is null.");
                return false;
            }
            success = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line = null;
            // Standard output is read to the end before waitFor, so the process cannot stall on a
            // full output pipe; error output is not read.
            while ((line = success.readLine()) != null) {
                Log.i("SystemHelp", line);
                appendLine(buffer, line);
            }
            int exitValue = process.waitFor();
            // Only exit code 0 counts as success; a nonzero exit, an IOException or an
            // interruption leaves the result false.
            if (exitValue == 0) {
                final String msg = "exec cmd success:" + cmd;
                Log.i("SystemHelp", msg);
                appendLine(buffer, msg);
                isConnected = true;
            } else {
                final String msg = "exec cmd fail.";
                Log.e("SystemHelp", msg);
                appendLine(buffer, msg);
            }
            final String msg = "exec finished.";
            Log.i("SystemHelp", msg);
            appendLine(buffer, msg);
        } catch (IOException e) {
            Log.e("SystemHelp", e.toString());

        } catch (InterruptedException e) {
            Log.e("SystemHelp", e.toString());
        } finally {
            // The process is destroyed and the reader closed whether ping succeeded, failed or
            // threw.
            Log.i("SystemHelp", "ping exit.");
            if (process != null)
                process.destroy();
            if (success != null)
                try {
                    success.close();
                } catch (IOException e) {
                    Log.e("SystemHelp", e.toString());
                }
        }
        return isConnected;
    }

    private static void appendLine(StringBuffer buffer, String line) {
        // A null buffer is allowed and the text is simply dropped.
        if (buffer != null) {
            buffer.append(line + "\n");
        }
    }

    public interface PingCallback {
        void onResult(boolean result);
    }

    /**
     * Each call starts a new thread, and callback.onResult runs on that worker thread rather than
     * the main thread.
     */
    public static void pingAsync(final String ip, final int timeOut, final int delay, final PingCallback callback) {
        new Thread() {
            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer();
                boolean result = ping(ip, timeOut, buffer);
                Log.d("SystemHelp", buffer.toString());
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.start();
    }
}
