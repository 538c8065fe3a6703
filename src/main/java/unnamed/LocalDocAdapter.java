/*
 * Adapts a list of DocInfo to rows showing the file name, formatted size, date and a type icon.
 * Each row keeps a ViewHolder in its view tag for reuse. The inflater is taken lazily from the
 * parent's context on the first getView.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.List;

public class LocalDocAdapter extends BaseAdapter {

    static final class ViewHolder {
        TextView titleView;
        TextView sizeView;
        TextView dateView;
        ImageView thumbnailView;
    }

    private List<DocInfo> docs;
    private LayoutInflater inflater;

    public LocalDocAdapter(List<DocInfo> docs) {
        this.docs = docs;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return docs == null ? 0 : docs.size();
    }

    @Override
    public Object getItem(int position) {
        return docs == null ? null : docs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_local_doc, parent, false);

            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(com.ralsadex.common.R.id.title);
            holder.sizeView = (TextView) convertView.findViewById(R.id.size);
            holder.dateView = (TextView) convertView.findViewById(R.id.date);
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnail);
            convertView.setTag(holder);
        } else {
            // A recycled view already holds its ViewHolder in its tag.
            holder = (ViewHolder) convertView.getTag();
        }

        DocInfo doc = docs.get(position);
        int index = doc.getFilePath().lastIndexOf("/");
        // For a path without a slash, this method returns null instead of a row.
        if (index == -1) {
            convertView = null;
        } else {

            // The name is the text after the last slash, so "/sdcard/a/report.pdf" gives
            // "report.pdf".
            String name = doc.getFilePath().substring(index + 1, doc.getFilePath().length());
            holder.titleView.setText(name);

            String str = String.valueOf(doc.getSize());
            int end = str.length();
            // Sizes of at least 1 are shown in MB; smaller ones are multiplied by 1024 and shown
            // in KB. Both branches cut the text two digits after the dot when more follow: 2.3456
            // gives "2.34 MB", and 0.5 becomes 512.0, which stays "512.0 KB".
            if (doc.getSize() >= 1) {
                if ((str.indexOf(".") != -1)
                        && (str.indexOf(".") + 3 < str.length())) {
                    end = str.indexOf(".") + 3;
                }
                str = str.substring(0, end) + " MB";
            } else {
                str = String.valueOf(doc.getSize() * 1024);
                end = str.length();
                if ((str.indexOf(".") != -1)
                        && (str.indexOf(".") + 3 < str.length())) {
                    end = str.indexOf(".") + 3;
                }
                str = str.substring(0, end) + " KB";
            }
            holder.sizeView.setText(str);
            // The date is shown as the plain string form of getDate, with no formatting.
            holder.dateView.setText(String.valueOf(doc.getDate()));
            Log.i("jdoe", "name=" + name + ";title=" + doc.getTitle() + ";date="
                    + doc.getDate());
            String type = doc.getMimeType();

            // With the constant first, a null MIME type falls through to the generic icon.
            if (DocInfo.DOC_TYPE.equals(type)) {
                // Icons are set as the thumbnail view's background, not its image.
                holder.thumbnailView.setBackgroundResource(R.drawable.word);
            } else if (DocInfo.PDF_TYPE.equals(type)) {
                holder.thumbnailView.setBackgroundResource(R.drawable.pdf);
            } else if (DocInfo.TEXT_TYPE.equals(type)) {
                holder.thumbnailView.setBackgroundResource(R.drawable.txt);
            } else if (DocInfo.PPT_TYPE.equals(type)) {
                holder.thumbnailView.setBackgroundResource(R.drawable.ppt);
            } else if (DocInfo.EXCEL_TYPE.equals(type)) {
                holder.thumbnailView.setBackgroundResource(R.drawable.excel);
            } else {
                holder.thumbnailView.setBackgroundResource(R.drawable.others);
            }
        }
        return convertView;
    }
}
