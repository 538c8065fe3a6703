/*
 * Displays recommended items as rows with a picture and a title, and passes a tapped row's view
 * and item to an ItemActionListener. The constructor builds the inflater from the given context
 * and keeps the list and the listener. The framework callbacks delegate to createHolder and
 * bindHolder, and images go through a displayer shared statically by every instance.
 */
package com.ralsadex.tcast.onlinevideo.presentation.adatpers;

import android.content.Context;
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

public class SimpleReferenceAdapter extends RecyclerView.Adapter<SimpleReferenceAdapter.ReferenceHolder> {

    /**
     * Kept by reference, not copied: counting and binding read the caller's list live, so a change
     * to it needs a notify call before the next layout.
     */
    private List<RecommendedItem> items;

    private LayoutInflater inflater;

    /**
     * Static, so every instance of this adapter uses the same displayer.
     */
    private static ImageDisplayer imageLoader = ImageDisplayerFactory.createPrimaryDisplayer();

    private ItemActionListener listener;

    /**
     * Finds the picture and title views once per inflated row, so binding does not search again.
     */
    class ReferenceHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView imageView;
        TextView titleView;

        ReferenceHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            imageView = (ImageView) this.rootView.findViewById(R.id.iv_detail_reference_item);
            titleView = (TextView) this.rootView.findViewById(R.id.tv_detail_reference_item);
        }
    }

    public SimpleReferenceAdapter(Context context, List<RecommendedItem> items, ItemActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ReferenceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ReferenceHolder holder, int position) {
            bindHolder(holder, position);
    }

    public ReferenceHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.detail_reference_item, parent, false);
        return new ReferenceHolder(v);
    }

    public void bindHolder(ReferenceHolder holder, int position) {
        // Positions always fall within items, because getItemCount reports items.size().
        RecommendedItem item = items.get(position);

        imageLoader.displayImage(holder.imageView, item.getPictureUrl());

        holder.titleView.setText(item.getTitle());


        // The listener captures this item, so a recycled row reports the item it was last bound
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
}
