/*
 * A HorizontalScrollView row that, when the finger lifts, snaps its horizontal scroll to either 0
 * or 140 px. The choice depends on the swipe direction (where the finger went down versus where it
 * lifted), the current scroll offset against 70, and the tracker's x velocity against 600. A lift
 * at the same x as the press is treated as a click. The event is always passed on to the
 * superclass afterwards, so the normal scroll handling still runs.
 */
package com.ralsadex.tcast.onlinevideo.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.HorizontalScrollView;

/*
LeftDeleteView 修改HorizontalScrollView 实现向左滑动隐藏部分菜单的效果
 */

public class LeftDeleteView extends HorizontalScrollView {

    /**
     * Pixel x of the last ACTION_DOWN, cut to an int; it is compared with upX to tell left swipe,
     * right swipe or tap.
     */
    private int downX;
    private int upX;//记录手指按下和抬起的时候的坐标
    /**
     * Created on the first touch event and reused for every later gesture; it is emptied at each
     * ACTION_UP.
     */
    private VelocityTracker velocityTracker;

    public LeftDeleteView(Context context) {
        super(context);
    }

    public LeftDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftDeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is obtained here for any first event, so the later uses in MOVE and UP
        // always have a tracker.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The DOWN event itself is not added to the tracker; only MOVE events feed it.
                downX = (int) ev.getX();
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) ev.getX();
                // A leftward swipe with scrollX 50 and a velocity not above 600 falls back to 0;
                // with scrollX 100 it opens to 140.
                if (downX > upX) {
                    if (getScrollX() <= 70 && !(velocityTracker.getXVelocity() > 600))//如果滚动距离不超过70且速率不快
                    {
                        smoothScrollTo(0, 0);
                    } else {
                        smoothScrollTo(140, 0);
                    }
                }
                // A rightward swipe that leaves the menu at least 70 px open, and is not faster
                // than 600, snaps back to 140; otherwise it closes to 0.
                if (downX < upX) {
                    if (getScrollX() >= 70 && !(velocityTracker.getXVelocity() > 600)) {
                        smoothScrollTo(140, 0);
                    } else {
                        smoothScrollTo(0, 0);
                    }
                }
                // The coordinates are truncated to ints, so a lift within the same whole pixel
                // column counts as a tap.
                if (downX == upX) {
                    performClick();
                }
                // Clearing here keeps samples from one gesture out of the next gesture's velocity.
                velocityTracker.clear();
                break;
        }
        // smoothScrollTo has already been started before the superclass sees the UP event.
        return super.onTouchEvent(ev);
    }
}
