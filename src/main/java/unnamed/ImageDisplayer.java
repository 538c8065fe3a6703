/*
 * Contract for loading the image at a URL into an image view.
 */
package unnamed;

import android.widget.ImageView;

public interface ImageDisplayer {
    void displayImage(ImageView view, String url);
}
