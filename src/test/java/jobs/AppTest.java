package jobs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.ralsadex.tvremote.R;

import com.ralsadex.tcast.settings.UserCenter.view.LoginActivity;
import com.ralsadex.tcast.settings.UserCenter.view.RegisterActivity;

import launcher.AppDriver;
import unnamed.DeviceManager;
import unnamed.OnlineVideoDbHelper;
import unnamed.PersonalPrefs;
import unnamed.UpdateManager;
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
    /** Lines the TV received before this test; tvReceived looks only at later ones. */
    private int tvMark;

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once per test class, before any of its tests.
        StandIns.start();
    }

    @Before
    public void host() throws Exception {
        // Each test is a new app process: no preferences object of the previous one.
        PersonalPrefs.prefs = null;
        // These singletons are cleared so each test rebuilds them against its own new application.
        for (Class<?> single : new Class<?>[]{OnlineVideoDbHelper.class, UpdateManager.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // FileProvider caches its paths in a static map; clearing it keeps one left from the
        // previous application from being reused.
        Field providerPaths = FileProvider.class.getDeclaredField("sCache");
        providerPaths.setAccessible(true);
        ((Map<?, ?>) providerPaths.get(null)).clear();
        app = (Application) RuntimeEnvironment.getApplication();
        driver = new AppDriver(app, System.out);
        driver.connectWifi();
        // Marks how many lines the TV already had, so lines from earlier tests are ignored.
        tvMark = StandIns.tv.getReceived().size();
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
        // The daily update prompts (the server stand-in has a newer version): "Later".
        long end = System.currentTimeMillis() + 4000;
        boolean asked = false;
        // Watches for at least 4 s; if no prompt has been answered by then, it keeps watching up
        // to 6 s more, 10 s in all.
        while (System.currentTimeMillis() < end || (!asked && System.currentTimeMillis() < end + 6000)) {
            String screen = driver.screenText();
            if (screen.contains(app.getString(R.string.update_new)) || screen.contains(app.getString(R.string.update_apk_downloaded_tip))) {
                // The label is quoted so that click matches it as screen text rather than as a
                // view id.
                click("\"" + app.getString(R.string.update_later) + "\"");
                asked = true;
            }
            driver.run(100);
        }
        // The first-use guide over the main screen goes away on a tap; the system's page for
        // drawing over other apps, which the main screen opened, is answered.
        click("tab_home_layout");
        driver.execute("allow");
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
        // Polls in 100 ms steps of the app; on timeout it prints the screen before failing.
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
        // A one-element array lets the lambda hand the matching line out.
        final String[] found = new String[1];
        waitFor("the TV to receive " + prefix, () -> {
            for (String line : tvLines()) {
                if (line.startsWith(prefix)) {
                    found[0] = line;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The lines the TV received since the test began. */
    protected List<String> tvLines() {
        List<String> lines = StandIns.tv.getReceived();
        // A view of the shared list starting at tvMark, so earlier tests' lines are skipped.
        return lines.subList(tvMark, lines.size());
    }

    /** How many lines the TV received since the test began that start with prefix. */
    protected long tvCount(String prefix) {
        return tvLines().stream().filter(l -> l.startsWith(prefix)).count();
    }

    /** The app with a TV connected, behind the licence check. */
    protected void connected() throws Exception {
        passLicenceCheck();
        startToMain();
        waitFor("the TV connected", () -> DeviceManager.getInstance().isConnecting());
    }

    static int accounts;

    protected void type(int field, String text) throws Exception {
        driver.execute("type " + app.getResources().getResourceEntryName(field) + " \"" + text + "\"");
    }

    /** From the main screen, registers a new account on the screens; logged in after. */
    protected String signUp() throws Exception {
        String email = "user" + (++accounts) + System.nanoTime() % 100000 + "@example.com";
        click("tab_more_layout");
        click("layout_to_userLogin");
        waitFor("the login page", () -> top() instanceof LoginActivity);
        click("sign_up");
        waitFor("the register page", () -> top() instanceof RegisterActivity);
        type(R.id.username_edit, email);
        click("favor_checkbox");
        click("getCode");
        waitFor("the code", () -> StandIns.cloud.codeFor(email) != null);
        type(R.id.vercode_edit, StandIns.cloud.codeFor(email));
        type(R.id.pwd_edit, "secret123");
        type(R.id.pwd2_edit, "secret123");
        click("join_btn");
        // Logged in means the stored user name equals this address.
        waitFor("logged in", () -> email.equals(PersonalPrefs.getString("com.ralsadex.nscreen.usercenter.username")));
        return email;
    }

    protected interface Check {
        boolean holds() throws Exception;
    }
}
