/*
 * Support routines for the BI reporting path: they prepare report maps by capping and stripping
 * values, dropping reserved keys and building a quoted key-value string, check JSON text, detect
 * the bi package and prompt its install, and derive per-process names. DataReport's static fields
 * are the shared state: isBiInstalled writes biVersionCode, and checkAndSendInstallBroadcast reads
 * isOverseaDevice and sets isFlagEnabled. mapToJsonString runs each value through sanitizeValue,
 * which calls truncateString, and getTableName builds on getProcessNameByPid. Install prompting is
 * throttled per process by isFlagEnabled and per day by a stored date.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BiUtils {


    /**
     * Keeps the first 800 characters and logs a warning, so a 900-character string comes back as
     * 800; null, empty and shorter strings are returned unchanged.
     */
    public static String truncateString(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 800) {
            AppLogger.warn("s.length more than 800");
            str = str.substring(0, 800);
        }
        return str;
    }

    /**
     * Scans every installed package for "com.ralsadex.bi", compared without case, and records its
     * versionCode in DataReport.biVersionCode as a side effect. Any exception or error during the
     * scan is printed and yields false.
     */
    public static boolean isBiInstalled(Context context) {
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        try {
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).packageName.equalsIgnoreCase("com.ralsadex.bi")) {
                    isInstalled = true;
                    DataReport.biVersionCode = packages.get(i).versionCode;
                    break;
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        } catch (Error ignored) {
            ignored.printStackTrace();
        }
        return isInstalled;
    }

    public static String mapToJsonString(HashMap<String, String> map) {
        // A null map yields an empty string, while any failure inside the try leaves result null.
        String result = null;
        try {
            StringBuilder sb = new StringBuilder();
            if (map == null) {
                result = sb.toString();
            } else {
                sb.append("{");
                Set<Map.Entry<String, String>> set = map.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Only values pass through sanitizeValue; keys are appended unchanged.
                    String value = sanitizeValue(entry.getValue());
                    sb.append("'").append(entry.getKey()).append("':");
                    // Entries follow HashMap iteration order and use single quotes, e.g. a map
                    // {k=v} becomes "{'k':'v'}".
                    sb.append("'").append(value).append("',");
                }
                // drop the trailing comma and close the object
                result = sb.subSequence(0, sb.lastIndexOf(",")) + "}";
            }
        } catch (Exception ignored) {
        } catch (Error ignored) {
        }
        return result;
    }

    public static String sanitizeValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Quotes are stripped first, then the 800 cap, then trim, e.g. " it's " becomes "its";
            // null and empty are returned as is.
            value = value.replaceAll("'", "").replaceAll("\"", "");
            value = truncateString(value).trim();
        }
        return value;
    }

    public static boolean isJsonObject(String info) {
        try {
            // Parsing is the test: a JSONException is printed and reported as false.
            new JSONObject(info);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isJsonObjectArray(String values) {
        try {
            JSONArray jsonArray = new JSONArray(values);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is read as a string and parsed again, so an array of objects
                // passes, a bare number or string element fails, and an empty array returns true.
                String json = jsonArray.getString(i);
                new JSONObject(json);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isUtEvent(HashMap map) {

        if (map != null && map.containsKey("type")) {
            // String.valueOf turns any type value into text, so a null value becomes "null" and
            // does not match the "UT_" prefix.
            String eventId = String.valueOf(map.get("type"));
            if (!TextUtils.isEmpty(eventId) && eventId.startsWith("UT_")) {
                return true;
            }
        }

        return false;
    }


    public static void removeReservedKeys(HashMap<String, String> map) {

        // Matching keys are collected first and removed afterwards, because removing from the map
        // while iterating its keySet would throw ConcurrentModificationException.
        ArrayList<String> removeKeys = new ArrayList<String>();
        if (map != null) {
            for (String key : map.keySet()) {
                if (!TextUtils.isEmpty(key) && isReservedKey(key)) {
                    removeKeys.add(key);
                }
            }

        }

        if (removeKeys.size() != 0) {
            for (String removeKey : removeKeys) {
                if (map != null) {
                    map.remove(removeKey);
                }
            }
        }
    }

    private static boolean isReservedKey(String key) {
        String[] keys = new String[]{"id", "deviceType", "sysType", "mac", "sysVersion", "sendTime", "deviceId",
                "dnum", "tclOsVersion", "userCenterId", "userCenterName", "userCenterphone", "userCenterBirthDay",
                "userCenterTid", "userCenterUrl", "region", "biVersion", "phoneType", "networkType", "Android_ID",
                "imei", "userId", "projectId", "datasource", "packageNm", "appNm", "signature", "appVersion",
                "appVersionCode",};

        if (!TextUtils.isEmpty(key)) {
            for (String reserved : keys) {
                // The match ignores case, so "MAC" or "DeviceId" also count as reserved, and each
                // hit logs a warning.
                if (!TextUtils.isEmpty(reserved) && reserved.equalsIgnoreCase(key)) {
                    AppLogger.warn(String.format("this key %s is equal with cloud key word, please exchange", reserved));
                    return true;
                }
            }
        }
        return false;
    }

    private static void sendBiInstallBroadcast(Context context) {
        if (context != null) {
            // The broadcast is implicit, addressed only by its action string, and names the bi
            // package under apkpkgnameList.
            Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
            intent.putExtra("isDownload", true);
            intent.putExtra("entryDownloadPage", false);
            intent.putExtra("apkpkgnameList", "com.ralsadex.bi");

            ArrayList<String> apkpkgnameList = new ArrayList<String>();
            apkpkgnameList.add("com.ralsadex.bi");
            intent.putStringArrayListExtra("apkpkgnameList", apkpkgnameList);
            context.sendBroadcast(intent);
        } else {
            AppLogger.info("context is null");
        }
    }

    public static void checkAndSendInstallBroadcast(Context context) {
        // Runs at most once per process: isFlagEnabled is set before the date check, so later
        // calls do nothing even after the day changes; oversea devices never trigger it.
        if (!DataReport.isFlagEnabled && !DataReport.isOverseaDevice) {
            DataReport.isFlagEnabled = true;

            AppLogger.info("");
            SharedPreferences sp = context.getSharedPreferences("broadCast_to_shop_for_bi", Context.MODE_PRIVATE);
            String lastDate = sp.getString("lastDate", "");
            String currentDate = getCurrentDate();
            // The stored date is compared as a yyyy-MM-dd string, so the broadcast goes out at
            // most once per calendar day; the empty default means the first run sends.
            if (!lastDate.equals(currentDate)) {
                AppLogger.info("send broadCast to shop for installing bi");
                sendBiInstallBroadcast(context);
                // The date is stored only after the broadcast has been sent; apply writes it
                // asynchronously.
                sp.edit().putString("lastDate", currentDate).apply();
            }
        }
    }

    private static String getCurrentDate() {
        // Formats the current time in the default time zone, so the day boundary is the device's
        // local midnight.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }


    /**
     * Returns the name of the running process with the given pid, or an empty string if none is found.
     */
    public static String getProcessNameByPid(Context context, int pid) {
        String appProcessName = "";
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Any exception, such as from a null process list, is logged and leaves the empty
            // string as the result.
            for (ActivityManager.RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    appProcessName = appProcess.processName;
                    return appProcessName;
                }
            }
        } catch (Exception e) {
            AppLogger.info("e.message : " + e.getMessage());
        }

        return appProcessName;
    }

    public static String getTableName(Context context) {
        // Dots and colons are removed from the process name, e.g. "com.example.app:remote" becomes
        // "bi_comexampleappremote"; an unknown process gives "bi_".
        String tableName = getProcessNameByPid(context, Process.myPid());
        tableName = tableName.replace(".", "").replace(":", "");
        AppLogger.info("tableName " + tableName);
        return "bi_" + tableName;
    }

    public static boolean isMainProcess(Context context) {

        if (context == null) {
            return false;
        }

        // The main process runs under the package name, so only a pid whose process name equals it
        // counts; a secondary process such as "pkg:remote" does not.
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        ActivityManager activityManager;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == myPid) {
                    String myProcessName = appProcess.processName;

                    if (!TextUtils.isEmpty(mainProcessName) && !TextUtils.isEmpty(myProcessName) && mainProcessName.equals(myProcessName)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
            // treated as the main process when the lookup fails
            return true;
        }
        // Reached when no running process has this pid or its name differs from the package name.
        return false;
    }
}
