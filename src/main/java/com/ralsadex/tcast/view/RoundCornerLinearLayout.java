/*
 * Draws a LinearLayout with its content clipped to a rounded rectangle, but only once the radius
 * is positive. The children are drawn into an offscreen layer. A rounded-rectangle path painted in
 * DST_IN mode then keeps only the pixels inside the path, so the corners are transparent when the
 * layer is merged back. A radius of zero or less falls back to normal drawing.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.ralsadex.tvremote.R;

public class RoundCornerLinearLayout extends LinearLayout {
    private float cornerRadius = 0.0f;
    private Paint cornerPaint;

    public RoundCornerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RoundCornerLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoundCornerLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLinearLayout);
            // Reads index 0 of the styleable and uses 12 when that attribute is absent. With no
            // attribute set at all, as from the context-only constructor, the radius stays 0 until
            // setRadius is called.
            cornerRadius = attributes.getDimension(0, 12.0F);
            Log.d("RoundCornerLinearLayout", "mRadius = " + cornerRadius);
            attributes.recycle();
        }
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius > 0) {
            drawRounded(canvas);
        } else {
            super.draw(canvas);
        }
    }

    private void drawRounded(Canvas canvas) {
        if (null==canvas){
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // A view with no width or height draws nothing at all here, not even its children.
        if (width==0||height==0){
            return;
        }
        int count=canvas.save();
        // The separate layer limits the DST_IN mask to this view's own pixels, so whatever lies
        // beneath the view is not erased.
        int layerSaveCount = canvas.saveLayer(0, 0, width, height, null,  Canvas.ALL_SAVE_FLAG);
        Path path=createRoundPath(width,height,cornerRadius);
        super.draw(canvas);
        canvas.drawPath(path,cornerPaint);
        if (layerSaveCount > 0) {
            canvas.restoreToCount(layerSaveCount);
        }
        // Restoring the layer first merges it onto the canvas. The second restore returns the
        // canvas to the state saved on entry.
        canvas.restoreToCount(count);
    }

    public void setRadius(float radius) {
        cornerRadius = radius;
        // Redraws so the new radius applies. A value of zero or less turns the rounding off.
        invalidate();
    }

    public Path createRoundPath(int width,int height,float radius){
        Path path=new Path();
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }
}
