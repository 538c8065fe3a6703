/*
 * Answers both queries from the resolution info held by the application object reached through the
 * given context. The application context must be of that application class, or the cast throws.
 */
package unnamed;

import android.content.Context;

import com.ralsadex.tcast.NScreenApplication;

public class DeviceConfigImpl implements DeviceConfig {
    private Context context;

    public DeviceConfigImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isOverSea() {
        return ((NScreenApplication) context.getApplicationContext()).getResolutionInfo()
                .overSea();
    }

    @Override
    public boolean isSmallScreen() {
        // Defaults of 3 by 4 make a null or malformed resolution count as small.
        int width = 3;
        int height = 4;
        String resolutionText = ((NScreenApplication) context.getApplicationContext())
                .getResolutionInfo().getSelectionResolution();
        if (resolutionText != null) {
            // Splits on a literal asterisk, so "720*1280" gives width 720 and height 1280, which
            // counts as small; any other part count keeps the defaults, and non-numeric parts make
            // parseInt throw.
            String[] resolution = resolutionText.split("[*]");
            if (resolution.length == 2) {
                width = Integer.parseInt(resolution[0]);
                height = Integer.parseInt(resolution[1]);
            }
        }
        return width < height;
    }
}
