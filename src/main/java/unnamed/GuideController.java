/*
 * Wraps one private SharedPreferences file with three keys: the last handled version code and two
 * show-once flags for the main and app guides. isNewVersion compares the stored code with the
 * installed one and stays true until markVersionHandled stores the current code. Each guide check
 * stays true until its mark method writes the flag.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Remembers the last version code that was started and whether the first-use guides were shown.
 */
public class GuideController {
    private static final String PREFS = "guide_controller";
    private static final String KEY_VERSION = "last_version_code";
    private static final String KEY_MAIN_GUIDE = "main_guide_shown";
    private static final String KEY_APP_GUIDE = "app_guide_shown";

    private final Context context;
    private final SharedPreferences prefs;

    public GuideController(Context context) {
        // Keeps the application context so the controller holds no reference to an activity.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int versionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version counts as 0.
            return 0;
        }
    }

    public boolean isNewVersion() {
        // On first start nothing is stored, and the default -1 differs from both a real version
        // code and the fallback 0, so the first start counts as new.
        return prefs.getInt(KEY_VERSION, -1) != versionCode();
    }

    public void markVersionHandled() {
        // apply writes to disk asynchronously, but the new value is readable from prefs at once.
        prefs.edit().putInt(KEY_VERSION, versionCode()).apply();
    }

    public boolean shouldShowGuide() {
        return !prefs.getBoolean(KEY_MAIN_GUIDE, false);
    }

    public void markGuideShown() {
        prefs.edit().putBoolean(KEY_MAIN_GUIDE, true).apply();
    }

    public boolean isGuideNeeded() {
        return !prefs.getBoolean(KEY_APP_GUIDE, false);
    }

    public void onGuideDismissed() {
        prefs.edit().putBoolean(KEY_APP_GUIDE, true).apply();
    }
}
