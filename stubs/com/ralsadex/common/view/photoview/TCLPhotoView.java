/*
 * Replacement for the maker's photo view (not to be had): an ImageView that fits its picture,
 * then zooms, pans and rotates it through its matrix, and reports gestures to an ImageCallback.
 */
package com.ralsadex.common.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import unnamed.ImageCallback;
import unnamed.PhotoInfo;

public class TCLPhotoView extends ImageView {
    private final PhotoInfo info = new PhotoInfo();
    private float panX;
    private float panY;
    private boolean zoomEnabled;
    private boolean flingEnabled;
    private ImageCallback imageCallback;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TCLPhotoView(Context context) {
        this(context, null);
    }

    public TCLPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                info.scale = Math.max(1f, Math.min(4f, info.scale * detector.getScaleFactor()));
                applyMatrix();
                if (imageCallback != null) {
                    imageCallback.onScale(info.scale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (imageCallback != null) {
                    imageCallback.onTap(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (info.scale > 1f) {
                    panBy((int) -dx, (int) -dy);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (flingEnabled && imageCallback != null && e1 != null) {
                    boolean horizontal = Math.abs(vx) >= Math.abs(vy);
                    float swipe = horizontal ? e2.getX() - e1.getX() : e2.getY() - e1.getY();
                    imageCallback.onFling(swipe, horizontal ? vx : vy, swipe < 0 ? 1 : 0, horizontal);
                }
                return true;
            }
        });
    }

    public void enableZoom() {
        zoomEnabled = true;
    }

    public void enableFling() {
        flingEnabled = true;
    }

    public void setImageCallback(ImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    /** A copy of the current rotation and scale. */
    public PhotoInfo getInfo() {
        PhotoInfo copy = new PhotoInfo();
        copy.offset = info.offset;
        copy.scale = info.scale;
        return copy;
    }

    /** Applies the rotation and scale (no animation here), then runs endRunnable. */
    public void animateTo(PhotoInfo target, boolean animated, Runnable endRunnable) {
        info.offset = target.offset;
        info.scale = target.scale;
        if (info.scale <= 1f) {
            panX = 0;
            panY = 0;
        }
        applyMatrix();
        if (endRunnable != null) {
            post(endRunnable);
        }
    }

    public void panBy(int dx, int dy) {
        panX += dx;
        panY += dy;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void applyMatrix() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        boolean turned = (info.offset / 90) % 2 != 0;
        float dw = turned ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
        float dh = turned ? d.getIntrinsicWidth() : d.getIntrinsicHeight();
        float fit = Math.min(getWidth() / dw, getHeight() / dh);
        Matrix m = new Matrix();
        m.postTranslate(-d.getIntrinsicWidth() / 2f, -d.getIntrinsicHeight() / 2f);
        m.postRotate(info.offset);
        m.postScale(fit * info.scale, fit * info.scale);
        m.postTranslate(getWidth() / 2f + panX, getHeight() / 2f + panY);
        setImageMatrix(m);
    }
}
