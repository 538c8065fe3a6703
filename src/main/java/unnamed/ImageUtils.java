/*
 * Turns picture and video files, media-store album covers and drawables into bitmaps for the media
 * screens; each static method stands alone, and the file and album methods return null where
 * nothing can be decoded.
 */
package unnamed;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralsadex.tcast.NScreenApplication;

import java.io.InputStream;

/**
 * Bitmaps for the media screens: scaled pictures, video frames, album covers, drawables.
 */
public class ImageUtils {
    /**
     * An album's cover is read by appending its id to this content URI, e.g. id 7 gives
     * .../albumart/7.
     */
    private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

    /** Decodes a picture file at about the given size (a power-of-two sample). */
    public static Bitmap decodeFileScaled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the picture's size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while one more halving still meets both targets; e.g. 4000x3000 for
        // 1000x750 goes 1, 2, 4 and stops, since 4000/8 is below 1000, decoding at 1000x750.
        // Pictures smaller than the target keep sample 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap extractVideoThumbnail(String path, int width, int height) {
        // Null when no frame can be taken from the file; otherwise the frame is scaled and
        // centre-cropped to width by height.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height);
    }

    public static Bitmap getAlbumArt(long albumId) {
        return loadAlbumArt(albumId, true);
    }

    /** The album's cover from the media store, or null; small = a thumbnail of 120 px. */
    public static Bitmap loadAlbumArt(long albumId, boolean small) {
        try (InputStream in = NScreenApplication.getInstance().getContentResolver()
                .openInputStream(ContentUris.withAppendedId(ALBUM_ART, albumId))) {
            Bitmap art = BitmapFactory.decodeStream(in);
            // Only the small form is cut to 120 by 120; a missing cover makes openInputStream
            // throw, which ends in the null below.
            return art != null && small ? ThumbnailUtils.extractThumbnail(art, 120, 120) : art;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and a bitmap can't have a side below 1, so 1
        // is the floor.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds make the drawable fill the whole bitmap before it draws.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
