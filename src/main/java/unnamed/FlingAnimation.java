/*
 * Frame callback that moves content by a decaying velocity. Each frame turns the current px/s
 * velocity into a pixel offset for the elapsed delay, applies damping, and passes the offset to
 * the listener. Once both axes are at or below minSpeed it also calls onFlingStopped and returns
 * false, which ends the AnimationThread loop.
 */
package unnamed;

import com.ralsadex.tcast.snapshot.GestureImageView;

public class FlingAnimation implements FrameCallback {

    private float velocityX, velocityY;

    // 每一帧速度都乘以该系数，数字越大，减速越小
    private float damping = 0.95f;

    // 速度低于该值时停止
    private float minSpeed = 10.0f; //这里设置为10个像素每秒

    private FlingListener listener;

    @Override
    public boolean onFrame(GestureImageView view, long delay) {
        // Offset uses the speed before this frame's damping, e.g. 1000 px/s over a 32 ms delay
        // gives dx = 32 px, then velocityX drops to 950.
        float dx = velocityX * ((float) delay / 1000.0f);  //当前 速度  距离
        float dy = velocityY * ((float) delay / 1000.0f);

        velocityX *= damping;  //当前速度
        velocityY *= damping;

        // Goes on while either axis is above 10 px/s.
        boolean continueAnimation =
                Math.abs(velocityX) > minSpeed || Math.abs(velocityY) > minSpeed;   //速度大于规定最小速度的时候，让继续飞行
        if (listener != null) {
            listener.onFlingStep(dx, dy);  //偏移量
            if (!continueAnimation) {
                listener.onFlingStopped();   //速度小到可以忽略，速度为零了，就告诉他停下
            }
        }
        return continueAnimation;
    }

    public void setVelocityX(float vx) {
        velocityX = vx;
    }

    public void setVelocityY(float vy) {
        velocityY = vy;
    }

    /**
     * Setter for the listener
     */
    public void setListener(FlingListener listener) {
        this.listener = listener;
    }
}
