/*
 * Stand-in for the analytics report server's client: it logs each payload and the report URL.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ReportUploader {
    private final String appId;

    public ReportUploader(Context context, String appId) {
        this.appId = appId;
    }

    public void upload(String payload) {
        Log.i("ReportUploader", "upload to " + DataReport.reportUrl + " app " + appId + ": " + payload);
    }
}
