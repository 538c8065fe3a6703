/*
 * Holds two points together with the distance and angle between them, and can rebuild the end
 * point from the start point, distance and angle. The compute methods store their result in the
 * public fields as well as returning it, and updateEndPoint then uses those fields.
 */
package unnamed;

import android.graphics.PointF;
import android.view.MotionEvent;

public class PinchGesture {

	public float distance;
	public float angle;

	public final PointF startPoint = new PointF();
	public final PointF endPoint = new PointF();

	/**
	 * Places the end point at start + distance·(cos angle, sin angle), with angle in radians, so
	 * it overwrites any end point set earlier.
	 */
	public void updateEndPoint() {
		endPoint.x = startPoint.x + distance * (float) Math.cos(angle);
		endPoint.y = startPoint.y + distance * (float) Math.sin(angle);
	}

	public void setStartPoint(PointF newStartPoint) {
		startPoint.x = newStartPoint.x;
		startPoint.y = newStartPoint.y;
	}

	public void setEndPoint(PointF newEndPoint) {
		endPoint.x = newEndPoint.x;
		endPoint.y = newEndPoint.y;
	}

	/**
	 * Takes pointer 0 as the start and pointer 1 as the end, so the event must carry at least two
	 * pointers.
	 */
	public void setFromEvent(MotionEvent event) {
		startPoint.x = event.getX(0);
		startPoint.y = event.getY(0);
		endPoint.x = event.getX(1);
		endPoint.y = event.getY(1);
	}

	public float computeDistance() {
		distance = GeometryUtils.distance(startPoint, endPoint);
		return distance;
	}

	public float computeAngle() {
		angle = GeometryUtils.angle(startPoint, endPoint);
		return angle;
	}
}
