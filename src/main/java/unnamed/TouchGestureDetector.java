/*
 * Turns raw touch events on a panel into single-tap, double-tap and four-direction swipe
 * callbacks. handleTouch passes each event to a GestureDetectorCompat, whose listener reports
 * taps, and also tracks a reference point itself to detect swipes once movement passes three times
 * the system touch slop. After a swipe fires, the reference point moves to the current position
 * and the ready flag blocks further swipes for 400 ms or until the finger lifts. The detector must
 * be constructed on a thread with a Looper, because new Handler() binds to it.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.ralsadex.tcast.view.panel.TouchPanelView;

public class TouchGestureDetector {
    private float downX = 0;
    private float downY = 0;
    private GestureDetectorCompat gestureDetector;
    private int touchSlop = 0;
    private TouchPanelView.TouchCallback listener;
    private GestureDetector.SimpleOnGestureListener gestureListener;
    private boolean ready = true;
    private Handler handler;
    public TouchGestureDetector(Context context) {
        // Tripling the slop makes a swipe need a longer drag than a tap: with a slop of 8 px, a
        // swipe needs 24 px.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop()*3;
        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed waits out the double-tap window, so a double tap does not
                // also report a single tap.
                Log.i("TcastGestureDetector", "---gestureDetector-->点击OK ");
                if(listener != null) {
                    listener.onSingleTap();
                }

                return false;
            }
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                Log.i("TcastGestureDetector", "-- touch onDoubleTap---");
                if(listener != null) {
                    listener.onDoubleTap();
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX, float distanceY){
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        };
        gestureDetector = new GestureDetectorCompat(context, gestureListener);
        // Handler tied to the constructing thread's Looper; the delayed Runnables that reset ready
        // run on it.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ready = true;
            }
        };
    }

    public void setListener(TouchPanelView.TouchCallback listener) {
       this.listener = listener;
    }

    public void handleTouch(MotionEvent event) {
        // The gesture detector sees every event first, so taps are found independently of the
        // swipe logic below.
        gestureDetector.onTouchEvent(event);

        // The raw action is compared without masking, so pointer actions from a second finger
        // match none of these branches.
        final int action = event.getAction();
        float curX = event.getX();
        float curY = event.getY();
        if(action == MotionEvent.ACTION_DOWN){
            downX = curX;
            downY = curY;
        }else if(action == MotionEvent.ACTION_MOVE){
            // The deltas are measured from the last down point or the point of the last fired
            // swipe, not from the previous event.
            float dX = curX  - downX;
            float dY = curY  - downY;
            Log.i("TcastGestureDetector", "onScroll dX:" + dX + " ,dY" + dY);

            // During the cool-down, movement is ignored but the reference point is kept.
            if(!ready) {
                return;
            }

            if (Math.abs(dX) >= touchSlop || Math.abs(dY) >= touchSlop) {

                // The dominant axis wins and ties go to the horizontal axis: with a 24 px
                // threshold, dX=30 and dY=-30 fire onSwipeRight.
                if (Math.abs(dX) >= Math.abs(dY)) {
                    if (dX >= touchSlop) {
                        downX = curX;
                        downY = curY;

                        if (listener != null) {
                            // ready is cleared and a 400 ms reset is posted before the callback
                            // runs, so further swipes in that window are dropped; with no listener
                            // the reference point still moves but no cool-down starts.
                            ready = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ready = true;
                                }
                            }, 400);
                            listener.onSwipeRight();
                        }

                    } else if (dX <= -touchSlop) {
                        downX = curX;
                        downY = curY;

                        if (listener != null) {
                            ready = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ready = true;
                                }
                            }, 400);
                            listener.onSwipeLeft();
                        }
                    }
                } else {
                    // A positive dY means movement down the screen in view coordinates, so it maps
                    // to onSwipeDown.
                    if (dY >= touchSlop) {
                        downX = curX;
                        downY = curY;

                        if (listener != null) {
                            ready = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ready = true;
                                }
                            }, 400);
                            listener.onSwipeDown();
                        }
                    } else if (dY <= -touchSlop) {
                        downX = curX;
                        downY = curY;

                        if (listener != null) {
                            ready = false;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ready = true;
                                }
                            }, 400);
                            listener.onSwipeUp();
                        }
                    }
                }
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Lifting the finger ends any cool-down at once so a new gesture can swipe
            // immediately; a 400 ms reset still pending will later set ready to true again.
            downX = curX;
            downY = curY;
            ready = true;
        }
    }
    /**
     * Gives an empty body for every callback, so a subclass can override only the gestures it
     * needs.
     */
    public static class TouchPanelAdapter implements TouchPanelView.TouchCallback{
        @Override
        public void onSingleTap() {

        }
        @Override
        public void onDoubleTap() {

        }
        @Override
        public void onSwipeLeft() {

        }
        @Override
        public void onSwipeRight() {

        }
        @Override
        public void onSwipeUp() {

        }
        @Override
        public void onSwipeDown() {

        }

    }
}
