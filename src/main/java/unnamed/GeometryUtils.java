package unnamed;

import android.graphics.PointF;

public class GeometryUtils {
    public static float distance(PointF a, PointF b) {
        return (float) Math.hypot(b.x - a.x, b.y - a.y);
    }

    /**
     * The angle of the line from a to b, in radians.
     */
    public static float angle(PointF a, PointF b) {
        // The result runs from -π to π. From a (0,0) to b (0,1) it gives π/2.
        return (float) Math.atan2(b.y - a.y, b.x - a.x);
    }
}
