/*
 * A text span that draws its characters offset from their normal position. getSize reports only
 * the plain measured width and leaves the font metrics untouched, so the offset changes neither
 * the span's width nor its line height. A positive vertical offset moves the text down, since
 * canvas y grows downward.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class ShiftedReplacementSpan extends ReplacementSpan {

    private float horizontalOffset = 0f;

    private float verticalOffset = 0f;


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The offsets are added at draw time only; layout still places the span at x and baseline
        // y.
        canvas.drawText(text, start, end, x + horizontalOffset, y + verticalOffset, paint);
    }

    public void setVerticalOffset(float offset) {
        this.verticalOffset = offset;
    }
}
