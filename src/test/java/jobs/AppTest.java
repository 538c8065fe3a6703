package jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import launcher.AppDriver;
import unnamed.DeviceManager;
import launcher.StandIns;

import static org.junit.Assert.fail;

/**
 * The app started as its user starts it, through the host driver, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Application app;
    protected AppDriver driver;

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    @Before
    public void host() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        driver = new AppDriver(app, System.out);
        driver.connectWifi();
    }

    @After
    public void endProcess() {
        driver.shutdown();
        DeviceManager.getInstance().release();
    }

    /** What DeviceManager itself stores after a passed licence check (tests begin behind it). */
    protected void passLicenceCheck() {
        app.getSharedPreferences("checkPackageName_pref", Context.MODE_PRIVATE).edit()
                .putBoolean("isPackageName", true).commit();
    }

    /** Launch, allow the permissions, accept the terms: the main screen. */
    protected void startToMain() throws Exception {
        driver.launch();
        driver.execute("allow");
        if (driver.screenText().contains("User terms")) {
            driver.execute("click loadOkId");
        }
        waitFor("the main screen", () -> top() != null && top().getClass().getSimpleName().equals("MainActivity"));
    }

    protected Activity top() {
        return driver.top();
    }

    protected void click(String target) throws Exception {
        driver.execute("click " + target);
    }

    protected String text(int id) {
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    /** Runs the app until the condition holds (at most 20 s). */
    protected void waitFor(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                driver.printScreen();
                fail("timed out waiting for " + what);
            }
            driver.run(100);
        }
    }

    /** Waits until the TV stand-in received a line starting with prefix; returns it. */
    protected String tvReceived(String prefix) throws Exception {
        final String[] found = new String[1];
        waitFor("the TV to receive " + prefix, () -> {
            for (String line : StandIns.tv.getReceived()) {
                if (line.startsWith(prefix)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected interface Check {
        boolean holds() throws Exception;
    }
}
