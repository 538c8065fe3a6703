/*
 * Shows a picture that can be pinched, dragged, double-tapped and flung. Touch events go to three
 * detectors that change the centre (imageX, imageY) and scale, and onDraw turns these into the
 * image matrix. A worker thread, created on attach and stopped on detach, runs the zoom and fling
 * animations through their listeners. redraw and waitForDraw coordinate through drawLock, so a
 * thread can ask for a frame and then wait until onDraw has run.
 */
package com.ralsadex.tcast.snapshot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.AnimationThread;
import unnamed.FlingAnimation;
import unnamed.FlingGestureListener;
import unnamed.FlingListener;
import unnamed.ZoomAnimation;
import unnamed.ZoomListener;

/**
 * A picture that can be zoomed (pinch, double tap), moved and flung. Its state is the picture's
 * centre (imageX, imageY) and its scale; the animation thread drives double-tap zoom and fling.
 */
public class GestureImageView extends ImageView {
    private float imageX;
    private float imageY;
    /**
     * User zoom on top of fitScale; 1 means the whole picture fits the view.
     */
    private float scale = 1f;
    /**
     * Recomputed on each draw from the view and picture sizes.
     */
    private float fitScale = 1f;
    private final Object drawLock = new Object();
    /**
     * Guarded by drawLock; redraw clears it and onDraw sets it.
     */
    private boolean drawn;
    /**
     * Null until the view is attached, so animation requests before then are ignored.
     */
    private AnimationThread animator;
    private final ZoomAnimation zoomAnimation = new ZoomAnimation();
    private final FlingAnimation flingAnimation = new FlingAnimation();
    private final FlingGestureListener flingListener = new FlingGestureListener();
    private final GestureDetector flingDetector;
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;

    public GestureImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        flingDetector = new GestureDetector(context, flingListener);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomAnimation.reset();
                zoomAnimation.setFocusX(e.getX());
                zoomAnimation.setFocusY(e.getY());
                // Zoomed in, the target is 1/scale (scale 2 gives 0.5); otherwise it is 2.
                zoomAnimation.setTargetScale(scale > 1f ? 1f / scale : 2f);
                startAnimation(zoomAnimation);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // GestureDetector gives the distance as previous minus current position, so it is
                // negated to make the picture follow the finger.
                moveBy(-dx, -dy);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped to 1–5, e.g. scale 4 with factor 1.5 gives 6, which becomes 5.
                scale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
                redraw();
                return true;
            }
        });
        zoomAnimation.setListener(new ZoomListener() {
            @Override
            public void onUpdate(float newScale, float x, float y) {
                // Never below 1, so an animation cannot shrink the picture below its fitted size.
                scale = Math.max(1f, newScale);
                imageX = x;
                imageY = y;
            }

            @Override
            public void onFinish() {
            }
        });
        flingAnimation.setListener(new FlingListener() {
            @Override
            public void onFlingStep(float dx, float dy) {
                // Each fling step moves the centre by the given amount.
                imageX += dx;
                imageY += dy;
            }

            @Override
            public void onFlingStopped() {
            }
        });
    }

    public float getImageX() {
        return imageX;
    }

    public float getImageY() {
        return imageY;
    }

    public float getScale() {
        return scale;
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    /** Applies the state to the matrix and asks for a draw (from any thread). */
    public void redraw() {
        synchronized (drawLock) {
            drawn = false;
        }
        // postInvalidate works from any thread, unlike invalidate, which needs the UI thread.
        postInvalidate();
    }

    /** Waits up to timeout ms for the next draw; true when it happened. */
    public boolean waitForDraw(long timeout) throws InterruptedException {
        synchronized (drawLock) {
            // A draw that finished before this call returns at once instead of waiting.
            if (!drawn) {
                drawLock.wait(timeout);
            }
            // False when the timeout ran out first; a wait can also wake early.
            return drawn;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size re-centres the picture and drops any zoom.
        imageX = w / 2f;
        imageY = h / 2f;
        scale = 1f;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = new AnimationThread(this, "GestureImageView");
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the worker thread; a later attach creates a new one.
        animator.quit();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to all three detectors, so pinch, tap and scroll state stay consistent.
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Flings run only when zoomed in, matching moveBy, so an unzoomed picture stays put.
        if (flingDetector.onTouchEvent(event) && scale > 1f) {
            flingAnimation.setVelocityX(flingListener.getVelocityX());
            flingAnimation.setVelocityY(flingListener.getVelocityY());
            startAnimation(flingAnimation);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0 && getWidth() > 0) {
            // Fit scale, e.g. a 1080×1920 view and a 2160×1080 picture give min(0.5, 1.78) = 0.5.
            fitScale = Math.min(getWidth() / (float) d.getIntrinsicWidth(), getHeight() / (float) d.getIntrinsicHeight());
            Matrix m = new Matrix();
            // The picture's centre goes to the origin first, so scaling keeps it in place before
            // it moves to imageX, imageY.
            m.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
            m.postScale(fitScale * scale, fitScale * scale);
            m.postTranslate(imageX, imageY);
            setImageMatrix(m);
        }
        super.onDraw(canvas);
        synchronized (drawLock) {
            // Set only after the superclass has drawn, then all waiting threads are woken.
            drawn = true;
            drawLock.notifyAll();
        }
    }

    private void moveBy(float dx, float dy) {
        // At scale 1 the picture already fits, so dragging is ignored.
        if (scale > 1f) {
            imageX += dx;
            imageY += dy;
            redraw();
        }
    }

    private void startAnimation(unnamed.FrameCallback callback) {
        if (animator != null) {
            animator.startAnimation(callback);
        }
    }
}
