/*
 * Collects usage events and delivers them on one worker thread. They go either as JSON in an
 * explicit Intent to a separately installed service, or through ReportUploader. init stores the
 * Context and returns the shared DataReportBuilder. Its setters validate and store static modes.
 * initialize then posts a setup task that picks the report URL, gathers device info, detects
 * biInstalled, creates the uploader and starts heartbeats. report posts each event to the same
 * Handler, so events posted after initialize run after that setup task. All state sits in static
 * fields shared by every caller.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReport {

    /**
     * Filled during setup by DeviceInfoCollector. sendToBi copies its user, project, channel,
     * package and version fields into every event.
     */
    public static DeviceInfoHolder baseInfo;

    /**
     * Becomes true only at the end of the setup task. Later initialize calls therefore re-resolve
     * the URL but skip device collection, uploader creation and heartbeats.
     */
    private static boolean initialized = false;
    private static ReportUploader reporter;
    private static DataReportBuilder builder;
    public static Handler handler;
    /**
     * Set during setup. report uses it to pick the route: Intent to the installed service when
     * true, ReportUploader when false.
     */
    public static boolean biInstalled = false;
    /**
     * Compared with 30000 in report. Events flagged by BiUtils.isUtEvent are dropped when this is
     * lower.
     */
    public static int biVersionCode = 0;
    public static boolean isFlagEnabled = false;
    public static String reportUrl;
    /**
     * 0 ： formal  1: test
     */
    public static int reportMode = 0;
    /**
     * Restricted to 0 or 1 by setOverSeaMode. A value of 1 forces the overseas URL pair in
     * resolveReportUrl, whatever the device reports.
     */
    private static int overSeaMode = 0;
    public static boolean loginOnOtherProcess = false;
    public static boolean isOverseaReport = false;
    /**
     * Recomputed only when the device is not overseas and overSeaMode is 0. Otherwise it keeps its
     * previous value, true at start.
     */
    public static boolean isNotUoDevice = true;
    public static boolean isOverseaDevice = false;
    public static Context context;

    static boolean isInitialized() {
        return initialized;
    }

    /**
     * Starts the worker on first use and caches its Handler. Every task from report and initialize
     * then runs on that one thread, in the order posted.
     */
    private static Handler getHandler() {
        if (handler == null) {
            handler = BiWorkThread.getInstance().startWorker().getHandler();
        }
        return handler;
    }

    /**
     * Must run before initialize, which throws while context is null. Repeated calls replace the
     * context but keep returning the same builder.
     */
    public static DataReportBuilder init(Context context) {
        DataReport.context = context;
        if (builder == null) {
            builder = new DataReportBuilder();
        }
        return builder;
    }

    /***
     * Posts the report to the worker thread.
     */
    public static void report(final HashMap<String, String> map) {
        // The map is read later on the worker thread, so changes a caller makes to it after report
        // returns can alter what is sent.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug("custReport");
                // UT-type events need an installed service at version 30000 or above. Otherwise
                // they are logged and dropped. Reserved keys are stripped only from events that
                // pass this check.
                if (BiUtils.isUtEvent(map) && (!biInstalled || biVersionCode < 30000)) {
                    AppLogger.error("ut type can not be report and BI is not installed or BI version < 30000");
                    return;
                } else {
                    BiUtils.removeReservedKeys(map);
                }
                if (biInstalled) {
                    sendToBi(map);
                } else {
                    // Without the installed service, the map is sent as a JSON string through the
                    // uploader, followed by the install-broadcast check.
                    reporter.upload(BiUtils.mapToJsonString(map));
                    BiUtils.checkAndSendInstallBroadcast(context);
                }
            }
        });
    }
    /**
     * Builds one JSON object with fixed fields from baseInfo and "type" from the map. Every other
     * non-empty key becomes a {key,value} object in the extra_map array. Example: {type:"click",
     * page:"home"} gives type "click" and extra_map [{"key":"page","value":"home"}]. A null map
     * sends nothing. Any exception is printed and the service is not started.
     */
    private static void sendToBi(HashMap<String, String> map) {
        if (map != null) {
            Set<String> set = map.keySet();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("userId", baseInfo.getUserId());
                jsonObject.put("projectId", baseInfo.getProjectId());
                jsonObject.put("channel", baseInfo.getChannel());
                jsonObject.put("packageNm", baseInfo.getPackageName());
                jsonObject.put("appNm", baseInfo.getAppName());
                jsonObject.put("appVersionName", baseInfo.getAppVersionName());
                jsonObject.put("appVersionCode", baseInfo.getAppVersionCode());
                jsonObject.put("type", map.get("type"));
                JSONArray jsonArray = new JSONArray();
                for (String key : set) {
                    if (TextUtils.isEmpty(key) || key.equals("type")) {
                        continue;
                    }
                    JSONObject entryObject = new JSONObject();
                    entryObject.put("key", key);
                    entryObject.put("value", map.get(key));
                    jsonArray.put(entryObject);
                }
                jsonObject.put("extra_map", jsonArray);

                Intent intent = new Intent();
                intent.putExtra("reportData", jsonObject.toString());
                // The explicit component makes the Intent reach one service class. The payload
                // travels as the reportData string extra.
                intent.setComponent(new ComponentName("com.ralsadex.bi", "com.ralsadex.bi.service.BiReportService"));
                context.startService(intent);
                AppLogger.info("start Service message : " + jsonObject.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fluent configuration. Each setter validates its value, stores it in a DataReport static
     * field and returns the shared builder, so calls can be chained before initialize.
     */
    public static class DataReportBuilder {

        public DataReportBuilder() {
            AppLogger.debug("init DataReportBuilder");
        }

        /**
         * Returns at once and does the setup on the worker thread. The URL is resolved on every
         * call, so mode changes made before a later call affect reportUrl. The rest runs only
         * until initialized is set.
         */
        public void initialize() {
            if (context == null) {
                AppLogger.error("DataReport context is null");
                throw new AndroidRuntimeException(" DataReport must be init by setContext() first ");
            }

            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    reportUrl = resolveReportUrl();
                    if (!isInitialized()) {
                        baseInfo = new DeviceInfoHolder();
                        // The collector object is not kept. Only baseInfo, passed in, is retained.
                        new DeviceInfoCollector(baseInfo, context);
                        AppLogger.debug("init getBaseDataInfo");
                        AppLogger.debug("baseInfo : " + baseInfo.toString());
                        biInstalled = BiUtils.isBiInstalled(context);
                        reporter = new ReportUploader(context, baseInfo.getAppId());
                        // The login report and the heartbeat start happen before initialized is
                        // set, inside the one-time block.
                        HeartBeatReporter.reportLogin(1);
                        HeartBeatReporter.startHeartBeat();
                        initialized = true;
                    }
                }
            });
        }

        /**
         * Accepts only 0 (formal) or 1 (test) and throws for anything else. The value takes effect
         * when resolveReportUrl next runs.
         */
        public DataReportBuilder setDebugMode(int reportMode) {
            AppLogger.debug("setDebugMode");
            if (reportMode != 1 &&
                    reportMode != 0) {
                AppLogger.error("DebugMode is illegal");
                throw new AndroidRuntimeException(" DebugMode value is illegal ");
            }
            DataReport.reportMode = reportMode;
            AppLogger.debug("DataReport.reportMode : " + DataReport.reportMode);
            return getInstance();
        }

        public DataReportBuilder setOverSeaMode(int overSeaMode) {
            AppLogger.debug("setOverSeaMode");
            if (overSeaMode != 1 &&
                    overSeaMode != 0) {
                AppLogger.error("overSeaMode value is illegal");
                throw new AndroidRuntimeException(" overSeaMode value is illegal ");
            }
            DataReport.overSeaMode = overSeaMode;
            AppLogger.debug("DataReport.OverSeaMode : " + overSeaMode);
            return getInstance();
        }

        /**
         * Returns the static builder and creates it if init has not run, so chained setters
         * continue on the shared instance.
         */
        public DataReportBuilder getInstance() {
            if (builder == null) {
                builder = new DataReportBuilder();
            }
            return builder;
        }

        /**
         * Picks one of three URL pairs; within a pair, reportMode 1 selects test and 0 selects
         * formal. Overseas devices or overSeaMode 1 get the overseas pair. Otherwise a model code
         * starting with "UO" gets the UO pair, and any other code the default pair. Example:
         * "UO100-CN" is not overseas and starts with "UO", so the UO pair applies. "ABC-US" is
         * overseas. "ABC" has no second part, is not overseas and is not UO, so it gets the
         * default pair.
         */
        private String resolveReportUrl() {
            String url;
            String modelCode = DeviceProperties.getDeviceValue(context, "devicemodel");
            isOverseaDevice = isOverseaLocale(modelCode);
            if (!isOverseaDevice && overSeaMode != 1) {
                isNotUoDevice = isNotUoCode(modelCode);
                if (!isNotUoDevice) {
                    url = reportMode == 1 ?
                            "https://dc-ut.report.example" : "https://dc-uo.report.example";
                } else {
                    url = reportMode == 1 ?
                            "https://dc-t.report.example" : "https://dc-o.report.example";
                }
            } else {
                url = reportMode == 1 ?
                        "https://hweudc-t.report.example" : "https://hweudc-o.report.example";
            }
            return url;
        }

        /**
         * The test is case-sensitive. A null or empty code counts as not UO.
         */
        private boolean isNotUoCode(String modelCode) {
            if (TextUtils.isEmpty(modelCode) || !modelCode.startsWith("UO")) {
                return true;
            }
            return false;
        }

        public DataReportBuilder setLoginOnOtherProcess(boolean ifLogin) {
            AppLogger.debug("setIfLoginOnOtherProcess");
            DataReport.loginOnOtherProcess = ifLogin;
            AppLogger.debug("setIfLoginOnOtherProcess ifLogin : " + ifLogin);
            return getInstance();
        }

        /**
         * Splits on "-" and looks only at the second part. Examples: "en-US" gives true, "zh-CN"
         * gives false. Null, empty or single-part input gives false.
         */
        public boolean isOverseaLocale(String locale) {
            if (!TextUtils.isEmpty(locale)) {
                String[] strings = locale.split("-");
                if (strings != null && strings.length > 1 && !TextUtils.isEmpty(strings[1])) {
                    return !"CN".equals(strings[1]);
                }
            }
            return false;
        }
    }

}
