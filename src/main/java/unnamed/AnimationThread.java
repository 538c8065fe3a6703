/*
 * Drives frame-by-frame animation of a GestureImageView on its own thread. startAnimation installs
 * a FrameCallback and calls resumeAnimation, which wakes the loop in run. Each frame calls onFrame
 * with the milliseconds since the previous frame, asks the view to redraw, then waits for that
 * draw to finish before the next step. When the callback returns false, or a wait is interrupted,
 * the thread parks in wait() until resumeAnimation or quit notifies it.
 */
package unnamed;

import com.ralsadex.tcast.snapshot.GestureImageView;

public class AnimationThread extends Thread {

  private boolean running = false;
  private boolean animating = false;

  private GestureImageView view;
  private FrameCallback callback;
  /**
   * Reference time for each frame's delay; resumeAnimation sets it before a run starts, so the
   * first delay excludes the time spent idle.
   */
  private long lastFrameTime = -1;

  public AnimationThread(GestureImageView view, String name) {
    super(name);
    this.view = view;
  }

  @Override public void run() {
    running = true;
    while (running) {
      while (animating && callback != null) {
        long currentFrameTime = System.currentTimeMillis();
        animating =
            callback.onFrame(view, currentFrameTime - lastFrameTime);// 每一帧都调用回调，得到该组件对应的状态
        view.redraw();
        lastFrameTime = currentFrameTime;

        // Each waitForDraw gives up after 32 ms; a false return just loops again, so the next
        // frame waits as long as the draw takes. Only a true return or an interrupt leaves this
        // loop.
        while (animating) {
          try {
            if (view.waitForDraw(32L)) {// 等待本帧绘制完成后再进行下一帧
              break; // Wake up triggered
            }
          } catch (InterruptedException e) {
            animating = false; // Stop the animation
          }
        }
      }

      // wait() needs this monitor, and running is rechecked under the same lock that quit holds,
      // so a quit that already ran does not leave the thread waiting forever.
      synchronized (this) {
        if (running) {
          try {
            wait();
          } catch (InterruptedException ignored) {
          }
        }
      }
    }
  }

  public synchronized void quit() {
    running = false;
    animating = false;
    notifyAll();
  }

  public void startAnimation(FrameCallback callback) {
    if (this.animating) {
      pause();
    }
    this.callback = callback;
    resumeAnimation();
  }

  public synchronized void resumeAnimation() {
    // Reset the last frame time to the current time to account for time elapsed
    // not animating
    lastFrameTime = System.currentTimeMillis();
    animating = true;

    notifyAll();
  }

  public void pause() {
    animating = false;
  }
}
