package unnamed;

/**
 * Gestures seen by a photo view: pinch scale, tap and fling.
 */
public interface ImageCallback {
    void onScale(float scale, float focusX, float focusY);

    void onTap(float x, float y);

    void onFling(float swipe, float velocity, float dirLeft, boolean scrollHorizontal);
}
