/*
 * Callback contract for zoom scale factors, scroll offsets and fling velocities.
 */
package unnamed;

public interface GestureListener {

  void onZoom(float scaleFactor);

  void onScroll(float dx, float dy);

  void onFling(float velocityX, float velocityY);
}
