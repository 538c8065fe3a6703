package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Downsamples an image file and re-encodes it, lowering quality until the bytes fit in 1 MiB. Both
 * methods first decode only the bounds. They take a sample factor from width against 1080 when
 * width is at least height, or from height against 1920 otherwise, and return null when that
 * factor is not above 1. They then reopen the file, decode the sampled bitmap, and compress at
 * 100. While the result exceeds 1 MiB they retry at 90, 75, 60, 45, 30 and 15, then recycle the
 * bitmap. The one-argument variant picks the format from the MIME type.
 */
public class ImageCompressor {

    /**
     * 将图片压缩到小于1M
     */
    public static byte[] compressFile(@NonNull File imageFile, Bitmap.CompressFormat format) throws IOException {
        FileInputStream fis = new FileInputStream(imageFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth, outHeight and outMimeType, without allocating pixels. It
        // consumes the stream, so the file is reopened below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(fis, null, options);
        // 重置为false,开始读取bitmap
        options.inJustDecodeBounds = false;
        int sampleSize = 0;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        // 只要做宽高任意一遍的判断即可
        if (outWidth >= outHeight) {
            if (outWidth > 1080) {
                // For example, 4000×3000 gives round(3.70) = 4 as the sample factor.
                sampleSize = Math.round((float) options.outWidth / 1080F);
            } else {
                sampleSize = 0;
            }
        } else if (outWidth < outHeight) {
            if (outHeight > 1920) {
                sampleSize = Math.round((float) options.outHeight / 1920F);
            } else {
                sampleSize = 0;
            }
        }
        // A factor of 0 or 1 means no downscaling, and the method returns null instead of bytes;
        // for example, 1500×1000 gives round(1.39) = 1.
        if (sampleSize > 1) {
            options.inSampleSize = sampleSize;
        } else {
            fis.close();
            return null;
        }
        fis.close();
        fis = new FileInputStream(imageFile);
        Bitmap srcBitmap = BitmapFactory.decodeStream(fis, null, options);
        ///////////// 智能缩放结束
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG是无损的，此种压缩格突格式时，将不执行压缩，并存储到bitmap中。
        int quality = 90;
        // If decoding fails, baos stays empty and an empty array is returned, not null.
        if (srcBitmap != null) {
            // The first try is at full quality; the loop runs only if this result is over 1 MiB.
            srcBitmap.compress(format, 100, baos);
            int len = baos.toByteArray().length;
            final int limitSize = 1024 * 1024;
            // PNG ignores the quality setting, so for PNG the loop can make all six tries without
            // shrinking.
            while (len > limitSize && quality > 0) {
                baos.reset();
                boolean result = srcBitmap.compress(format, quality, baos);
                if (!result) {
                    break;
                }
                // After the try at 15, quality reaches 0 and the loop ends; the last output is
                // returned even if it is still over the limit.
                quality -= 15;
                len = baos.toByteArray().length;
            }
            // The bitmap is freed here, and only the encoded bytes leave the method.
            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
        }
        fis.close();
        return baos.toByteArray();
    }

    public static byte[] compressFile(File imageFile) throws IOException {
        FileInputStream fis = new FileInputStream(imageFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(fis, null, options);
        // 重置为false,开始读取bitmap
        options.inJustDecodeBounds = false;

        int sampleSize = 0;
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        String mime = options.outMimeType;
        // outMimeType is null when the bounds pass could not recognise the file.
        if (mime == null) {
            fis.close();
            return null;
        }
        Bitmap.CompressFormat compressFormat = null;
        // The output format follows the source type, and types other than JPEG, PNG or WebP return
        // null.
        if ("image/jpeg".equals(mime)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if ("image/png".equals(mime)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(mime)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            fis.close();
            return null;
        }
        // 只要做宽高任意一遍的判断即可
        if (outWidth >= outHeight) {
            if (outWidth > 1080) {
                sampleSize = Math.round((float) options.outWidth / 1080F);
            } else {
                sampleSize = 0;
            }
        } else if (outWidth < outHeight) {
            if (outHeight > 1920) {
                sampleSize = Math.round((float) options.outHeight / 1920F);
            } else {
                sampleSize = 0;
            }
        }
        if (sampleSize > 1) {
            options.inSampleSize = sampleSize;
        } else {
            fis.close();
            return null;
        }
        fis.close();
        fis = new FileInputStream(imageFile);
        Bitmap srcBitmap = BitmapFactory.decodeStream(fis, null, options);
        ///////////// 智能缩放结束
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG是无损的，此种压缩格突格式时，将不执行压缩，并存储到bitmap中。
        int quality = 90;
        if (srcBitmap != null) {
            // From here the steps match the two-argument method, with the detected format.
            srcBitmap.compress(compressFormat, 100, baos);
            int len = baos.toByteArray().length;
            final int limitSize = 1024 * 1024;
            while (len > limitSize && quality > 0) {
                baos.reset();
                boolean result = srcBitmap.compress(compressFormat, quality, baos);
                if (!result) {
                    break;
                }
                quality -= 15;
                len = baos.toByteArray().length;
            }
            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
        }
        fis.close();
        return baos.toByteArray();
    }
}
