/*
 * Renders a BluetoothDeviceInfo row: the name plus either a progress bar or a status label, chosen
 * by the device's state. Views are looked up once in the constructor. bind keeps the last device
 * and sets the progress bar and label visibility in every branch, so a recycled row keeps nothing
 * from its previous device.
 */
package com.ralsadex.tcast.connection.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsadex.tcast.connection.model.BluetoothDeviceInfo;
import com.ralsadex.tcast.main.common.CommonViewHolder;
import com.ralsadex.tvremote.R;

public class BluetoothDeviceViewHolder extends CommonViewHolder<BluetoothDeviceInfo> {
    public TextView selectFlagText ;
    public TextView nameText;
    public TextView ipText;
    /**
     * The device from the most recent bind.
     */
    private BluetoothDeviceInfo device;
    public ProgressBar progressBar;

    public BluetoothDeviceViewHolder(View view) {
        super(view);
        nameText = (TextView) view.findViewById(R.id.device_name);
        ipText = (TextView) view.findViewById(R.id.device_ip);
        progressBar= (ProgressBar) view.findViewById(R.id.progress_bar);
        selectFlagText = (TextView) view.findViewById(R.id.select_flag_iv);

    }

    @Override
    public void bind(BluetoothDeviceInfo deviceInfo) {
        this.device = deviceInfo;
        String name = deviceInfo.getName();
        nameText.setText(name);


        // Worked cases: state 1 shows the progress bar and hides the label; 2 shows the label with
        // R.string.success and selected true; 0, or any other value such as 5, shows the
        // R.string.getWfifi label unselected with the bar hidden.
        switch (deviceInfo.getState()) {
            case 0:
                selectFlagText.setVisibility(View.VISIBLE);
                selectFlagText.setSelected(false);
                selectFlagText.setText(R.string.getWfifi);
                progressBar.setVisibility(View.GONE);
                selectFlagText.setSelected(false);


                break;

            case 1:
                progressBar.setVisibility(View.VISIBLE);
                selectFlagText.setVisibility(View.GONE);
                selectFlagText.setSelected(false);
                break;

            case 2:

                selectFlagText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                selectFlagText.setText(R.string.success);
                // Only state 2 leaves the label selected; every other branch clears the selection.
                selectFlagText.setSelected(true);


                break;


            // Matches case 0, so unknown states fall back to the starting look.
            default:

                selectFlagText.setVisibility(View.VISIBLE);
                selectFlagText.setSelected(false);
                selectFlagText.setText(R.string.getWfifi);
                progressBar.setVisibility(View.GONE);
                selectFlagText.setSelected(false);
                break;

        }

    }
}
