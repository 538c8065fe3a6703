package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Applies the app's window look to an activity: the status bar in the title colour.
 */
public class AppThemeHelper {
    public static void applyTheme(Activity activity) {
        Window window = activity.getWindow();
        // The status bar colour only takes effect while this flag is set, so the flag is added
        // first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(com.ralsadex.tvremote.R.color.red_bg));
    }
}
