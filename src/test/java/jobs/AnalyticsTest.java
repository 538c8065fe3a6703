package jobs;

import static org.junit.Assert.assertTrue;

import com.ralsadex.tvremote.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Issue "Analytics": a button's report goes through the report worker to the uploader stand-in.
 */
public class AnalyticsTest extends AppTest {
    /**
     * True when any line logged under ReportUploader contains the text; the scan restarts from the
     * first captured line on each call.
     */
    private boolean uploaded(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportUploader")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buttonClickReachesTheUploader() throws Exception {
        startToMain();
        click("seach");
        // Both the fixed report string and the localized search label must appear; waiting gives
        // the report worker time to upload.
        waitFor("the search click uploaded", () -> uploaded("3J97VFN3J2") && uploaded(app.getString(R.string.bi_search)));
        assertTrue(uploaded("3J97VFN3J2"));
    }
}
