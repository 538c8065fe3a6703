/*
 * Fills one list row from a ClientInfo and turns a tap on the whole row into a call to the
 * callback given at construction.
 */
package com.ralsadex.tcast.connection.view;

import android.view.View;
import android.widget.TextView;

import com.ralsadex.tcast.main.common.CommonViewHolder;
import com.ralsadex.tvremote.R;

import unnamed.Callback;
import unnamed.ClientInfo;

/**
 * A TV row of the connect screen: name, address and whether it is the connected one; a tap hands
 * the TV to the callback.
 */
public class DeviceViewHolder extends CommonViewHolder<ClientInfo> {
    private final TextView nameText;
    private final TextView ipText;
    private final TextView selectFlagText;
    private final Callback<ClientInfo> callback;

    public DeviceViewHolder(View view, Callback<ClientInfo> callback) {
        super(view);
        this.callback = callback;
        nameText = (TextView) view.findViewById(R.id.device_name);
        ipText = (TextView) view.findViewById(R.id.device_ip);
        selectFlagText = (TextView) view.findViewById(R.id.select_flag_iv);
    }

    @Override
    public void bind(final ClientInfo device) {
        nameText.setText(device.getName());
        ipText.setText(device.getIp());
        // Both the flag's selected state and its text follow isConnected, so a connected TV shows
        // the success text in its selected look.
        selectFlagText.setSelected(device.isConnected());
        selectFlagText.setText(device.isConnected() ? R.string.success : R.string.getWfifi);
        // A new listener is set on every bind, so a recycled row always hands over the device it
        // now shows; with a null callback, taps do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.accept(device);
                }
            }
        });
    }
}
