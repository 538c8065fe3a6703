/*
 * Checks app start: reaching the main screen with the region config loaded, switching tabs, back
 * closing the app, and denied permissions keeping the welcome screen on top.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tvremote.R;

import org.junit.Test;

/**
 * Issue "Start": welcome screen, permissions, terms, region config from the server, main tabs.
 */
public class StartTest extends AppTest {
    @Test
    public void startReachesMainWithRegionConfigAndSwitchesTabs() throws Exception {
        startToMain();
        // The region config is waited for before its country code, GB, is read.
        waitFor("the region config", () -> ((NScreenApplication) app).getResolutionInfo() != null);
        assertEquals("GB", ((NScreenApplication) app).getResolutionInfo().getCountryCode());
        click("tab_stream_layout");
        // Each tab switch is checked through the text of the shared tab title view.
        assertEquals(app.getString(R.string.category), text(R.id.tab_title));
        click("tab_more_layout");
        assertEquals(app.getString(R.string.title_me), text(R.id.tab_title));
        click("tab_home_layout");
        assertEquals(app.getString(R.string.home_title), text(R.id.tab_title));
    }

    @Test
    public void backOnTheMainScreenClosesTheApp() throws Exception {
        startToMain();
        driver.execute("back");
        assertTrue(driver.appClosed());
    }

    @Test
    public void deniedPermissionsKeepTheWelcomeScreen() throws Exception {
        driver.launch();
        driver.execute("deny");
        // After the denial the clock runs on, and the welcome screen must still be on top.
        driver.run(3000);
        assertTrue(top().getClass().getSimpleName().equals("WelcomeActivity"));
    }
}
