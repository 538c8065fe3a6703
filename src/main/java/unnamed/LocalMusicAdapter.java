/*
 * Shows local music tracks in a list with title, artist, a thumbnail, and a letter header above
 * the first track of each group. Sections are the character codes of each track's sort letters, so
 * both the header check here and the sidebar jump in the fragment go through
 * getPositionForSection's linear scan. Thumbnail sources are built once, in list order, from each
 * track's album id, so a row's position is also its loader index.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdapter extends BaseAdapter implements SectionIndexer {
    private LayoutInflater inflater;
    private List<AudioMediaItem> musicList;
    private AsyncImageLoader loader;

    public LocalMusicAdapter(Context context, AbsListView listView, List<AudioMediaItem> musicList) {
        inflater = LayoutInflater.from(context);
        this.musicList = musicList;
        List<AsyncImageLoader.ImageSource> imageSources = new ArrayList<>();
        for (AudioMediaItem item : musicList) {
            AsyncImageLoader.ImageSource source = new AsyncImageLoader.ImageSource();
            // type 3 is music
            source.type = 3;
            source.id = item.getAlbumId();
            imageSources.add(source);
        }
        this.loader = new AsyncImageLoader(listView, imageSources);
    }

    public int getCount() {
        return musicList.size();
    }

    public Object getItem(int position) {
        return getMusic(position);
    }

    /**
     * Ids are plain positions, so they change whenever the list order changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public AudioMediaItem getMusic(int position) {
        return musicList.get(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder holder;
        if (convertView == null) {
            holder = new MusicViewHolder();
            convertView = inflater.inflate(R.layout.item_local_music, parent, false);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.titleView = (TextView) convertView.findViewById(R.id.music_name);
            holder.artistView = (TextView) convertView.findViewById(R.id.music_songer);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }
        holder.thumbnailView.setTag(position);
        AudioMediaItem music = musicList.get(position);
        // Empty titles or artists fall back to this localized unknown string.
        String unknownStr = convertView.getResources().getString(R.string.unknown);
        if (music != null) {
            holder.titleView.setText(TextUtils.isEmpty(music.getTitle()) ?
                    unknownStr : music.getTitle());
            holder.artistView.setText(TextUtils.isEmpty(music.getArtist()) ?
                    unknownStr : music.getArtist());
            loader.loadInto(position, holder.thumbnailView, R.drawable.default_thumbnail);
            // Example with sort letters A, A, B: position 0 has section 65 and the first match for
            // 65 is 0, so the header shows. Position 1 also maps to 0, so its header is hidden.
            // Position 2 has section 66, first found at 2, so its header shows.
            int section = getSectionForPosition(position);
            if (position == getPositionForSection(section)) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(musicList.get(position).getSortLetters());
            } else {
                holder.catalogView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Compares the upper-cased first letter of each track with the section code and returns the
     * first match, or -1 if none; an empty sort-letter string throws when charAt(0) is read.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        for (int i=0; i<getCount(); i++) {
            if (musicList.get(i).getSortLetters().toUpperCase().charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the raw first character of the sort letters as an int, without upper-casing it.
     */
    @Override
    public int getSectionForPosition(int position) {
        return musicList.get(position).getSortLetters().charAt(0);
    }

    public class MusicViewHolder{
        TextView catalogView;
        TextView titleView;
        TextView artistView;
        ImageView thumbnailView;
    }
}
