/*
 * Animates a bounce: the result rises from zero to 0.8 of the end-minus-start span at the midpoint
 * and returns to zero. The start value is not added back in. Example: start 0, end 100 at fraction
 * 0.5 gives 80.
 */
package unnamed;

import android.animation.TypeEvaluator;

public class BounceEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return evaluateBounce(fraction, (Number) startValue, (Number) endValue);
    }

    public Number evaluateBounce(float fraction, Number startValue, Number endValue) {
        double amplitude = 0.8;
        // Math.max clamps the negative sine values that fractions outside 0 to 1 would produce, so
        // the result never drops below zero for a growing span.
        return Math.max(0.0, Math.sin(fraction * Math.PI)) * (endValue.floatValue() - startValue.floatValue()) * amplitude;
    }
}
