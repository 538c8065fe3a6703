/*
 * Shows a marker view that follows the finger inside this panel, and turns raw touches into tap
 * and swipe callbacks. Each touch event goes first to handleTouch, which places, moves or hides
 * the marker, and then to a TouchGestureDetector. That detector's listener passes each recognised
 * gesture on to the TouchCallback set through setOnTouchCallback. downX and downY carry the last
 * offset finger position from one event to the next, so marker movement depends on an ACTION_DOWN
 * arriving before the MOVEs.
 */
package com.ralsadex.tcast.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralsadex.tvremote.R;

import unnamed.TouchGestureDetector;

public class TouchPanelView extends RelativeLayout {
    private View panelView;
    private View pointView;
    private LayoutInflater inflater;
    private Context context;
    private int downX;
    private int downY;
    private int currentX;
    private int currentY;
    private int panelWidth;
    private int panelHeight;
    private TouchCallback touchCallback;
    /**
     * Created once in init. Its listener reads touchCallback when a gesture fires, so a callback
     * set or replaced later still receives gestures.
     */
    private TouchGestureDetector gestureHandler;

    public TouchPanelView(Context context) {
        super(context);
        init(context);
    }

    public TouchPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setFocusable(true);
        // A clickable view makes the inherited onTouchEvent return true for ACTION_DOWN, so this
        // view keeps receiving the MOVE and UP events that follow.
        setClickable(true);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Inflated with no parent, so the inflated root's own layout attributes are not applied,
        // and addView gives it default layout params.
        panelView = inflater.inflate(R.layout.view_touch_panel, null);
        pointView = panelView.findViewById(R.id.remote_touchpannel_point);
        pointView.setVisibility(GONE);
        addView(panelView);

        gestureHandler = new TouchGestureDetector(context);
        gestureHandler.setListener(new TouchGestureDetector.TouchPanelAdapter() {
            @Override
            public void onSingleTap() {
                if (touchCallback != null) touchCallback.onSingleTap();
            }

            @Override
            public void onDoubleTap() {
                if (touchCallback != null) touchCallback.onDoubleTap();
            }

            @Override
            public void onSwipeLeft() {
                if (touchCallback != null) touchCallback.onSwipeLeft();
            }

            @Override
            public void onSwipeRight() {
                if (touchCallback != null) touchCallback.onSwipeRight();
            }

            @Override
            public void onSwipeUp() {
                if (touchCallback != null) touchCallback.onSwipeUp();
            }

            @Override
            public void onSwipeDown() {
                if (touchCallback != null) touchCallback.onSwipeDown();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The marker is updated before gesture detection sees the same event; the return value
        // comes from the inherited handling.
        handleTouch(event);
        checkAction(event);
        gestureHandler.handleTouch(event);
        return super.onTouchEvent(event);
    }

    private void checkAction(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

        }
    }

    private void handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Panel size is read again on every DOWN, so the clamp below uses the current layout
            // size.
            panelWidth = getWidth();
            panelHeight = getHeight();

            // the point marker is drawn at a fixed offset from the touch position
            downX = (int) event.getX()-60;
            downY = (int) event.getY()-30;
            String msg = "-- 初始坐标-->" + downX + "," + downY;
            Log.i("TouchPanelView", msg);
            String size = "-- 触屏大小-->" + panelWidth + "," + panelHeight;
            Log.i("TouchPanelView", size);

            int left = downX;
            int right = downX + pointView.getWidth();
            int top = downY;
            int down = downY + pointView.getHeight();
            // Clamps the marker box inside the panel while keeping its size. With a 110px marker,
            // a touch at x=40 gives downX=-20, so left becomes 0 and right becomes 110. Near the
            // right edge of a 1000px panel, right is pinned to 1000 and left to 890.
            if (left < 0) {
                left = 0;
                right = 0 + pointView.getWidth();
            }
            if (right > panelWidth) {
                right = panelWidth;
                left = right - pointView.getWidth();
            }
            if (top < 0) {
                top = 0;
                down = 0 + pointView.getHeight();
            }
            if (down > panelHeight) {
                down = panelHeight;
                top = down - pointView.getHeight();
            }
            Log.i("TouchPanelView", "--(letf,right,top,down)---> " + left + "," + right + "," + top + "," + down);

            pointView.setVisibility(VISIBLE);
            // layout() moves the marker at once, and the 40dp margins keep it at left/top on the
            // next layout pass.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(context, 40), dpToPx(context, 40));
            params.setMargins(left, top, 0, 0);
            pointView.setLayoutParams(params);
            pointView.layout(left, top, right, down);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentX = (int) event.getX()-60;
            currentY = (int) event.getY()-30;

            // Shifts the marker's current bounds by the finger's movement since the previous
            // event. Moving from (100,50) to (110,45) shifts it 10px right and 5px up. These
            // bounds are not clamped to the panel.
            int left = pointView.getLeft() + (currentX - downX);
            int top = pointView.getTop() + (currentY - downY);
            int right = pointView.getRight() + (currentX - downX);
            int down = pointView.getBottom() + (currentY - downY);

            pointView.setVisibility(VISIBLE);
            pointView.layout(left, top, right, down);

            // Saving the latest position makes each MOVE apply only its own increment.
            downX = currentX;
            downY = currentY;
        } else {
            // Any action other than DOWN or MOVE, including UP and CANCEL, hides the marker.
            pointView.setVisibility(GONE);
        }
    }

    /**
     * Converts dp to pixels rounded to the nearest pixel. For example, 40dp at density 2.75 gives
     * 110.5, which truncates to 110.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    public interface TouchCallback {
        void onSingleTap();

        void onDoubleTap();

        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();
    }

    /**
     * Passing null stops gesture forwarding, since each relay checks for null.
     */
    public void setOnTouchCallback(TouchCallback callback) {
        touchCallback = callback;
    }
}
