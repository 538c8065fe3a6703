/*
 * Models one media-store row and loads lists of them. query runs a content resolver query sorted
 * by newest modification first and copies each row's columns into a DocInfo, or an AudioMediaItem
 * for type 3. Missing columns become null or 0. getMediaDirectory groups those rows into
 * MediaFolder objects by bucket, and getDocInfoList limits the query to five document MIME types.
 * getUrl joins MainService's server base with the encoded file path.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralsadex.tcast.MainService;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A file on the phone from the media store: picture (1), video (2), music (3) or document. Its URL
 * is the phone's file server address of its path.
 */
public class DocInfo implements Serializable {
    public static final String DOC_TYPE = "application/msword";
    public static final String PDF_TYPE = "application/pdf";
    public static final String TEXT_TYPE = "text/plain";
    public static final String PPT_TYPE = "application/vnd.ms-powerpoint";
    public static final String EXCEL_TYPE = "application/vnd.ms-excel";

    protected long id;
    protected String title;
    protected String filePath;
    protected String mimeType;
    /** Size in MB. */
    protected double size;
    protected String date;
    protected long duration;
    protected int type;

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        // Built on every call from the current MainService.httpLink, so it follows changes to that
        // address.
        return MainService.httpLink + FormatUtils.encodePath(filePath);
    }

    public double getSize() {
        return size;
    }

    public String getDate() {
        return date;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    /** The upper-case first letter of the title, or "#". */
    public String getSortLetters() {
        String letter = title == null || title.isEmpty() ? "#" : title.substring(0, 1).toUpperCase(Locale.US);
        // Digits, symbols and non-Latin letters all become "#"; for example, "8 Mile" gives "#"
        // and "avatar" gives "A".
        return letter.matches("[A-Z]") ? letter : "#";
    }

    /** The picture (1) or video (2) folders, each with its files, newest first. */
    public static List<MediaFolder> getMediaDirectory(Context context, int type) {
        // Any type other than 2 queries images, so 1 and all other values give picture folders.
        Uri uri = type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Keyed by bucket id; because rows arrive newest first, insertion order places each folder
        // by its newest file.
        Map<Long, MediaFolder> folders = new LinkedHashMap<>();
        for (DocInfo media : query(context, uri, null, null, type)) {
            MediaFolder folder = folders.get(media.bucketId);
            if (folder == null) {
                folder = new MediaFolder();
                folder.setId(media.bucketId);
                folder.setName(media.bucketName);
                folder.setType(type);
                folders.put(media.bucketId, folder);
            }
            folder.addMedia(media);
        }
        return new ArrayList<>(folders.values());
    }

    /** The documents (Word, PDF, text, PowerPoint, Excel) in the media store. */
    public static List<DocInfo> getDocInfoList(Context context) {
        String[] types = {DOC_TYPE, PDF_TYPE, TEXT_TYPE, PPT_TYPE, EXCEL_TYPE};
        return query(context, MediaStore.Files.getContentUri("external"),
                MediaStore.Files.FileColumns.MIME_TYPE + " IN (?,?,?,?,?)", types, 0);
    }

    /**
     * Transient: the bucket fields only group rows in getMediaDirectory and are not serialized.
     */
    private transient long bucketId;
    private transient String bucketName;

    static List<DocInfo> query(Context context, Uri uri, String selection, String[] args, int type) {
        List<DocInfo> list = new ArrayList<>();
        // try-with-resources closes the cursor; a null cursor gives an empty list.
        try (Cursor c = context.getContentResolver().query(uri, null, selection, args,
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (c != null && c.moveToNext()) {
                // Only type 3 builds an AudioMediaItem from the cursor; its constructor sees the
                // row before the common fields are filled in.
                DocInfo info = type == 3 ? new AudioMediaItem(c) : new DocInfo();
                info.id = c.getLong(c.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                info.filePath = string(c, MediaStore.MediaColumns.DATA);
                info.title = string(c, MediaStore.MediaColumns.TITLE);
                // Without a title value, the title falls back to the file name after the last '/'.
                if (info.title == null && info.filePath != null) {
                    info.title = info.filePath.substring(info.filePath.lastIndexOf('/') + 1);
                }
                info.mimeType = string(c, MediaStore.MediaColumns.MIME_TYPE);
                // Converts bytes to MB; for example, 3145728 bytes gives 3.0.
                info.size = number(c, MediaStore.MediaColumns.SIZE) / 1024.0 / 1024.0;
                info.date = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                        .format(new Date(number(c, MediaStore.MediaColumns.DATE_MODIFIED) * 1000));
                // The "duration" column exists only for some media; when it is missing the value
                // is 0.
                info.duration = number(c, "duration");
                info.type = type;
                info.bucketId = number(c, "bucket_id");
                info.bucketName = string(c, "bucket_display_name");
                list.add(info);
            }
        }
        return list;
    }

    static String string(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column gives null instead of the exception that getColumnIndexOrThrow would
        // throw.
        return index < 0 ? null : c.getString(index);
    }

    static long number(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // A missing column gives 0.
        return index < 0 ? 0 : c.getLong(index);
    }

    /** 65000 → "01:05"; from an hour on "1:00:05". */
    public static String millisecondToTimeString(int millis) {
        // Leftover milliseconds are dropped; for example, 65999 becomes 65 s.
        int seconds = millis / 1000;
        // Hours do not wrap at a day; 90000000 ms gives "25:00:00".
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%02d:%02d", m, s);
    }
}
