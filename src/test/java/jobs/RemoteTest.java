package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralsadex.tcast.remotecontrol.MainRemoteActivity;
import com.ralsadex.tcast.voice.GoogleVoice;
import com.ralsadex.tvremote.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;

import unnamed.DeviceManager;
import unnamed.PersonalPrefs;

import static org.robolectric.Shadows.shadowOf;

/**
 * Issue "Remote control": what each control of the remote sends to the TV.
 */
public class RemoteTest extends AppTest {
    private void remote() throws Exception {
        connected();
        click("remote_voice_layout");
        waitFor("the remote", () -> top() instanceof MainRemoteActivity);
    }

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
        assertEquals(0, tvCount("149>>19"));
    }

    @Test
    public void volumeRepeatsWhileHeldAndStopsOnRelease() throws Exception {
        remote();
        View volume = top().findViewById(R.id.remote_volumeupkey);
        long t = android.os.SystemClock.uptimeMillis();
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        driver.run(900);
        volume.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 5, 5, 0));
        driver.run(300);
        long held = tvCount("149>>22");
        assertTrue("repeats while held: " + held, held >= 3);
        driver.run(800);
        assertEquals(held, tvCount("149>>22"));
    }

    @Test
    public void touchPadModeSendsSwipesAndTaps() throws Exception {
        remote();
        click("select_remote_mode_layout");
        click("touch_item");
        assertEquals(2, PersonalPrefs.getIntOr("remote_mode", 1));
        View pad = top().findViewById(R.id.remote_touchpannel);
        touch(pad, 250, 200, -200, 0, 5);
        tvReceived("149>>13");
        touch(pad, 150, 200, 0, 0, 0);
        driver.run(600);
        tvReceived("149>>15");
    }

    @Test
    public void mouseModeSendsMovesAndClicks() throws Exception {
        remote();
        click("select_remote_mode_layout");
        click("mouse_item");
        tvReceived("151>>0>>0");
        View pad = top().findViewById(R.id.remote_mousepannel_view);
        touch(pad, 100, 100, 40, 20, 4);
        String move = tvReceived("151>>10");
        assertEquals("151>>10>>5", move);
        touch(pad, 100, 100, 0, 0, 0);
        driver.run(600);
        tvReceived("149>>39");
    }

    @Test
    public void mouseModeIsHiddenWhenTheTvLacksIt() throws Exception {
        remote();
        app.getSharedPreferences("isSupportMouse", 0).edit().putBoolean("isSupportMouse", false).commit();
        click("select_remote_mode_layout");
        assertFalse(driver.screenText().contains(app.getString(R.string.mouseremote)));
    }

    @Test
    public void typedTextReachesTheTv() throws Exception {
        remote();
        click("keyboard");
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_text);
        field.setText("hello tv");
        driver.execute("click input_dialog_send");
        assertEquals("155>>hello tv", tvReceived("155>>"));
    }

    @Test
    public void helpShowsThreePagesOverTheRemote() throws Exception {
        remote();
        click("touch_remote_help");
        String screen = driver.screenText();
        assertTrue(screen, screen.contains(app.getString(R.string.remotecontrol_touch_help_move)));
    }

    @Test
    public void powerTurnsTheTvOffThenWakesIt() throws Exception {
        remote();
        key("remote_powerkey", "149>>20");
        waitFor("disconnected", () -> !DeviceManager.getInstance().isConnecting());
        driver.execute("back");
        click("remote_voice_layout");
        click("remote_powerkey");
        waitFor("the connect screen", () -> top().getClass().getSimpleName().equals("ConnectActivity"));
        assertEquals("WAKE>>AA:BB:CC:DD:EE:FF", tvReceived("WAKE>>"));
    }

    @Test
    public void floatingRemoteOnAnotherScreenOpensTheRemote() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        connected();
        click("\"" + app.getString(R.string.media_photo) + "\"");
        waitFor("the photos screen", () -> top().getClass().getSimpleName().equals("LocalMediaActivity"));
        View floating = null;
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.getId() == R.id.float_remote) {
                floating = view;
            }
        }
        floating.performClick();
        waitFor("the remote", () -> top() instanceof MainRemoteActivity);
    }

    @Test
    public void voiceSendsTheRecognisedText() throws Exception {
        connected();
        driver.startActivity(new Intent(app, GoogleVoice.class));
        click("voice_start");
        tvReceived("155>>1");
        Activity voice = top();
        ArrayList<String> said = new ArrayList<>();
        said.add("volume up");
        shadowOf(voice).receiveResult(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, said));
        assertEquals("155>>6>>volume up", tvReceived("155>>6"));
    }

    @Test
    public void withoutTheLicenceKeysOpenTheConnectScreenAndSendNothing() throws Exception {
        startToMain();
        click("remote_voice_layout");
        click("remote_upkey");
        waitFor("the connect screen", () -> top().getClass().getSimpleName().equals("ConnectActivity"));
        assertEquals(0, tvCount("149>>"));
    }
}
