/*
 * Stand-in for the crash-reporting SDK's init settings (crash reporting: not rebuilt).
 */
package unnamed;

import android.content.Context;

public class InitSettings {
    public static InitSettings from(Context context) {
        return new InitSettings();
    }

    public boolean isEnabled() {
        return false;
    }
}
