/*
 * Shows a list of recommended videos as a grid, one poster and title per item. The adapter keeps
 * the caller's list and reads it at bind time, and images load through the shared image loader. A
 * tap is passed to the registered listener with the item's current position, which the host uses
 * to index into the same list.
 */
package com.ralsadex.tcast.onlinevideo.stream;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;

import unnamed.ImageOptions;
import unnamed.RecommendedItem;

/**
 * The video grid of the search results: poster and title per item, a tap reports its index.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ItemHolder> {
    /**
     * The list passed in, not a copy, so changes to it show only after the host notifies the
     * adapter.
     */
    private final ArrayList<RecommendedItem> items;
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    /**
     * May stay null; the click handler checks it each time, so it can be set before or after items
     * are bound.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public MyRecyclerViewAdapter(ArrayList<RecommendedItem> items, ImageLoader imageLoader, Context context) {
        this.items = items;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the item itself, as it requires, while the
        // parent still supplies layout params.
        return new ItemHolder(inflater.inflate(R.layout.stream_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        RecommendedItem item = items.get(position);
        holder.title.setText(item.title);
        // The loader fills the reused ImageView asynchronously with the shared online image
        // options.
        imageLoader.displayImage(item.getPictureUrl(), holder.image, ImageOptions.onlineImageOptions);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Reads the holder's position at click time rather than the bound one, since
                    // holders are recycled and items can shift; during a removal this can be
                    // RecyclerView.NO_POSITION (-1).
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.text_title);
        }
    }
}
