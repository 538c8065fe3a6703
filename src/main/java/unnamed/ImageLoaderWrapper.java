package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import android.widget.ImageView;

/**
 * Shows images through ImageLoader's shared instance, using the options passed in when it was built.
 */
public class ImageLoaderWrapper implements ImageDisplayer {
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;

    protected ImageLoaderWrapper(DisplayImageOptions options) {
        imageLoader = ImageLoader.getInstance();
        displayOptions = options;
    }

    @Override
    public void displayImage(ImageView view, String url) {
        imageLoader.displayImage(url, view, displayOptions);
    }
}
