/*
 * Sends analytics events for app usage to two sinks at once: a HashMap passed to DataReport.report
 * and a Bundle logged through FirebaseAnalytics under a fixed event name, with a log line between
 * them. The map always carries a "type" code for the event, and most Bundles repeat it. Methods
 * that describe the TV read it from DeviceManager's current device at call time. The methods keep
 * no state of their own, so they can be called in any order; reportConnected sends nothing when no
 * device is current.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralsadex.tcast.NScreenApplication;

import java.util.HashMap;

public class BiReports {

    /**
     * Records the value the caller passes for leaving the app under "leave"; it is not checked, so
     * a null goes into both the map and the Bundle.
     */
    public static void reportLeave(String appLeave) { //3JOZ3LZ0C3 离开应用时上报
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3JOZ3LZ0C3");
        params.put("leave", appLeave);
        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_LeaveApp= " + appLeave);

        // appLeaveBase is the same string as appLeave, so the Bundle gets exactly what the map
        // got.
        String appLeaveBase = appLeave;
       //事件上报
        Bundle bundle = new Bundle();
        bundle.putString("type", "3JOZ3LZ0C3");
        bundle.putString("leave", appLeaveBase);
        // The Firebase instance is obtained from the application's base context, so no Activity is
        // needed here.
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA9_LeaveApp", bundle);

    }

    /**
     * The whole report sits inside the null check, so no event at all is sent while no TV device
     * is current.
     */
    public static void reportConnected() {  //3J97V5WKC7 电视连接成功时上报

        // clienttype and tvdnum come from whichever device DeviceManager holds as current when
        // this runs.
        ClientInfo currentDevice = DeviceManager.getInstance().getCurrentDevice();
        if (currentDevice != null) {
            HashMap<String, String> reportMap = new HashMap<>();
            reportMap.put("type", "3J97V5WKC7");
            reportMap.put("clienttype", currentDevice.getClientType());
            reportMap.put("tvdnum", currentDevice.getTvDeviceNum());
            DataReport.report(reportMap);
            Log.i("CommonUtil", "BBIReport_connected--clienttype=" + currentDevice.getClientType() + ";tvdnum=" + currentDevice.getTvDeviceNum());

                        //事件上报
            Bundle bundle = new Bundle();
            bundle.putString("type", "3J97V5WKC7");
            bundle.putString("clienttype", currentDevice.getClientType());
            bundle.putString("tvdnum", currentDevice.getTvDeviceNum());
            bundle.putString("tvdnum", currentDevice.getTvDeviceNum());
            FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA2_Connect", bundle);

        }
    }

    /**
     * clienttype is that of the current device, null when there is none.
     */
    public static void reportMoviePush(String CATEGORY,
                                            String TITLE,
                                            String VID
    ) { //3J97V7MTA7 影片推送成功数
        // When no device is current CLIENTTYPE stays null; HashMap and Bundle both accept the
        // null, so the "clienttype" key is still present, unlike reportAppOperation, where the key
        // is left out.
        String CLIENTTYPE = null;
        String connectingClientType = null;
        if (DeviceManager.getInstance().getCurrentDevice() != null){
            connectingClientType = DeviceManager.getInstance().getCurrentDevice().getClientType();
        }
        CLIENTTYPE = connectingClientType;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3J97V7MTA7");
        params.put("category", CATEGORY);
        params.put("title", TITLE);
        params.put("vid", VID);
        params.put("clienttype", CLIENTTYPE);
        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_Movie_Push-" + "-CATEGORY=" + CATEGORY + ";title =" + TITLE + ":vid=" + VID + ":CLIENTTYPE = " + CLIENTTYPE);
                //事件上报
        Bundle bundle = new Bundle();
        bundle.putString("type", "3J97V7MTA7");
        bundle.putString("category", CATEGORY);
        bundle.putString("title", TITLE);
        bundle.putString("vid", VID);
        bundle.putString("clienttype", CLIENTTYPE);
        // The map and the Bundle hold the same five keys; category, title and vid are passed
        // through unchecked.
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA3_Cast", bundle);
    }

    public static void reportAppOperation(String operationType,
                                                String appName
    ) {//3J97VB0FB1 应用操作
        // The device is read once and reused for both sinks, so the map and the Bundle agree on
        // clienttype.
        ClientInfo currentDevice = DeviceManager.getInstance().getCurrentDevice();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3J97VB0FB1");
        // Without a current device the "clienttype" key is omitted entirely rather than set to
        // null.
        if (currentDevice != null) {
            params.put("clienttype", currentDevice.getClientType());
        }
        params.put("operationType", operationType);
        params.put("appName", appName);

        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_App_Operation--operationType=" + operationType + ";appName =" + appName);
        Bundle bundle = new Bundle();
        bundle.putString("type", "3J97VB0FB1");
        if (currentDevice != null) {
            bundle.putString("clienttype", currentDevice.getClientType());
        }
        bundle.putString("operationType", operationType);
        bundle.putString("appName", appName);
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA4_App", bundle);

    }

          // 3J97VD1TH6 本地媒体推送时统计
    public static void reportLocalMedia(String fileType) {
        // Same pattern as reportAppOperation: clienttype only when a device is current, fileType
        // always.
        ClientInfo currentDevice = DeviceManager.getInstance().getCurrentDevice();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3J97VD1TH6");
        if (currentDevice != null) {
            params.put("clienttype", currentDevice.getClientType());
        }
        params.put("fileType", fileType);
        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_Local_Media_push--fileType=" + fileType);
                  //事件上报
        Bundle bundle = new Bundle();
        bundle.putString("type", "3J97VD1TH6");
        if (currentDevice != null) {
            bundle.putString("clienttype", currentDevice.getClientType());
        }
        bundle.putString("fileType", fileType);
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA5_LocalMedia", bundle);

    }

    /**
     * Search events carry no device information; searchType and searchKey are sent as given.
     */
    public static void reportSearch(String searchType, String searchKey) {// 3J97VH2QC4  搜索词搜索统计
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3J97VH2QC4");
        params.put("searchType", searchType);
        params.put("searchKey", searchKey);
        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_Search_Type--searchType=" + searchType + " ;searchKey=" + searchKey);

        Bundle bundle = new Bundle();
        bundle.putString("type", "3J97VH2QC4");
        bundle.putString("searchType", searchType);
        bundle.putString("searchKey", searchKey);
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA7_Search", bundle);

    }

    /**
     * timeStamp arrives as a preformatted string from the caller and is forwarded without parsing.
     */
    public static void reportActivityStatus(String activityName,
                                            String timeStamp,
                                            String actionType
    ) {   //3J97V34CA8 app 模块激活和退出统计
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3J97V34CA8");
        params.put("activityName", activityName);
        params.put("timeStamp", timeStamp);
        params.put("actionType", actionType);
        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_Activity_Status--activityName = " + activityName + " ;timestamp = " + timeStamp + ";actionType = " + actionType);

        Bundle bundle = new Bundle();
        bundle.putString("type", "3J97V34CA8");
        bundle.putString("activityName", activityName);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("actionType", actionType);
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA1_LifeCycle", bundle);

    }

    /**
     * FROM is normalized so the "from" key is always present: null or empty becomes "", anything
     * else is sent as is.
     */
    public static void reportButtonClick(String buttonName, String FROM) {//3J97VFN3J2 按钮点击次数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3J97VFN3J2");
        params.put("buttonName", buttonName);
        if (!TextUtils.isEmpty(FROM)) {
            params.put("from", FROM);
        } else {
            params.put("from", "");
        }
        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_Button_Click--buttonName = " + buttonName + " ;from = " + FROM);

        Bundle bundle = new Bundle();
        bundle.putString("type", "3J97VFN3J2");
        bundle.putString("buttonName", buttonName);
        // The same normalization is repeated for the Bundle so both sinks carry identical values.
        if (!TextUtils.isEmpty(FROM)) {
            bundle.putString("from", FROM);
        } else {
            bundle.putString("from", "");
        }
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA6_Button", bundle);

    }

    /**
     * The map carries the type code, but the Bundle holds only event and status; Firebase sees
     * this event only by the name DA11_UserCenter.
     */
    public static void reportUserCenter(String event, String status) {// 3JUWEIQNP7 用户中心事件统计
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "3JUWEIQNP7");
        params.put("event", event);
        params.put("status", status);
        DataReport.report(params);
        Log.i("CommonUtil", "BIReport_Button_Click--event = " + event + " ;status = " + status);

        Bundle bundle = new Bundle();
        bundle.putString("event", event);
        bundle.putString("status", status);
        FirebaseAnalytics.getInstance(NScreenApplication.getInstance().getBaseContext()).logEvent("DA11_UserCenter", bundle);

    }

}
