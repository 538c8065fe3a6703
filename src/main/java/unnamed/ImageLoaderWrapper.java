package unnamed;

import android.widget.ImageView;

/**
 * Shows images through vu's shared instance, using the options passed in when it was built.
 */
public class ImageLoaderWrapper implements ImageDisplayer {
    protected vu imageLoader;
    protected vt displayOptions;

    protected ImageLoaderWrapper(vt options) {
        imageLoader = vu.a();
        displayOptions = options;
    }

    @Override
    public void displayImage(ImageView view, String url) {
        imageLoader.a(url,view,displayOptions);
    }
}
