/*
 * Fills a grid with thumbnails only, one cell per media item, choosing a video or picture
 * placeholder by item type while the loader fetches the image. Image sources are taken once at
 * construction from each item's type and file path, in list order, so a cell's position is its
 * index in the loader. Recycled cells keep their holder in the view tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends BaseAdapter {
    private Context context;
    private List<DocInfo> mediaList;
    private AsyncImageLoader loader;

    public MediaGridAdapter(Context context, AbsListView gridView, List<DocInfo> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
        // Items added to mediaList after construction have no matching image source.
        List<AsyncImageLoader.ImageSource> imageSources = new ArrayList();
        for (DocInfo item : this.mediaList) {
            AsyncImageLoader.ImageSource source = new AsyncImageLoader.ImageSource();
            source.type = item.getType();
            source.path = item.getFilePath();
            imageSources.add(source);
        }
        this.loader = new AsyncImageLoader(gridView, imageSources);
    }

    public int getCount() {
        return this.mediaList.size();
    }

    public Object getItem(int position) {
        return getMedia(position);
    }

    public DocInfo getMedia(int position) {
        return mediaList.get(position);
    }

    /**
     * Ids are positions, not stable per item.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        MediaViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false);
            holder = new MediaViewHolder();
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }
        // Re-tagged on every bind, so a recycled cell carries the position it now shows.
        holder.thumbnail.setTag(position);
        int mediaType = mediaList.get(position).getType();
        // type 2 is video
        int placeHolder = mediaType == 2 ?
                R.drawable.default_vedio : R.drawable.default_picture;
        loader.loadInto(position, holder.thumbnail, placeHolder);
        return convertView;
    }

    static class MediaViewHolder {
        ImageView thumbnail;
    }
}
