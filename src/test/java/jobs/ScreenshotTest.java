/*
 * Drives the TV screenshot feature: asking the TV for a picture, showing it, sharing it, saving
 * it, the error toasts, and the older QuickShotActivity with its zoom. screenshotScreen opens
 * ShotPicActivity from the share scene, presses reshot and waits for the 225>> request line.
 * pictureShown checks both the image view and the TCast/Images folder on external storage. Some
 * tests set the system properties standin.shot or standin.protocol before asking, and
 * tvAnswersAgain or a finally block clears them afterwards. The last test runs a fling animation
 * directly, with no activity.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.ralsadex.tcast.more.QuickShotActivity;
import com.ralsadex.tcast.snapshot.GestureImageView;
import com.ralsadex.tcast.snapshot.view.ShotPicActivity;
import com.ralsadex.tvremote.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Issue "TV screenshots": take, show, share, save, the TV's error answers, and the older screen.
 */
public class ScreenshotTest extends AppTest {
    @After
    public void tvAnswersAgain() {
        // System properties last for the whole JVM, so standin.shot is cleared after every test to
        // keep one test's answer out of the next.
        System.clearProperty("standin.shot");
    }

    private void screenshotScreen() throws Exception {
        connected();
        click("\"" + app.getString(R.string.scene_share) + "\"");
        waitFor("the screenshot screen", () -> top() instanceof ShotPicActivity);
        // Reshot is pressed even on the first visit, so each test begins with a fresh request.
        click("shot_pic_reshot");
        tvReceived("225>>");
    }

    /** The TV's picture on screen and kept in the phone's picture folder. */
    private boolean pictureShown() {
        ImageView picture = (ImageView) top().findViewById(R.id.shot_pic_container);
        // File.list returns null when the folder does not exist, so files is checked for null
        // before its length is read.
        String[] files = new File(Environment.getExternalStorageDirectory(), "TCast/Images").list();
        // Four things must all hold: the view is shown, it holds a bitmap drawable, the folder was
        // listed, and at least one file was saved.
        return picture.isShown() && picture.getDrawable() instanceof BitmapDrawable && files != null && files.length > 0;
    }

    @Test
    public void showsTheTvPicture() throws Exception {
        screenshotScreen();
        waitFor("the TV's picture", this::pictureShown);
    }

    @Test
    public void shareSendsTheSavedFileToTheChosenApp() throws Exception {
        screenshotScreen();
        waitFor("the TV's picture", this::pictureShown);
        click("op_share");
        waitFor("the share list", () -> driver.screenText().contains("Messages"));
        click("\"Messages\"");
        // The intent given to the chosen app is read straight after the click; its action must be
        // SEND and its stream URI must use the authority com.ralsadex.tvremote.provider.
        Intent sent = driver.lastOtherAppIntent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ralsadex.tvremote.provider", file.getAuthority());
    }

    @Test
    public void saveKeepsTheFileAndScansIt() throws Exception {
        screenshotScreen();
        waitFor("the TV's picture", this::pictureShown);
        click("op_save");
        // Saving is detected by a path handed to the media scanner; the first such path must point
        // at a non-empty file.
        waitFor("the media scan", () -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(path, new File(path).length() > 0);
        // The saved picture can still be shared.
        click("op_share");
        waitFor("the share list", () -> driver.screenText().contains("Messages"));
    }

    @Test
    public void unsupportedAndFullStorageAnswersAreShown() throws Exception {
        // The property is set before the first request, so its answer gives the unsupported toast;
        // it is changed to full before the second reshot, and each toast is checked in turn.
        System.setProperty("standin.shot", "unsupported");
        screenshotScreen();
        waitFor("the unsupported message", () -> app.getString(R.string.unsupportfunction).equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("standin.shot", "full");
        click("shot_pic_reshot");
        waitFor("the storage message", () -> app.getString(R.string.no_storage).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anOldTvSendsThePictureOverItsOwnSocket() throws Exception {
        // The protocol property is cleared in finally, because the @After method clears only
        // standin.shot and a failure here would otherwise leave it set.
        System.setProperty("standin.protocol", "1");
        try {
            // This variant does not wait for the 225>> line; instead, JSReq must reach the TV once
            // the picture shows.
            screenshotScreenWithoutLink();
            waitFor("the TV's picture", this::pictureShown);
            tvReceived("JSReq");
        } finally {
            System.clearProperty("standin.protocol");
        }
    }

    /**
     * Same steps as screenshotScreen, but with no wait for the 225>> line.
     */
    private void screenshotScreenWithoutLink() throws Exception {
        connected();
        click("\"" + app.getString(R.string.scene_share) + "\"");
        waitFor("the screenshot screen", () -> top() instanceof ShotPicActivity);
        click("shot_pic_reshot");
    }

    @Test
    public void noAnswerShowsTheTimeout() throws Exception {
        // With the none answer no picture arrives, and the timeout toast is expected instead.
        System.setProperty("standin.shot", "none");
        screenshotScreen();
        waitFor("the timeout", () -> app.getString(R.string.timeout).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void olderScreenShowsAndZoomsThePicture() throws Exception {
        connected();
        driver.startActivity(new Intent(app, QuickShotActivity.class));
        // A one-element array lets the lambda below keep the view it finds, since a lambda cannot
        // assign to a local variable.
        final GestureImageView[] picture = new GestureImageView[1];
        // The view is searched for again on each poll because it may only appear, and get its
        // bitmap, after the activity starts.
        waitFor("the picture", () -> (picture[0] = find(top().getWindow().getDecorView())) != null
                && picture[0].getDrawable() instanceof BitmapDrawable);
        // The scale before the taps is the baseline the zoom must exceed.
        float before = picture[0].getScale();
        long t = android.os.SystemClock.uptimeMillis();
        // Two down/up pairs at (50, 50) make a double tap: action 0 is ACTION_DOWN and 1 is
        // ACTION_UP, at times t, t+20, t+100 and t+120.
        for (int i = 0; i < 2; i++) {
            picture[0].dispatchTouchEvent(android.view.MotionEvent.obtain(t + i * 100, t + i * 100, 0, 50, 50, 0));
            picture[0].dispatchTouchEvent(android.view.MotionEvent.obtain(t + i * 100, t + i * 100 + 20, 1, 50, 50, 0));
        }
        // The display draws the picture (the zoom animation goes on from one drawn frame to the next).
        android.graphics.Canvas screen = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(320, 320, android.graphics.Bitmap.Config.ARGB_8888));
        waitFor("the zoom", () -> {
            picture[0].draw(screen);
            return picture[0].getScale() > before;
        });
    }

    /**
     * Searches the view tree depth first and returns the first GestureImageView in child order, or
     * null when there is none.
     */
    private static GestureImageView find(android.view.View view) {
        if (view instanceof GestureImageView) {
            return (GestureImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                GestureImageView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aFlingAlongOneAxisGoesOn() {
        // The fling has horizontal speed only; onFrame with a null view and a step of 16 must
        // still report the fling as going on.
        unnamed.FlingAnimation fling = new unnamed.FlingAnimation();
        fling.setVelocityX(2000);
        fling.setVelocityY(0);
        assertTrue(fling.onFrame(null, 16));
    }
}
