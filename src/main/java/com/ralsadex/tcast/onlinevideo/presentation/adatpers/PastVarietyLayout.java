/*
 * Binds a list of recommended items into a RecyclerView, one card each with a title and a picture,
 * and forwards a tapped card's view and item to an ItemActionListener. The framework callbacks
 * delegate to the public createHolder and bindHolder. The items list, inflater and listener are
 * all read without null checks.
 */
package com.ralsadex.tcast.onlinevideo.presentation.adatpers;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.ImageDisplayer;
import unnamed.ImageDisplayerFactory;
import unnamed.ItemActionListener;
import unnamed.RecommendedItem;

public class PastVarietyLayout extends RecyclerView.Adapter<PastVarietyLayout.VarietyHolder> {

    private List<RecommendedItem> items;

    private LayoutInflater inflater;

    private ItemActionListener listener;

    /**
     * Static, so a single displayer is shared by every instance of this adapter.
     */
    private static ImageDisplayer imageLoader = ImageDisplayerFactory.createPrimaryDisplayer();

    @Override
    public VarietyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VarietyHolder holder, int position) {
       bindHolder(holder, position);
    }

    public VarietyHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.detail_variety_item_layout, parent, false);
        return new VarietyHolder(v);
    }

    public void bindHolder(VarietyHolder holder, int position) {
        // Positions always fall within items, because getItemCount reports items.size().
        RecommendedItem item = items.get(position);

        holder.titleView.setText(item.getTitle());

        imageLoader.displayImage(holder.pictureView, item.getPictureUrl());

        // The listener captures this item, so a recycled card reports the item it was last bound
        // to.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the title and picture views once per inflated card, so binding does not search the
     * layout again.
     */
    public class VarietyHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        ImageView pictureView;

        public VarietyHolder(View rootView) {
            super(rootView);
            titleView = (TextView) rootView.findViewById(R.id.tv_detail_variety_item);
            pictureView = (ImageView) rootView.findViewById(R.id.iv_detail_variety_item);
            this.rootView = rootView;
        }
    }

}
