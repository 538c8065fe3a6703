/*
 * Finds the activities that accept ACTION_SEND for a given MIME type and copies each one's
 * package, class name, icon and label into an immutable record. The private constructor makes
 * queryTargets the only way to build one.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An app that can receive a shared file: one activity answering ACTION_SEND for a MIME type.
 */
public class ShareTarget {
    private final String packageName;
    private final String className;
    private final Drawable icon;
    private final String label;

    private ShareTarget(String packageName, String className, Drawable icon, String label) {
        this.packageName = packageName;
        this.className = className;
        this.icon = icon;
        this.label = label;
    }

    public static List<ShareTarget> queryTargets(Context context, String mime) {
        PackageManager pm = context.getPackageManager();
        // Only the MIME type is set; no data URI is attached to the query intent.
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mime);
        List<ShareTarget> targets = new ArrayList<>();
        // Flags 0 applies no extra filter; if nothing matches, the result is an empty list, never
        // null.
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // The icon and label are loaded now, once per match, so the getters only return stored
            // values; the label CharSequence is flattened to a String.
            targets.add(new ShareTarget(info.activityInfo.packageName, info.activityInfo.name,
                    info.loadIcon(pm), String.valueOf(info.loadLabel(pm))));
        }
        return targets;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }
}
