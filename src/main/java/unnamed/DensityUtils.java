/*
 * Converts dp to pixels through TypedValue.applyDimension with the display metrics, adding 0.5f so
 * the int cast rounds.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {
	/**
	 * dp2px
	 * 
	 * @param context
	 * @param dipValue
	 * @return
	 */
	public static int dipToPx(Context context, float dipValue) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dipValue, context.getResources().getDisplayMetrics()) + 0.5f);

	}
}
