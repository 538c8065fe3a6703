/*
 * Reads a song's artist, album and album id from a media store row, and lists the phone's music
 * sorted by the shared letter comparator.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.Collections;
import java.util.List;

/**
 * A song from the media store, with its artist and album.
 */
public class AudioMediaItem extends DocInfo {
    private final String artist;
    private final String album;
    private final long albumId;

    AudioMediaItem(Cursor c) {
        artist = string(c, MediaStore.Audio.AudioColumns.ARTIST);
        album = string(c, MediaStore.Audio.AudioColumns.ALBUM);
        albumId = number(c, MediaStore.Audio.AudioColumns.ALBUM_ID);
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    /** The phone's music, sorted A-Z by title ("#" last). */
    @SuppressWarnings("unchecked")
    public static List<AudioMediaItem> getLocalMusics(Context context) {
        // Keeps only rows whose IS_MUSIC column is non-zero, which leaves out other audio files.
        List list = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0", null, 3);
        // Sorts in place, so the list returned is the one the query built.
        Collections.sort(list, new SortLetterComparator());
        // The raw List type turns off generic checks, so the conversion to List<AudioMediaItem> is
        // unchecked.
        return list;
    }
}
