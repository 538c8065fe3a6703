/*
 * Receives each zoom frame's scale and image position, then a final completion call.
 */
package unnamed;

public interface ZoomListener {

	public void onUpdate(float scale, float imageX, float imageY);

	public void onFinish();
}
