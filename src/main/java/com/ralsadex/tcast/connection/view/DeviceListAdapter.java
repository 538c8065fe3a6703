/*
 * RecyclerView adapter for ClientInfo devices. It creates DeviceViewHolder rows with the click
 * callback passed in, and binding hands each ClientInfo to the holder's bind. ConnectActivity
 * creates it once and afterwards swaps lists through setDevices.
 */
package com.ralsadex.tcast.connection.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsadex.tcast.main.common.CommonViewHolder;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.Callback;
import unnamed.ClientInfo;

public class DeviceListAdapter extends RecyclerView.Adapter {

    /**
     * Passed to each holder when it is created, so holders built before setOnItemClickListener is
     * called receive null.
     */
    private Callback itemClickListener;

    private List<ClientInfo> devices = null;

    /**
     * May be null; getItemCount then treats it as empty. The list is held by reference.
     */
    public DeviceListAdapter(List<ClientInfo> deviceList) {
        devices = deviceList;
    }

    public void setDevices(List<ClientInfo> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    public void bindItem(CommonViewHolder holder, final int position) {
        // No click wiring here; DeviceViewHolder received the callback when it was constructed.
        holder.bind(devices.get(position));
    }

    public CommonViewHolder createItemViewHolder(ViewGroup parent, int itemType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.device_listview_items, parent, false);
        return new DeviceViewHolder(itemView, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder always returns a DeviceViewHolder, which is
        // a CommonViewHolder.
        bindItem((CommonViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public void setOnItemClickListener(Callback<ClientInfo> listener) {
        itemClickListener = listener;
    }
}
