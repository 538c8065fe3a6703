/*
 * One gray stroked ring for a radar animation. It starts at a radius taken from a dimension
 * resource with full alpha; the caller calls expand and fade in turns and draws with getRadius and
 * getPaint until fade returns false.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import com.ralsadex.tvremote.R;

public class RadarWave {
    private int alpha = 0xFF;
    private float radius = 0;

    private Paint paint;

    public RadarWave(Resources resources) {
        // The dimension is cut to a whole pixel before it is stored in the float field.
        radius = (int) resources.getDimension(R.dimen.radarview_radius);
        paint = new Paint();
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(resources.getDimension(R.dimen.radar_wave_stroke_width));
        paint.setColor(Color.GRAY);
        paint.setStyle(Style.STROKE);
    }

    /**
     * 淡化透明度.
     *
     * @param alphaChange
     * 何等步長淡入化
     *
     */

    public boolean fade(int alphaChange) {
        // Returns false only once alpha is zero or below, and alpha can go negative: 255 with a
        // step of 100 gives 155, 55, -45, then false.
        if (alpha <= 0) {
            return false;
        }
        alpha -= alphaChange;
        paint.setAlpha(alpha);
        return true;
    }

    /**
     * 擴大半徑
     *
     * @param radiusChange
     * 何等步長擴大化
     */
    public void expand(float radiusChange) {
        radius += radiusChange;
    }
    public float getRadius() {

        return radius;
    }
    public Paint getPaint() {

        return paint;
    }
}
