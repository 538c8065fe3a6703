/*
 * Shows an array of CountItem entries as selectable text cells and reports a tapped cell's
 * position, item and this adapter's key to an ItemActionListener. The framework callbacks delegate
 * to createHolder and bindHolder. Each cell's selected look is read from selectedStates by
 * position, and a tap also records that position in selectedPosition.
 */
package com.ralsadex.tcast.onlinevideo.presentation.adatpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import unnamed.CountItem;
import unnamed.ItemActionListener;

public class SimpleCountAdapter extends RecyclerView.Adapter<SimpleCountAdapter.CounterHolder> {

    private LayoutInflater inflater;

    private CountItem [] items;

    /**
     * A snapshot of items.length taken in the constructor; getItemCount returns it unchanged
     * afterwards.
     */
    private int count;

    private int selectedPosition;

    /**
     * An opaque tag handed back unchanged with every tap.
     */
    private String key;

    private ItemActionListener listener;

    @SuppressLint("UseSparseArrays")
    private SparseArray<Boolean> selectedStates = new SparseArray<>();

    /**
     * items must be non-null, because its length is read here.
     */
    public SimpleCountAdapter(Context context, CountItem[] items, String key, ItemActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.count = items.length;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public CounterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CounterHolder holder, int position) {
      bindHolder(holder, position);
    }

    public CounterHolder createHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.item_detail_common_count, parent, false);
        return new CounterHolder(v);
    }

    public void bindHolder(CounterHolder holder, int position) {
        TextView view = holder.textView;
        // Returns without binding when the array is missing or too short for position, leaving the
        // cell with whatever text it was last given.
        if(items == null || items.length<=position) {
            return;
        }
        final CountItem item = items[position];
        view.setText(item.getIndex());
        view.setSelected(isSelected(position));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed is the one this cell was bound at, captured by the listener.
                listener.onDeviceAction(position, item, key);
                selectedPosition = position;
            }
        });

    }

    private boolean isSelected(int position) {
        // A position with no entry counts as not selected.
        return selectedStates.get(position, false);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public static class CounterHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        /**
         * The inflated layout's root must itself be a TextView, since it is cast directly; every
         * cell starts unselected.
         */
        CounterHolder(View v) {
            super(v);
            textView = (TextView) v;
            v.setSelected(false);
        }
    }
}
