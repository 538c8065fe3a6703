package jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The phone's media store for tests: files the test puts on the phone, listed by kind.
 */
public class PhoneMedia extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "title", "mime_type", "_size", "date_modified",
            "duration", "bucket_id", "bucket_display_name", "artist", "album", "album_id", "is_music"};
    static final List<Object[]> rows = new ArrayList<>();

    /** A file of the kind ("images", "video", "audio" or "file") in the folder, written to disk. */
    static String add(String kind, String folder, String name, String mime) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        String title = name.substring(0, name.lastIndexOf('.'));
        rows.add(new Object[]{(long) rows.size() + 1, file.getPath(), title, mime, 2048L, 1765000000L,
                180000L, (long) folder.hashCode(), folder, "The Band", "First Album", 7L, 1, kind});
        return file.getPath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String kind = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : "";
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) {
            boolean wanted = kind.equals(row[13]) || ("file".equals(kind)
                    && args != null && Arrays.asList(args).contains(row[3]));
            if (wanted) {
                cursor.addRow(Arrays.copyOf(row, COLUMNS.length));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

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
