/*
 * Keeps the selected device's details in static fields shared across the whole process, and turns
 * its function code and pcl version into feature support flags. Callers set the code and version,
 * then applyFunctionInfo tests characters at fixed positions of the code and the numeric version
 * to set ten flags, and syncs a one-character online video code into preferences. saveFunctionInfo
 * then writes nine of those flags, each to its own private preferences file. resetState clears the
 * device-list fields and empties the saved IP file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class DeviceFunctionConfig {

    /**
     * resetState clears these list fields, deviceIp, deviceName, index and ready, but leaves
     * deviceTypes, ip, deviceType, pendingValue, the function code, the version and all flags as
     * they were.
     */
    private static String[] deviceList = null;
    private static int[] deviceTypes = null;
    private static String[] deviceIps = null;
    private static String[] deviceMacs = null;
    private static String deviceIp = null;
    private static String ip = null;
    private static int deviceType = -1;
    private static boolean ready = false;
    private static String deviceName = null;
    private static int index = 0;
    private static String pendingValue = null;
    private static IpInfoFileWriter ipFileStore = new IpInfoFileWriter();
    private static String functionCode = null;
    private static String pclVersion = null;

    /**
     * These defaults hold until applyFunctionInfo first runs: four start true and six false.
     * saveFunctionInfo persists whatever values the flags hold at the moment it is called.
     */
    private static boolean supportOnlineShare = false;
    private static boolean supportPsnTv = false;
    private static boolean supportListCast = false;
    private static boolean supportVoice = true;
    private static boolean supportSnapShot = true;
    private static boolean supportCastControl = true;
    private static boolean supportTvBack = false;
    private static boolean supportSmallVideo = false;
    private static boolean supportDeviceFlag = false;
    private static boolean supportMouse = true;
    public static String currentTag = "";
    /**
     * In-memory copy of the stored code, refreshed only when applyFunctionInfo sees a function
     * code longer than 13 characters.
     */
    private static String onlineVideoCode;

    public static String getFunctionCode() {
        return functionCode;
    }

    public static void setFunctionCode(String code) {
        Log.i("SearchDeviceService",
                "set current device functioncode = " + code);
        functionCode = code;
    }

    public static void setDeviceType(int type) {
        deviceType = type;
    }

    public static String getIp() {
        return ip;
    }

    /**
     * Writing an empty string through IpInfoFileWriter truncates shared_ip_info.dat, provided the
     * context is non-null.
     */
    public static void resetState(Context context) {
        ipFileStore.saveIpInfo(context, "");
        currentTag = "";
        deviceList = null;
        deviceIps = null;
        deviceMacs = null;
        deviceIp = null;
        deviceName = null;
        index = 0;
        ready = false;
    }

    public static void setIp(String ip) {

        // A null or empty address is ignored, so getIp keeps returning the previous address
        // instead of null.
        if (ip != null && !"".equals(ip)) {
            DeviceFunctionConfig.ip = ip;
            Log.v("SearchDeviceService", "set IP");
        }
    }

    public static void setDeviceName(String name) {
        Log.v("SearchDeviceService", "SetDeviceName==>" + name);
        deviceName = name;
    }

    public static void setDeviceIp(String address) {
        deviceIp = address;
    }

    public static String getPclVersion() {
        return pclVersion;
    }

    public static void setPclVersion(String version) {
        Log.i("SearchDeviceService", "set pri pcl version=" + version);
        pclVersion = version;
    }

    /**
     * Reads functionCode and pclVersion once into locals, and guards every character read with a
     * length check so that a null or short code never throws. With both null, voice, snapshot,
     * mouse and cast control come out true and the rest false. A version that Integer.parseInt
     * cannot read throws NumberFormatException after voice and snapshot are already set, leaving
     * the later flags unchanged.
     */
    public static void applyFunctionInfo(Context context) {
        //set voice flag
        String function = functionCode;
        String version = pclVersion;
        // "00002" turns voice off through the '2' at index 4, while a four-character code keeps it
        // on because index 4 does not exist.
        if (function != null && function.length() > 4 && (function.charAt(4) == '2' || function.charAt(4) == '0')) {
            supportVoice = false;
        } else {
            supportVoice = true;
        }
        //set snapShot flag
        if (function != null && function.length() > 6 && function.charAt(6) == '0') {
            supportSnapShot = false;
        } else {
            supportSnapShot = true;
        }
        //set online share
        if (version != null) {
            // Version 3 or above enables online share outright, 2 also needs '7' at index 3, and 1
            // or lower disables it.
            if (Integer.parseInt(version) > 2) {
                supportOnlineShare = true;
            } else if (Integer.parseInt(version) == 2) {
                // The check asks for five characters although only index 3 is read: with version
                // "2", "0007" gives false and "00070" gives true.
                if (function != null && function.length() > 4
                        && function.charAt(3) == '7') {
                    supportOnlineShare = true;
                } else {
                    supportOnlineShare = false;
                }
            } else {
                supportOnlineShare = false;
            }
        } else {
            supportOnlineShare = false;
        }

        //set psn flag
        Log.i("SearchDeviceService", "runFunctionInfo version = " + version +
                ",function = " + function);
        // Needs a version other than the string "1", more than 12 characters, and anything but '0'
        // at index 11. Version "2" with a 13-character code that has '1' at index 11 gives true;
        // any 12-character code gives false.
        if (version != null && !version.equals("1") &&
                function != null && function.length() > 12
                && !(function.length() > 12 && function.charAt(11) == '0')) {
            supportPsnTv = true;
        } else {
            supportPsnTv = false;
        }
        //check whether support layer cast
        if (version != null) {
            if (Integer.parseInt(version) > 3) {
                // Above version 3, list cast is off only when the code has more than 17 characters
                // and index 17 is not '1'. So version "4" with a null or short code gives true.
                if (function != null && function.length() > 17
                        && function.charAt(17) != '1') {
                    supportListCast = false;
                } else {
                    supportListCast = true;
                }
            } else {
                supportListCast = false;
            }
        } else {
            supportListCast = false;
        }
        //check whether support tv back
        supportTvBack = version != null && function != null && function.length() > 5
                && function.charAt(5) == '1';
        //check whether support small video
        supportSmallVideo = version != null && function != null && function.length() > 12
                && function.charAt(12) == '1';

        supportDeviceFlag = version != null && function != null && function.length() > 14
                && function.charAt(14) == '1';

        // Mouse works the other way round: it stays true unless a version is set, the code has
        // more than 20 characters and index 20 is '0'.
        if (version != null && function != null && function.length() > 20
                && function.charAt(20) == '0') {
            supportMouse = false;
        } else {
            supportMouse = true;
        }

        if (function != null && function.length() > 13) {
            onlineVideoCode = getOnlineVideoCode(context);
            // When the stored code is empty (the short-circuit also keeps charAt(0) from throwing)
            // or its first character differs from index 13, that single character is saved. For
            // example, stored "" with '1' at index 13 saves "1".
            if (onlineVideoCode.equals("")
                    || function.charAt(13) != onlineVideoCode.charAt(0)) {
                Log.i("RequestUtil",
                        "getConfigInfo funcode != local");
                onlineVideoCode = String.valueOf(function.charAt(13));
                saveOnlineVideoCode(context, onlineVideoCode);
            }

        }
        //check whether support cast control
        if (function != null && function.length() > 2 && (function.charAt(2) == '0')) {
            supportCastControl = false;
        } else {
            supportCastControl = true;
        }
    }

    /**
     * Commits nine flags one by one, each to its own file under a key of the same name;
     * supportDeviceFlag is kept only in memory. Run applyFunctionInfo first, or the defaults or
     * the previous device's flags are written.
     */
    public static void saveFunctionInfo(Context context) {
        Log.i("SearchDeviceService", "saveFunctionInfo isSupportPersonalTV = " + supportPsnTv +
                ",isSupportOLShare = " + supportOnlineShare + ",isSupportMouse=" + supportMouse);

        saveSupportPsnTv(context, supportPsnTv);
        saveSupportOLVideo(context, supportOnlineShare);
        saveSupportListCast(context, supportListCast);
        saveSupportVoice(context, supportVoice);
        saveSupportTvBack(context, supportTvBack);
        saveSupportSmallVideo(context, supportSmallVideo);
        saveSupportSnapShot(context, supportSnapShot);
        saveSupportCastControl(context, supportCastControl);
        saveSupportMouse(context, supportMouse);

    }

    public static boolean isSupportOnlineShare() {
        return supportOnlineShare;
    }

    public static boolean isSupportDeviceFlag() {
        return supportDeviceFlag;
    }

    private static void saveSupportPsnTv(Context context, Boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportPsnTV", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportPsnTV", support);
        editor.commit();
    }

    /**
     * The supportOnlineShare flag is the one stored under the isSupportOLVideo file and key.
     */
    private static void saveSupportOLVideo(Context context, Boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                 "isSupportOLVideo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportOLVideo", support);
        editor.commit();
    }

    private static void saveSupportListCast(Context context, boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportListCast", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportListCast", support);
        editor.commit();
    }

    private static void saveSupportVoice(Context context, boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportVoice", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportVoice", support);
        editor.commit();
    }

    private static void saveSupportMouse(Context context, boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportMouse", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportMouse", support);
        editor.commit();
    }

    private static void saveSupportTvBack(Context context, boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportTVBack", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportTVBack", support);
        editor.commit();
    }

    private static void saveSupportSmallVideo(Context context, boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportSmallVideo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportSmallVideo", support);
        editor.commit();
    }

    private static void saveSupportSnapShot(Context context, boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportSnapShot", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportSnapShot", support);
        editor.commit();
    }

    private static void saveOnlineVideoCode(Context context, String code) {
        SharedPreferences share = context.getSharedPreferences(
                "linuxOnlineVideoCode", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putString("linuxOnlineVideoCode", code);
        editor.commit();
    }

    private static void saveSupportCastControl(Context context, boolean support) {
        SharedPreferences share = context.getSharedPreferences(
                "isSupportCastCrl", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = share.edit();
        editor.putBoolean("isSupportCastCrl", support);
        editor.commit();
    }


    /**
     * Returns "" when nothing is stored, which applyFunctionInfo treats as the case that needs a
     * save.
     */
    public static String getOnlineVideoCode(Context context) {
        SharedPreferences share = context.getSharedPreferences(
                "linuxOnlineVideoCode", Context.MODE_PRIVATE);
        return share.getString("linuxOnlineVideoCode", "");

    }

    public static String getClientType(Context context) {
        SharedPreferences share = context.getSharedPreferences(
                "clienttype", Context.MODE_PRIVATE);
        return share.getString("clienttype", "");
    }
}
