/*
 * Computes a view's bounds in another view's coordinates from both views' positions in their
 * window.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public class ViewUtils {
    /**
     * The target's bounds relative to the root view.
     */
    public static Rect getViewRect(View root, View target) {
        int[] rootPos = new int[2];
        int[] targetPos = new int[2];
        root.getLocationInWindow(rootPos);
        target.getLocationInWindow(targetPos);
        // Example: root at window position (0, 100) and a 40x30 target at (20, 150) give Rect(20,
        // 50, 60, 80).
        int left = targetPos[0] - rootPos[0];
        int top = targetPos[1] - rootPos[1];
        return new Rect(left, top, left + target.getWidth(), top + target.getHeight());
    }
}
