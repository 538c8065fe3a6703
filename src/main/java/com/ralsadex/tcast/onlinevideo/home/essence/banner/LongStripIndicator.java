/*
 * Draws a horizontal row of equal filled circles and fuses two neighbouring circles with a
 * rectangle of the same paint, so the selected position shows as a long pill-shaped strip. The
 * view sizes itself from the radius, spacing and count, ignoring the parent's constraints.
 * setSelected moves the strip and schedules a redraw.
 */
package com.ralsadex.tcast.onlinevideo.home.essence.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class LongStripIndicator extends View {

    /**
     * Number of selectable positions; onDraw draws one more circle than this, because each
     * position spans two circles.
     */
    private int pointCount = 5;
    private int pointRadius = 40;
    private int pointSpacing = 88;
    private Paint paint = new Paint();
    /**
     * One-based; position p joins zero-based circles p-1 and p.
     */
    private int selectedPosition = 1;
    private int pointColor = Color.RED;

    public LongStripIndicator(Context context) {
        super(context);
        paint.setColor(pointColor);
        paint.setAntiAlias(true);
    }

    public LongStripIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(pointColor);
        paint.setAntiAlias(true);
    }

    public LongStripIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(pointColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // pointCount+1 circles with pointCount gaps between them; with the defaults (5 × 40 × 88)
        // this gives 6 × 80 + 5 × 88 = 920 px.
        int measureWidth = (pointCount + 1) * (2 * pointRadius) + pointCount * pointSpacing;

        int measureHeight = 2 * pointRadius;

        // The incoming width and height specs are not consulted, so the size is fixed by the
        // fields above.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }

    public void setSelected(int position) {
        // Accepted range is 1 to pointCount; any other value is silently ignored and the strip
        // stays where it was.
        if (position < 1 || position > pointCount) {
            return;
        }

        selectedPosition = position;
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }




    public void setPointColor(int color) {
        pointColor = color;
        if (paint != null){
            paint.setColor(pointColor);
        }
    }

    public void setPointCount(int pointCount) {
        if (pointCount < 0) {
            throw new RuntimeException("Point count must be greater than zero");
        }
        this.pointCount = pointCount;
    }

    public void setPointSpacing(int pointSpacing) {
        if (pointSpacing < 0) {
            throw new RuntimeException("Spacing must be greater than zero");
        }
        this.pointSpacing = pointSpacing;
    }

    public void setPointRadius(int pointRadius) {
        if (pointRadius < 0) {
            throw new RuntimeException("Point radius must be greater than zero");
        }
        this.pointRadius = pointRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centerX = pointRadius;
        int centerY = pointRadius;

        // Each circle centre steps right by one diameter plus the spacing, starting one radius in
        // from the left edge.
        for (int i = 0; i < pointCount + 1; i++) {
            canvas.drawCircle(centerX, centerY, pointRadius, paint);
            centerX = centerX + 2 * pointRadius + pointSpacing;
        }

        // left is the centre of circle p-1 and right is the centre of circle p; with the default
        // position 1 this gives 40 to 208.
        int left = pointRadius + (selectedPosition - 1) * (2 * pointRadius + pointSpacing);
        int top = 0;
        int right = left + (2 * pointRadius + pointSpacing);
        int bottom = 2 * pointRadius;
        // The rectangle is one diameter tall and uses the same paint, so it merges with the two
        // circles at its ends into one capsule.
        canvas.drawRect(left, top, right, bottom, paint);
    }
}
