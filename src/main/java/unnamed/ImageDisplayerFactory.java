/*
 * Builds image displayers backed by the shared image loader; the two differ only in the display
 * options each one passes.
 */
package unnamed;

public class ImageDisplayerFactory {
    public static ImageDisplayer createPrimaryDisplayer() {
        return new ImageLoaderWrapper(ImageOptions.onlineImageOptions);
    }

    public static ImageDisplayer createSecondaryDisplayer() {
        return new ImageLoaderWrapper(ImageOptions.horizontalImageOptionsCentered);
    }
}
