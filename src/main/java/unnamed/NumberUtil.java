/*
 * Lenient string-to-number parsing. Null or empty text returns the default, which is 0 unless
 * given. Text that fails to parse, such as " 5", "3.0" or an out-of-range value, prints the stack
 * trace and also returns the default.
 */
package unnamed;

import android.text.TextUtils;

public class NumberUtil {
    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int defaultValue) {
        int value = defaultValue;
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Integer.valueOf(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    public static long parseLong(String text) {
        return parseLong(text, 0L);
    }

    public static long parseLong(String text, long defaultValue) {
        // Boxed, then unboxed on return; it starts as the default, so it is never null.
        Long value = defaultValue;
        if (!TextUtils.isEmpty(text)) {
            try {
                value = Long.valueOf(text);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
