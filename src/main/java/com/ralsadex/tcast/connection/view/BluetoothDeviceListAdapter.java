/*
 * Binds a list of BluetoothDeviceInfo into BluetoothDeviceViewHolder rows and reports a tapped
 * device through a Callback. Each bind sets the name, installs a click handler, then lets the
 * holder apply the state-based look. A tap shows that row's progress bar immediately. The next
 * rebind, such as after setDevices, replaces that with whatever state the data holds.
 */
package com.ralsadex.tcast.connection.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.tcast.connection.model.BluetoothDeviceInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.Callback;

/**
 * Adapter for Bluetooth devices; getItemCount counts none until setDevices is called.
 */
public class BluetoothDeviceListAdapter extends RecyclerView.Adapter {
    /**
     * Stored as a raw Callback; its only setter takes a Callback<BluetoothDeviceInfo>.
     */
    private Callback itemClickListener;

    private List<BluetoothDeviceInfo> devices;

    public BluetoothDeviceListAdapter() {
    }

    public void setDevices(List<BluetoothDeviceInfo> devices) {
        // Held by reference; notifyDataSetChanged rebinds every visible row from the new list.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void bindItem(final BluetoothDeviceViewHolder holder, final int position) {
        BluetoothDeviceInfo deviceInfo = devices.get(position);
        final String name = deviceInfo.getName();
        holder.nameText.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != itemClickListener) {
                    // The row feedback below runs only when a listener is set; without one, a tap
                    // changes nothing.
                    itemClickListener.accept(devices.get(position)) ;
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.selectFlagText.setVisibility(View.GONE);
                    holder.selectFlagText.setSelected(false);
                }
            }
        });
        // Runs after the click listener is set. It resets the progress bar and label from the
        // device state, which clears tap feedback left on a recycled holder.
        holder.bind(devices.get(position));
    }

    public BluetoothDeviceViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bluetooth_listview_items,
                parent, false);
        return new BluetoothDeviceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever creates BluetoothDeviceViewHolder.
        bindItem((BluetoothDeviceViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        // setDevices(null) also brings the count back to zero.
        return devices == null ? 0 : devices.size();
    }

    public void setOnItemClickListener(Callback<BluetoothDeviceInfo> listener) {
        itemClickListener = listener;
    }
}
