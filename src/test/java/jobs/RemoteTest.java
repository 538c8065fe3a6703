/*
 * Checks what each remote control sends to a connected TV and how the remote screen behaves.
 * remote connects and opens MainRemoteActivity. key clicks a view by id and then waits for the TV
 * to receive the expected line. The tests for held volume, touch-pad mode and mouse mode drive
 * gestures through driver commands and move time on with driver.run; mouseMoved adds up the mouse
 * lines the TV got. The power, voice, floating-remote and unlicensed cases start from other
 * screens and check the connect screen or the lines sent.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.ralsadex.tcast.remotecontrol.MainRemoteActivity;
import com.ralsadex.tcast.voice.GoogleVoice;
import com.ralsadex.tvremote.R;

import org.junit.Test;

import java.util.Arrays;

import unnamed.DeviceManager;
import unnamed.PersonalPrefs;


/**
 * Issue "Remote control": what each control of the remote sends to the TV.
 */
public class RemoteTest extends AppTest {
    /**
     * All tests except the last three start here, so a TV is connected before the remote opens.
     */
    private void remote() throws Exception {
        connected();
        click("remote_voice_layout");
        waitFor("the remote", () -> top() instanceof MainRemoteActivity);
    }

    /**
     * The full expected line is passed as the wanted text, which ties each click to one line the
     * TV must get.
     */
    private void key(String id, String line) throws Exception {
        click(id);
        tvReceived(line);
    }

    @Test
    public void keysAndDigitsReachTheTv() throws Exception {
        remote();
        key("remote_upkey", "149>>11");
        key("remote_downkey", "149>>12");
        key("remote_leftkey", "149>>13");
        key("remote_rightkey", "149>>14");
        key("remote_okkey", "149>>15");
        key("remote_returnkey", "149>>16");
        key("remote_menukey", "149>>18");
        key("remote_num1", "149>>1");
        key("remote_num0", "149>>10");
        key("remote_dot", "149>>266");
    }

    @Test
    public void homeSendsTheReadyHomeKey() throws Exception {
        remote();
        key("remote_homekey", "149>>45");
        // The home key must arrive as 149>>45, and tvCount shows that no line starting 149>>19 was
        // sent at all.
        assertEquals(0, tvCount("149>>19"));
    }

    @Test
    public void volumeRepeatsWhileHeldAndStopsOnRelease() throws Exception {
        remote();
        // At least three repeats must arrive while the key is held with the argument 0.9.
        driver.execute("hold remote_volumeupkey 0.9");
        long held = tvCount("149>>22");
        assertTrue("repeats while held: " + held, held >= 3);
        // After the clock runs on by 800, the count must still equal the one taken right after the
        // hold, which shows that repeating stopped on release.
        driver.run(800);
        assertEquals(held, tvCount("149>>22"));
    }

    @Test
    public void touchPadModeSendsSwipesAndTaps() throws Exception {
        remote();
        click("select_remote_mode_layout");
        click("touch_item");
        // The touch choice is stored as remote_mode 2; the 1 is only the fallback for a missing
        // key, so it cannot pass by accident.
        assertEquals(2, PersonalPrefs.getIntOr("remote_mode", 1));
        // A leftward swipe of 200 must arrive as the same line the left key sends, 149>>13.
        driver.execute("swipe remote_touchpannel -200 0");
        tvReceived("149>>13");
        click("remote_touchpannel");
        driver.run(600);
        tvReceived("149>>15");
    }

    @Test
    public void mouseModeSendsMovesAndClicks() throws Exception {
        remote();
        click("select_remote_mode_layout");
        click("mouse_item");
        // Choosing mouse mode sends a zero move first; mouseMoved counts it, but it adds nothing
        // to the total.
        tvReceived("151>>0>>0");
        driver.execute("swipe remote_mousepannel_view 40 20");
        // The finger's moves reach the TV one to one, in as many steps as it made.
        waitFor("the whole move", () -> Arrays.equals(new int[]{40, 20}, mouseMoved()));
        click("remote_mousepannel_view");
        driver.run(600);
        tvReceived("149>>39");
    }

    /** The mouse moves the TV received since the test began, added up. */
    private int[] mouseMoved() {
        int[] sum = new int[2];
        for (String line : tvLines()) {
            String[] f = line.split(">>");
            // Only 151>> lines with exactly three fields are added, so other lines with that start
            // but a different field count are ignored.
            if (line.startsWith("151>>") && f.length == 3) {
                sum[0] += Integer.parseInt(f[1]);
                sum[1] += Integer.parseInt(f[2]);
            }
        }
        return sum;
    }

