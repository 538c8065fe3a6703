/*
 * Builds the display option sets once, when the class loads, and installs the default set into the
 * loader's global instance; screens pass one of these sets for each image they display.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ralsadex.tvremote.R;

/**
 * The image loader's set-up and the display options the screens share.
 */
public class ImageOptions {

    /**
     * Most sets come from build with one placeholder; onlineImageOptions, categoryImageOptions and
     * defaultImageOptions share a placeholder but are separate objects.
     */
    public static final DisplayImageOptions onlineImageOptions = build(R.drawable.default_image);
    public static final DisplayImageOptions horizontalImageOptions = build(R.drawable.default_image_horizontal_long);
    /**
     * Copies every setting of horizontalImageOptions and changes only the scale type, so it must
     * stay declared after that field, since static fields are set in textual order.
     */
    public static final DisplayImageOptions horizontalImageOptionsCentered = new DisplayImageOptions.Builder()
            .cloneFrom(horizontalImageOptions).imageScaleType(ImageScaleType.EXACTLY).build();
    public static final DisplayImageOptions apkImageOptions = build(R.drawable.default_thumbnail);
    public static final DisplayImageOptions categoryImageOptions = build(R.drawable.default_image);
    public static final DisplayImageOptions defaultImageOptions = build(R.drawable.default_image);

    /**
     * One placeholder for loading, empty URI and failure; RGB_565 takes two bytes a pixel and has
     * no alpha, half of ARGB_8888.
     */
    private static DisplayImageOptions build(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Must run before the loader displays anything; the application context keeps no activity held
     * by the loader.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(defaultImageOptions)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
