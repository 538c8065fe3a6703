/*
 * Shows an image view clipped to rounded corners. The image is drawn into an offscreen layer and
 * masked with a rounded-rectangle path painted in DST_IN mode, so the corners come out
 * transparent. The radius comes from the RoundCornerLinearLayout styleable, from setRadius, or
 * from setRoundedImage, which sets the bitmap and the radius together. When the radius is zero or
 * less, the image view draws as usual.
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
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.ralsadex.tvremote.R;

public class RoundedImageView extends AppCompatImageView {
    private float cornerRadius = 0.0f;
    private Paint cornerPaint;

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RoundedImageView(@NonNull Context context) {
        this(context, null);
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (null != attrs) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerLinearLayout);
            // Reads index 0 of that styleable and uses 12 if it is absent. A view built without
            // attributes keeps radius 0 and draws unclipped.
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
        if (null == canvas) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0, and then nothing is drawn here, not even the image.
        if (width == 0 || height == 0) {
            return;
        }
        int count = canvas.save();
        // Without this layer, the DST_IN mask would also clear pixels already drawn beneath the
        // view.
        int layerSaveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        Path path = createRoundPath(width, height, cornerRadius);
        super.draw(canvas);
        // DST_IN keeps the drawn image only where the path covers it, so everything outside the
        // rounded rectangle is cleared.
        canvas.drawPath(path, cornerPaint);
        if (layerSaveCount > 0) {
            canvas.restoreToCount(layerSaveCount);
        }
        canvas.restoreToCount(count);
    }

    public void setRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public Path createRoundPath(int width, int height, float radius) {
        Path path = new Path();
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        return path;
    }

    /**
     * Shows the bitmap clipped to rounded corners of the given radius (corners: a mask of the
     * four corners; all four are rounded here).
     */
    public void setRoundedImage(Bitmap bitmap, int radiusPx, int corners) {
        setImageBitmap(bitmap);
        // The int radius widens to a float, and setRadius invalidates the view so the clip applies
        // on the next draw.
        setRadius(radiusPx);
    }
}
