/*
 * Adapts the public hotNames list into a ranked list of search rows numbered from 1. The first
 * three ranks get their own index background colours, and all later rows share one style. Rows are
 * recycled through a ViewHolder stored in each view's tag. getItem and getItemId return constants,
 * so callers must read names from hotNames by position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class HotSearchAdapter extends BaseAdapter {


    private Context context;

    public HotSearchAdapter(Context context) {
        this.context = context;
    }

    public List<String> hotNames = new ArrayList<String>();

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return hotNames == null ? 0 : hotNames.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if(convertView == null){

            // A null parent is passed, so the item layout's own layout parameters are not applied
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_hot_list_item,null);
            holder = new ViewHolder();
            holder.indexView = (TextView) convertView.findViewById(R.id.hot_index);
            holder.nameView = (TextView) convertView.findViewById(R.id.hot_name);

            convertView.setTag(holder);

        }else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Positions are zero-based; the displayed rank adds one, so position 0 shows 1.
        holder.indexView.setText(String.valueOf(position+1));
        holder.nameView.setText(hotNames.get(position));

        // Every branch sets both colours, because a recycled view keeps whatever colours its
        // previous row set.
        if(position == 0){
            holder.indexView.setBackgroundColor(context.getResources().getColor(R.color.search_hot_top_1));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.search_hot_text_color));
        }else if(position == 1){

            holder.indexView.setBackgroundColor(context.getResources().getColor(R.color.search_hot_top_2));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.search_hot_text_color));

        }else if(position == 2){

            holder.indexView.setBackgroundColor(context.getResources().getColor(R.color.search_hot_top_3));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.search_hot_text_color));

        }else {
            holder.indexView.setBackgroundColor(context.getResources().getColor(R.color.search_hot_top_10));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.detail_desc_color));
        }
        return convertView;
    }

    class ViewHolder {
        TextView indexView;
        TextView nameView;

        private ViewHolder() {
        }
    }
}
