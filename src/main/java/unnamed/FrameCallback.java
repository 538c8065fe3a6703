/*
 * Per-frame step that AnimationThread calls with the elapsed milliseconds; returning false ends
 * the animation.
 */
package unnamed;

import com.ralsadex.tcast.snapshot.GestureImageView;

public interface FrameCallback {
    boolean onFrame(GestureImageView view, long delay);
}
