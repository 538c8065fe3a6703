/*
 * One static helper that does the whole blur in plain Java on the calling thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class BlurUtil {
    /**
     * Shows a blurred copy of the bitmap (a box blur of a small copy, scaled up) in the view.
     */
    public static void blur(Bitmap source, ImageView view) {
        if (source == null) {
            return;
        }
        // Works at one eighth of each side; for example, 800x600 becomes 100x75, so the loop
        // touches 1/64 of the pixels. The max keeps any side shorter than 8 at 1.
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -2; dy <= 2; dy++) {
                    for (int dx = -2; dx <= 2; dx++) {
                        // Coordinates are clamped at the edges, so border pixels repeat and every
                        // average still uses 25 samples.
                        int xx = Math.min(w - 1, Math.max(0, x + dx));
                        int yy = Math.min(h - 1, Math.max(0, y + dy));
                        int p = pixels[yy * w + xx];
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                        n++;
                    }
                }
                // Alpha is forced to opaque, so any transparency in the source is lost.
                out[y * w + x] = 0xff000000 | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        // Scales back to the source size so the view lays it out like the original.
        view.setImageBitmap(Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true));
    }
}
