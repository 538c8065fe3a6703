/*
 * Clips an image view to a rounded rectangle by drawing it into an offscreen layer and then
 * painting a rounded path with DST_IN, which keeps only the pixels under that path. The corner
 * radius comes from a styled attribute or from setRadius. A radius of zero or below skips the
 * layer entirely and draws normally.
 */
package com.ralsadex.tcast.onlinevideo.home.essence.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralsadex.tvremote.R;

import unnamed.DensityUtils;

public class RoundImageView extends AppCompatImageView {

    private Paint paint;
    private float radius = 0f;

    public RoundImageView(@NonNull Context context) {
        this(context, null);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // The 3 dp default is used only when attributes are supplied; a view built in code keeps
        // radius 0 and draws unclipped until setRadius is called.
        int defaultRadius = DensityUtils.dipToPx(getContext(), 3.0F);
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        // Keeps only the part of the drawn content covered by the rounded path
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // Reads the first attribute of the RoundImageView styleable, in pixels.
            radius = a.getDimension(0, defaultRadius);
            a.recycle();
        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (radius > 0) {
            drawRounded(canvas);
        } else {
            super.draw(canvas);
        }
    }

    private void drawRounded(Canvas canvas) {
        if (canvas == null) return;
        int width = getWidth();
        int height = getHeight();
        // A view with no width or height draws nothing, not even its image.
        if (width == 0 || height == 0) {
            return;
        }

        int saveCount = canvas.save();
        int saveFlags = Canvas.ALL_SAVE_FLAG;
        // The offscreen layer confines the DST_IN blend to this view's own pixels, so content
        // already drawn behind it is not erased.
        int layerCount = canvas.saveLayer(0, 0, width, height, null, saveFlags);
        Path path = buildRoundPath(width, height, radius);
        super.draw(canvas);
        // Must run after super.draw: DST_IN keeps the already-drawn image only where the opaque
        // white path covers it.
        canvas.drawPath(path, paint);
        // Restoring to layerCount composites the clipped layer onto the canvas; the outer restore
        // then returns the canvas to its state before draw.
        if (layerCount > 0) {
            canvas.restoreToCount(layerCount);
        }
        canvas.restoreToCount(saveCount);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // invalidate must be called on the UI thread.
        invalidate();
    }

    /**
     * Builds a new path for each draw, covering the full view with the same radius on both axes of
     * every corner.
     */
    public Path buildRoundPath(int w, int h, float r) {
        Path roundPath = new Path();
        roundPath.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
        return roundPath;
    }
}
