/*
 * Supplies a list or grid with one row per media folder, showing a thumbnail, the folder name and
 * its item count. The constructor turns each folder into an image source for the thumbnail loader,
 * in list order, so an adapter position is also the loader's index. getView reuses recycled rows
 * through a view holder kept in the row's tag, then asks the loader to fill the thumbnail for that
 * position.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private List<MediaFolder> albumList;
    private AsyncImageLoader loader;

    /**
     * Image sources are built once here from the folders present at construction; folders added to
     * the list afterwards get no entry in the loader's source list.
     */
    public AlbumAdapter(Context context, AbsListView listView, @NonNull List<MediaFolder> albumList) {
        this.albumList = albumList;
        List<AsyncImageLoader.ImageSource> imageSources = new ArrayList<>();
        for (MediaFolder item : this.albumList) {
            AsyncImageLoader.ImageSource source = new AsyncImageLoader.ImageSource();
            source.type = item.getType();
            source.path = item.getFirstMediaPath();
            imageSources.add(source);
        }
        this.loader = new AsyncImageLoader(listView, imageSources);
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.albumList.size();
    }

    public Object getItem(int position) {
        return getAlbum(position);
    }

    public MediaFolder getAlbum(int position) {
        return this.albumList.get(position);
    }

    /**
     * Uses the folder's own id rather than the position, so an id follows the folder and not its
     * place in the list.
     */
    public long getItemId(int position) {
        return this.albumList.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        //得到数据源
        MediaFolder info = this.albumList.get(position);
        AlbumViewHolder holder = null;

        if (convertView == null) {
            //获取item视图
            convertView = this.inflater.inflate(R.layout.photo_list_item, parent, false);

            //创建一个新的holder
            holder = new AlbumViewHolder();

            //设值item视图的中的缩略图，内容
            holder.thumbnail= (ImageView) convertView.findViewById(R.id.item_image);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
            holder.countView = (TextView) convertView.findViewById(R.id.item_count);
            //设置tag值
            convertView.setTag(holder);
        } else {
            //否则convertView已是内容完整的视图，取出holder以进行操作
            holder = (AlbumViewHolder) convertView.getTag();
        }
        // The tag is overwritten on every bind, so a recycled thumbnail always carries the
        // position it now shows, not the one it was first inflated for.
        holder.thumbnail.setTag(position);
        if (info != null) {
            // type 2 is video
            int placeHolder = info.getType() == 2 ?
                    R.drawable.default_vedio : R.drawable.default_picture;
            loader.loadInto(position, holder.thumbnail, placeHolder);
            holder.titleView.setText(info.getName());
            holder.countView.setText(String.valueOf(info.getCount()));
        }
        return convertView;
    }

    public final class AlbumViewHolder{
        ImageView thumbnail;
        TextView titleView;
        TextView countView;
    }
}
