/*
 * Makes the target view redraw on every animation frame. The view is held weakly, so a running
 * animator does not keep it in memory; once it is collected, updates do nothing.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class InvalidatingUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final WeakReference<View> viewRef;

    public InvalidatingUpdateListener(View view) {
        viewRef = new WeakReference<View>(view);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final View view = viewRef.get();
        if (view != null) {
            view.invalidate();
        }
    }
}
