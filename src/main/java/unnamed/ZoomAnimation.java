/*
 * Animates a zoom on a GestureImageView frame by frame. It moves the scale and the image position
 * linearly from their values at the first frame to a target, over 200 ms. The first onFrame call
 * captures the start values and works out the deltas, using PinchGesture when zooming in and the
 * view centre when not. Every frame then reports interpolated values to the listener, and the
 * final frame also calls onFinish. reset must be called before the object is reused.
 */
package unnamed;

import android.graphics.PointF;

import com.ralsadex.tcast.snapshot.GestureImageView;

public class ZoomAnimation implements FrameCallback {

	private boolean firstFrame = true;

	private float focusX;

	private float focusY;

	private float targetScale;

	private ZoomListener listener;

	private long duration = 200;
	private long elapsed = 0;

	private float startScale;
	private float deltaScale;

	private float startX;
	private float deltaX;

	private float startY;
	private float deltaY;

	@Override
	public boolean onFrame(GestureImageView view, long deltaMillis) {
		// Start values are taken at the first frame rather than when the target is set, so the
		// animation starts from wherever the view is when it begins.
		if (firstFrame) {
			firstFrame = false;

			startX = view.getImageX();
			startY = view.getImageY();
			startScale = view.getScale();
			// targetScale is a multiplier. For example, startScale 2 with targetScale 1.5 gives
			// deltaScale 1 and an end scale of 3.
			deltaScale = targetScale * startScale - startScale;
			if (deltaScale > 0) {
				// Zooming in pushes the image origin away from the focus point: the
				// focus-to-origin distance is multiplied by targetScale along the same angle. With
				// focus (100,100), origin (0,0) and target 2, if the angle points from focus to
				// origin the new origin is (-100,-100).
				PinchGesture imageZoom = new PinchGesture();
				imageZoom.setStartPoint(new PointF(focusX, focusY));
				imageZoom.setEndPoint(new PointF(startX, startY));
				imageZoom.computeAngle();
				imageZoom.distance = imageZoom.computeDistance() * targetScale;
				imageZoom.updateEndPoint();
				deltaX = imageZoom.endPoint.x - startX;
				deltaY = imageZoom.endPoint.y - startY;
			} else {
				deltaX = view.getCenterX() - startX;
				deltaY = view.getCenterY() - startY;
			}
		}

		boolean continueAnimation = true;
		elapsed += deltaMillis;

		// e is the fraction of the 200 ms that has passed. An e of 0 (a zero-length first frame)
		// reports nothing, and e of 1 or more snaps to the end values and stops the animation.
		float e = elapsed / (float) duration;
		if (e < 1) {
			if (e > 0) {
				float newScale = startScale + e * (deltaScale);
				float newTranslateX = startX + e * (deltaX);
				float newTranslateY = startY + e * (deltaY);
				if (listener != null) {
					listener.onUpdate(newScale, newTranslateX, newTranslateY);
				}
			}
		} else {
			float newScale = startScale + deltaScale;
			float newTranslateX = startX + deltaX;
			float newTranslateY = startY + deltaY;
			if (listener != null) {
				listener.onUpdate(newScale, newTranslateX, newTranslateY);
				listener.onFinish();
			}
			continueAnimation = false;
		}

		return continueAnimation;
	}

	public void reset() {
		firstFrame = true;
		elapsed = 0;
	}

	public void setTargetScale(float targetScale) {
		this.targetScale = targetScale;
	}

	public void setFocusX(float focusX) {
		this.focusX = focusX;
	}

	public void setFocusY(float focusY) {
		this.focusY = focusY;
	}

	public void setListener(ZoomListener listener) {
		this.listener = listener;
	}
}
