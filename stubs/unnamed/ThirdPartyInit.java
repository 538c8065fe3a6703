/*
 * Stand-in for the crash-reporting SDK's start-up: it logs the kits and does nothing else.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class ThirdPartyInit {
    public static void init(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("ThirdPartyInit", "kit " + kit.getIdentifier() + " " + kit.getVersion());
        }
    }
}
