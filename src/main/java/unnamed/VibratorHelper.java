/*
 * Plays one of two fixed vibrations once: each pattern waits 10 ms, then vibrates 100 ms or 200
 * ms, and repeat index -1 stops after one pass.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {
    private Vibrator vibrator;

    private final long[] shortPattern = new long[]{10, 100};
    private final long[] longPattern = new long[]{10, 200};

    public VibratorHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrateShort() {
        vibrator.vibrate(shortPattern, -1);
    }

    public void vibrateLong() {
        vibrator.vibrate(longPattern, -1);
    }

}
