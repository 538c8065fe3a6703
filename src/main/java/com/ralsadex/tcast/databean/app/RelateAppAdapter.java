/*
 * Binds a list of RelatedItem entries to RecyclerView rows that show an icon loaded from a URL and
 * an app name, and passes row taps to an optional listener. onCreateViewHolder inflates a row and
 * keeps its image and text views in the holder, and onBindViewHolder stores the item in the holder
 * and fills those views. The list is held by reference, so the row count follows whatever the
 * caller's list holds when getItemCount runs.
 */
package com.ralsadex.tcast.databean.app;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.RelatedItem;

public class RelateAppAdapter extends RecyclerView.Adapter<RelateAppAdapter.RelateAppViewHolder> {
    private LayoutInflater mInflater;
    /**
     * May be null. getItemCount then reports zero rows, so RecyclerView never asks for a bind.
     */
    private List<RelatedItem> mRelatedItemList;

    private OnListInteractionListener mOnListInteractionListener;

    public RelateAppAdapter(Context context, List<RelatedItem> relatedItems, OnListInteractionListener mOnListInteractionListener) {
        this.mRelatedItemList = relatedItems;
        this.mInflater = LayoutInflater.from(context);
        this.mOnListInteractionListener = mOnListInteractionListener;
    }

    @Override
    public RelateAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.relate_app_item, parent, false);
        RelateAppViewHolder viewHolder = new RelateAppViewHolder(view);
        viewHolder.iv = (ImageView) view.findViewById(R.id.iv);
        viewHolder.tv = (TextView) view.findViewById(R.id.tv);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RelateAppViewHolder holder, int position) {
        // The click handler reads the item from the holder when the tap happens rather than
        // capturing position, so a recycled holder reports the item it was last bound to.
        holder.item = mRelatedItemList.get(position);
        ImageLoader.getInstance().displayImage(holder.item.getIconUrl(), holder.iv);
        holder.tv.setText(mRelatedItemList.get(position).getAppName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnListInteractionListener) {
                    mOnListInteractionListener.onContentInteraction(holder.item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRelatedItemList == null ? 0 : mRelatedItemList.size();
    }

    public interface OnListInteractionListener {
        void onContentInteraction(RelatedItem relatedItem);
    }


    class RelateAppViewHolder extends RecyclerView.ViewHolder {
        RelatedItem item;
        ImageView iv;
        TextView tv;

        public RelateAppViewHolder(View itemView) {
            super(itemView);
        }
    }
}
