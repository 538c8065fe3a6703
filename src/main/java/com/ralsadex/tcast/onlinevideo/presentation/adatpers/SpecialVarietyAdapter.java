/*
 * Shows an array of CountItem entries as selectable rows, each with its name and a status label
 * that appears only when the item's state is "1". A row tap hands the item, its position and this
 * adapter's key to an ItemActionListener and records the position in selectedPosition. The
 * framework callbacks delegate to createHolder and bindHolder, and each row's selected look comes
 * from selectedStates, keyed by position.
 */
package com.ralsadex.tcast.onlinevideo.presentation.adatpers;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import unnamed.CountItem;
import unnamed.ItemActionListener;

public class SpecialVarietyAdapter extends RecyclerView.Adapter<SpecialVarietyAdapter.SpecialHolder> {

    private LayoutInflater inflater;

    private int selectedPosition;

    private String key;

    private ItemActionListener listener;

    private CountItem [] items;

    /**
     * Keyed by adapter position; a position with no entry is shown as unselected.
     */
    private SparseArray<Boolean> selectedStates = new SparseArray<>();

    @Override
    public SpecialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SpecialHolder holder, @SuppressLint("RecyclerView") int position) {
        bindHolder(holder, position);
    }

    public SpecialHolder createHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_detail_variety_special, parent, false);
        return new SpecialHolder(v);
    }

    public void bindHolder(SpecialHolder holder, @SuppressLint("RecyclerView") final int position) {

        // position stays below items.length, because getItemCount reports that length.
        final CountItem item = items[position];

        holder.descView.setText(item.getName());
        // A position with no entry counts as not selected.
        holder.rootView.setSelected(selectedStates.get(position, false));
        // getStates() must be non-null here, since equals is called on it; any other value,
        // including an empty one, hides the label. GONE takes the label out of the layout rather
        // than leaving a blank space.
        if(item.getStates().equals("1")) {
            holder.statesView.setVisibility(View.VISIBLE);
        }else {
            holder.statesView.setVisibility(View.GONE);
        }

        holder.descView.setText(item.getName());

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onDeviceEvent with the item before the position, unlike the position-first
                // onDeviceAction used by SimpleCountAdapter.
                listener.onDeviceEvent(item, position, key);
                selectedPosition = position;
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Caches the description and status views; the row starts unselected until it is bound.
     */
    public class SpecialHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView descView;
        TextView statesView;
        public SpecialHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            descView = (TextView)rootView.findViewById(R.id.tv_detail_special_variety_desc);
            statesView = (TextView)rootView.findViewById(R.id.tv_detail_special_variety_states);
            this.rootView.setSelected(false);
        }
    }
}
