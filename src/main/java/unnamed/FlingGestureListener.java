/*
 * Records the X and Y velocities of the most recent fling that GestureDetector reports, keeping
 * them until the next fling overwrites them.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

  private float velocityX, velocityY;

  @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {  //e1 e2  是用户在屏幕上滑动的路径
    this.velocityX = velocityX;
    this.velocityY = velocityY;
    // Returning true marks the fling event as consumed.
    return true;   //横向速度和纵向速度，因为有减速度的存在，所以每一帧的速度都是在变化的
  }

  public float getVelocityX() {
    return velocityX;
  }

  public float getVelocityY() {
    return velocityY;
  }
}
