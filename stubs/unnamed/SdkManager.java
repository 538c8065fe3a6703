/*
 * Stand-in for an unknown outside SDK that the application starts: it does nothing.
 */
package unnamed;

import android.app.Application;

public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }
}