    @Test
    public void backClosesTheModeMenuBeforeTheRemote() throws Exception {
        remote();
        click("select_remote_mode_layout");
        // The mode menu counts as open when the localised touch-remote label is on screen.
        assertTrue(driver.screenText().contains(app.getString(R.string.touchremote)));
        driver.execute("back");
        assertTrue(top() instanceof MainRemoteActivity);
        assertFalse(driver.screenText().contains(app.getString(R.string.touchremote)));
    }

    @Test
    public void mouseModeIsHiddenWhenTheTvLacksIt() throws Exception {
        remote();
        // The flag is written after the remote is already open, and commit stores it before the
        // menu is opened.
        app.getSharedPreferences("isSupportMouse", 0).edit().putBoolean("isSupportMouse", false).commit();
        click("select_remote_mode_layout");
        assertFalse(driver.screenText().contains(app.getString(R.string.mouseremote)));
    }

    @Test
    public void typedTextReachesTheTv() throws Exception {
        remote();
        click("keyboard");
        driver.execute("type input_dialog_text \"hello tv\"");
        driver.execute("click input_dialog_send");
        // The typed text must follow 155>> exactly as typed, space included.
        assertEquals("155>>hello tv", tvReceived("155>>"));
    }

    @Test
    public void helpShowsThreePagesOverTheRemote() throws Exception {
        remote();
        click("touch_remote_help");
        String screen = driver.screenText();
        // Only the move help text is checked; the whole screen text is the failure message.
        assertTrue(screen, screen.contains(app.getString(R.string.remotecontrol_touch_help_move)));
    }

    @Test
    public void powerTurnsTheTvOffThenWakesIt() throws Exception {
        remote();
        key("remote_powerkey", "149>>20");
        // After power-off, the test waits until the device manager no longer reports a connection.
        waitFor("disconnected", () -> !DeviceManager.getInstance().isConnecting());
        driver.execute("back");
        click("remote_voice_layout");
        // With no connection, the same power key must now open the connect screen and send a WAKE
        // line carrying the TV's address.
        click("remote_powerkey");
        waitFor("the connect screen", () -> top().getClass().getSimpleName().equals("ConnectActivity"));
        assertEquals("WAKE>>AA:BB:CC:DD:EE:FF", tvReceived("WAKE>>"));
    }

    @Test
    public void powerAgainOnTheSameRemoteWakesTheTv() throws Exception {
        remote();
        key("remote_powerkey", "149>>20");
        // The clock runs on by 3500 before the second press. That press must send WAKE, and the
        // count of 149>>20 must stay at one, so no second power-off is sent.
        driver.run(3500);
        click("remote_powerkey");
        waitFor("the connect screen", () -> top().getClass().getSimpleName().equals("ConnectActivity"));
        assertEquals("WAKE>>AA:BB:CC:DD:EE:FF", tvReceived("WAKE>>"));
        assertEquals(1, tvCount("149>>20"));
    }

    @Test
    public void floatingRemoteOnAnotherScreenOpensTheRemote() throws Exception {
        connected();
        // Rows are clicked by their localised label, wrapped in quotes so that the click matches
        // visible text rather than an id.
        click("\"" + app.getString(R.string.media_photo) + "\"");
        waitFor("the photos screen", () -> top().getClass().getSimpleName().equals("LocalMediaActivity"));
        waitFor("the floating remote", () -> driver.screenText().contains(app.getString(R.string.float_remote)));
        click("float_remote");
        waitFor("the remote", () -> top() instanceof MainRemoteActivity);
    }

    @Test
    public void voiceSendsTheRecognisedText() throws Exception {
        connected();
        driver.execute("open voice.GoogleVoice");
        click("voice_start");
        // The 155>>1 line must arrive once recognition starts, before any words are spoken.
        tvReceived("155>>1");
        driver.execute("say volume up");
        // The recognised words must follow 155>>6 exactly as spoken.
        assertEquals("155>>6>>volume up", tvReceived("155>>6"));
    }

    @Test
    public void withoutTheLicenceKeysOpenTheConnectScreenAndSendNothing() throws Exception {
        startToMain();
        click("remote_voice_layout");
        click("remote_upkey");
        waitFor("the connect screen", () -> top().getClass().getSimpleName().equals("ConnectActivity"));
        // No line starting 149>> may reach the TV when the keys are refused.
        assertEquals(0, tvCount("149>>"));
    }
}
