/*
 * Draws five squares of the view's height, grey underneath with amber filled up to the mark.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the mark (0-5, fractions drawn in part).
 */
public class StarBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mark;

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        // Values outside the range are clamped, e.g. 7 becomes 5 and -1 becomes 0.
        this.mark = Math.max(0, Math.min(5, mark));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        for (int i = 0; i < 5; i++) {
            // Each square starts 1.2 heights after the last, so the gaps are 0.2 of the height.
            float left = i * size * 1.2f;
            paint.setColor(0xFFBDBDBD);
            canvas.drawRect(left, 0, left + size, size, paint);
            // The fraction of this square to fill, e.g. mark 3.5 fills squares 0–2 fully and
            // square 3 half.
            float filled = Math.max(0, Math.min(1, mark - i));
            paint.setColor(0xFFFFB300);
            canvas.drawRect(left, 0, left + size * filled, size, paint);
        }
    }
}
