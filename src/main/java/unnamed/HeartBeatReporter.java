/*
 * Sends analytics events through DataReport. startHeartBeat schedules a repeating online report.
 * reportLogin sends a login result only in the main process, unless DataReport.loginOnOtherProcess
 * is set.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatReporter {
    public static void startHeartBeat() {
        // Each call starts its own Timer thread, so repeated calls schedule parallel heartbeats.
        Timer timer = new Timer("heartBeat");
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                AppLogger.log("startHeartBeat");
                HashMap<String, String> info = new HashMap<>();
                info.put("type", "1000000010");
                info.put("onlineUserCount", "1");
                info.put("processName", DeviceInfoCollector.processName);
                DataReport.report(info);
            }
        }, 100, 30 * 60 * 1000);
    }

    public static void reportLogin(int isSuccess) {
        if (DataReport.loginOnOtherProcess || BiUtils.isMainProcess(DataReport.context)) {
            AppLogger.log("cusLogin");
            HashMap<String, String> info = new HashMap<>();
            info.put("type", "1000000005");
            info.put("login", String.valueOf(isSuccess));
            DataReport.report(info);
        }
    }
}
