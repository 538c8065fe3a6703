/*
 * Runs the app under Robolectric with native graphics. It drives the app through AppDriver, which
 * prints to standard output. The driver's calls go in a fixed order: Wi-Fi, launch, a timed run,
 * then commands from standard input.
 */
package launcher;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The app under Robolectric with the user's commands from standard input (run by Main).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver((Application) RuntimeEnvironment.getApplication(), System.out);
        driver.connectWifi();
        driver.launch();
        driver.run(3000);
        // Returns only when the reader's input ends, so the test lasts as long as standard input
        // stays open.
        driver.run(new BufferedReader(new InputStreamReader(System.in)));
    }
}
