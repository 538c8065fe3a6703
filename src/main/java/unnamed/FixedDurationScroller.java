/*
 * Scroller that makes every startScroll call last 1800 ms, whatever duration the caller passes, by
 * handing its own field to the superclass.
 */
package unnamed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

	private int duration = 1800;

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context,interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
