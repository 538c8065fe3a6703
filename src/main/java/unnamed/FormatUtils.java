/*
 * Static helpers that URL-encode each segment of a slash-separated path and render sizes as short
 * text with a unit suffix, formatting decimals in the default locale.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class FormatUtils {
    public static String encodePath(String path) {
        // Empty segments from leading, trailing or doubled slashes are skipped, so "/a b//c/"
        // becomes "/a+b/c"; an empty or slash-only path yields an empty string.
        String[] pathParts = path.split("/");
        StringBuilder builder = new StringBuilder();
        try {
            for (String subPath : pathParts) {
                if (TextUtils.isEmpty(subPath)) {
                    continue;
                }
                builder.append("/").append(URLEncoder.encode(subPath, "utf-8"));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String formatMb(float size) {
        // The input is already in megabytes: 512 gives "512.0M" through float concatenation, while
        // 2048 gives "2.00G".
        if (size < 1024) {
            return size + "M";
        } else {
            return String.format(Locale.getDefault(), "%.2fG", size / 1024);
        }
    }

    public static String formatBytes(long size) {
        String val;
        String unit = "B";
        // Each branch divides by 1024 once per unit step, so 1536 gives "1.50KB"; anything under
        // 1024, negatives included, prints as a whole number of bytes with "B".
        if (size / 1024f / 1024f / 1024f >= 1) {
            val = String.format(Locale.getDefault(), "%.2f", size / 1024f / 1024f / 1024f);
            unit = "G";
        } else if (size / 1024f / 1024f >= 1) {
            val = String.format(Locale.getDefault(), "%.2f", size / 1024f / 1024f);
            unit = "M";
        } else if (size / 1024f >= 1) {
            val = String.format(Locale.getDefault(), "%.2f", size / 1024f);
            unit = "KB";
        } else {
            val = String.format(Locale.getDefault(), "%d", size);
        }
        return val + unit;
    }
}
