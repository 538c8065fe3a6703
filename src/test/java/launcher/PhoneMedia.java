/*
 * A read-only content provider that serves a media store built from a folder on disk. load clears
 * the shared static row list and walks the folder depth-first in sorted order, adding one row for
 * each file whose extension appears in TYPES. query picks rows by the second segment of the URI's
 * path and copies them into a MatrixCursor. load has to run before query; until it does, every
 * query returns an empty cursor.
 */
package launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The phone's media store: the files of a folder (setting phone.media), each in the album of its
 * own folder, its kind (images, video, audio or a document) taken from its extension.
 */
public class PhoneMedia extends ContentProvider {
    /**
     * Thirteen column names; the first thirteen values of each row line up with them by position.
     */
    private static final String[] COLUMNS = {"_id", "_data", "title", "mime_type", "_size", "date_modified",
            "duration", "bucket_id", "bucket_display_name", "artist", "album", "album_id", "is_music"};
    /**
     * Each entry is an extension, a kind and a MIME type, matched exactly against the lower-cased
     * extension.
     */
    private static final String[][] TYPES = {
            {"jpg", "images", "image/jpeg"}, {"jpeg", "images", "image/jpeg"}, {"png", "images", "image/png"},
            {"gif", "images", "image/gif"}, {"mp4", "video", "video/mp4"}, {"3gp", "video", "video/3gpp"},
            {"mkv", "video", "video/x-matroska"}, {"mp3", "audio", "audio/mpeg"}, {"m4a", "audio", "audio/mp4"},
            {"wav", "audio", "audio/x-wav"}, {"pdf", "file", "application/pdf"}, {"txt", "file", "text/plain"},
            {"doc", "file", "application/msword"}, {"xls", "file", "application/vnd.ms-excel"},
            {"ppt", "file", "application/vnd.ms-powerpoint"}};
    /**
     * Each row holds fourteen values, one more than COLUMNS; the last is the kind, which query
     * matches on but never returns.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    /** Lists the files below the folder. */
    static void load(File folder) {
        // Clearing makes a second load replace the rows rather than add to them, and restarts the
        // ids at 1.
        rows.clear();
        add(folder);
    }

    private static void add(File file) {
        // listFiles gives null for a plain file, so null marks a leaf; an empty folder gives an
        // empty array and adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            // Sorting fixes the order of the walk, so the same folder gets the same ids on every
            // run.
            Arrays.sort(children);
            for (File child : children) {
                add(child);
            }
            return;
        }
        String name = file.getName();
        // For example, "Beach.JPG" gives "jpg", which matches the kind images and the type
        // image/jpeg, with the title "Beach".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String[] type : TYPES) {
            if (type[0].equals(extension)) {
                String album = file.getParentFile().getName();
                // Ids are 1-based in the order of the walk, and the modification time goes from
                // milliseconds to seconds. The bucket id is the hash of the folder's name, so two
                // folders with the same name share a bucket.
                rows.add(new Object[]{(long) rows.size() + 1, file.getPath(), name.substring(0, name.lastIndexOf('.')),
                        type[2], file.length(), file.lastModified() / 1000, 180000L, (long) album.hashCode(), album,
                        "The Band", "First Album", 7L, 1, type[1]});
            }
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // For example, the path /external/images/media gives "images". A path with one segment
        // gives "", which matches no row.
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            // A "file" query also takes any row whose MIME type is among the selection arguments,
            // whatever that row's kind is.
            boolean wanted = kind.equals(row[13]) || ("file".equals(kind)
                    && args != null && Arrays.asList(args).contains(row[3]));
            if (wanted) {
                // Cutting the row to the column count drops the kind; MatrixCursor.addRow throws
                // if the number of values differs from the number of columns.
                cursor.addRow(Arrays.copyOf(row, COLUMNS.length));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert, delete and update change nothing; the rows come only from load.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
