/*
 * Eases animation progress x through atan(20·x²) divided by atan(20), so 0 maps to 0 and 1 to 1;
 * x=0.5 gives atan(5)/atan(20) ≈ 0.90.
 */
package unnamed;

import android.view.animation.Interpolator;

public class AtanInterpolator implements Interpolator {
    private float exponent = 2.0f;
    private float tension = 20;

    private double normalizer;

    public AtanInterpolator(){
        computeNormalizer();
    }

    private void computeNormalizer() {
        normalizer = 1 / Math.atan(tension);
    }

    @Override
    public float getInterpolation(float x) {
        double yd = Math.pow(x, exponent) * tension;
        yd = Math.atan(yd);
        return (float) (yd * normalizer);
    }
}
