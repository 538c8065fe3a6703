/*
 * Screen for finding and connecting to a TV. It acts as the view for a ConnectPresenter, which
 * drives it through the ConnectScreenContract.View methods. onCreate inflates the layout, wires
 * the clicks, then builds and starts the presenter with the application's GuideController before
 * handing over any DeviceInfo from the launching intent. onNewIntent does the same for later
 * intents, and onResume and onDestroy forward to the presenter. The presenter switches the page
 * between scanning, a device list, and no-Wi-Fi or no-hotspot states, and up to three
 * ConSelectItem rows let the user choose a connection mode.
 */
package com.ralsadex.tcast.connection.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsadex.tcast.BaseActivity;
import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.WebViewActivity;
import com.ralsadex.tcast.connection.model.DeviceInfo;
import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback;
import unnamed.ClientInfo;
import unnamed.ConnectScreenContract;
import unnamed.ConnectPresenter;
import unnamed.DeviceFunctionConfig;
import unnamed.GuideController;
import unnamed.PersonalPrefs;
import unnamed.TLog;
import unnamed.ToastUtil;

public class ConnectActivity extends BaseActivity implements ConnectScreenContract.View {
    private TextView wifiText;
    private TextView noWifiTips, wifiNumberText, titleText;
    private RecyclerView deviceList;
    private RecyclerView bluetoothList;
    private TextView wifiNameText;
    private ImageView backButton;
    private ImageView helpButton;
    private View scanLayout;
    private View wifiListLayout;
    private View tipLayout;
    private Button connectButton;
    private ImageView noWifiLogo;
    private ConnectScreenContract.Presenter presenter;
    private View noWifiLayout;
    /**
     * Three slots matching con1 to con3. showConnectModes indexes into this array, so more than
     * three titles would throw ArrayIndexOutOfBoundsException.
     */
    private ConSelectItem[] conItems = new ConSelectItem[3];
    private Handler handler = new Handler();

    /**
     * Resets DeviceFunctionConfig state for the context before every start.
     */
    public static void launch(Context context){
        DeviceFunctionConfig.resetState(context);
        Intent intent = new Intent();
        intent.setClass(context, ConnectActivity.class);
        context.startActivity(intent);
    }

    public static void launchWithDevice(Context context, DeviceInfo deviceInfo){
        DeviceFunctionConfig.resetState(context);
        Intent intent = new Intent();
        intent.setClass(context, ConnectActivity.class);
        // Stored under extra_device_info, the key that onCreate and onNewIntent read back.
        intent.putExtra("extra_device_info", deviceInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_connect);
        initViews();
        bindClickListeners();
        GuideController helper = ((NScreenApplication)getApplication()).getConnectionHelper() ;
        presenter = new ConnectPresenter(this, helper);
        // The presenter has to be created and started before addDevice is called on it below.
        presenter.start();
        DeviceInfo deviceInfo = getIntent().getParcelableExtra("extra_device_info");
        if (deviceInfo != null){
            presenter.addDevice(deviceInfo);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        presenter.resume();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TLog.getSecondary().verbose("onNewIntent");
        // Reads the new intent directly; getIntent() would still return the first intent because
        // setIntent is not called.
        DeviceInfo deviceInfo = intent.getParcelableExtra("extra_device_info");
        if (deviceInfo != null){
            presenter.addDevice(deviceInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    private void bindClickListeners(){
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The help icon triggers a rescan; the help web page is opened from hideDeviceList
                // instead.
                presenter.rescan();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A stored mode other than 0 or 1 makes this button do nothing.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1: hotspot mode, 0: wifi mode
                if (PersonalPrefs.getCurConMode() == 1) {
                    presenter.openHotspotSettings();
                } else if (PersonalPrefs.getCurConMode() == 0) {
                    presenter.openWifiSettings();
                }
            }
        });
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        noWifiLayout = findViewById(R.id.layout_no_wifi);
        wifiListLayout = findViewById(R.id.layout_wifi_list);
        scanLayout = findViewById(R.id.layout_scan);
        tipLayout = findViewById(R.id.layout_tip);
        connectButton = (Button) findViewById(R.id.bt_wifi_connect);
        noWifiLogo = (ImageView) findViewById(R.id.no_wifi_logo);
        noWifiTips = (TextView) findViewById(R.id.no_wifi_tips);

        wifiNameText = (TextView) findViewById(R.id.wifi_name);
        wifiText = (TextView) findViewById(R.id.wifi);
        deviceList = (RecyclerView) findViewById(R.id.listView_deviceList);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        backButton = (ImageView) findViewById(R.id.iv_back);
        helpButton = (ImageView) findViewById(R.id.iv_help);
        wifiNumberText = (TextView) findViewById(R.id.wifi_number);
        // Shows 0 until showDeviceList reports a count.
        wifiNumberText.setText(String.format(getString(R.string.search_device_num), "0"));
        conItems[0] = (ConSelectItem) findViewById(R.id.con1);
        conItems[1] = (ConSelectItem) findViewById(R.id.con2);
        conItems[2] = (ConSelectItem) findViewById(R.id.con3);
        initBluetoothList();
    }

    private void initBluetoothList() {
        bluetoothList = findViewById(R.id.listView_bluetoothList);
        bluetoothList.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void showConnectModes(final ArrayList<String> titles, int index) {
        Log.i("ConnDebug", "initConView-index=" + index);
        // Only the item at index is marked selected, and the other items keep their current look.
        // Rows beyond titles.size() get no title or listener. Example: with three titles and index
        // 1, con2 is marked.
        for (int i = 0;i < titles.size();i++) {
            conItems[i].setTitle(titles.get(i));
            if (i == index) {
                conItems[i].setSelectedItem(true);
            }
            final int position = i;
            conItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Tells the presenter first, then marks only the tapped row. For example,
                    // tapping con3 sends style 2, selects con3, and clears con1 and con2.
                    presenter.setConnectionStyle(position);

                    for (int k = 0;k < titles.size();k++) {
                        if (k == position) {
                            conItems[position].setSelectedItem(true);
                        } else {
                            conItems[k].setSelectedItem(false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showScanning() {
        connectButton.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        wifiListLayout.setVisibility(View.VISIBLE);
        bluetoothList.setVisibility(View.GONE);

        // The scan page uses a white title and white back icon; the no-Wi-Fi and no-hotspot pages
        // switch to 0xFF333333 and grey icons.
        titleText.setTextColor(Color.WHITE);
        backButton.setImageResource(R.drawable.return_icon_white);
        helpButton.setImageResource(R.drawable.ic_help_normal);


    }

    @Override
    public void showDeviceList(List<ClientInfo> deviceList) {
        Log.i("ConnectActivity", "updateDeviceListView---");
        // The adapter is created on the first call and reused afterwards, with setDevices swapping
        // in each new list.
        DeviceListAdapter adapter = (DeviceListAdapter) this.deviceList.getAdapter();
        // A null list counts as 0. Example: two devices put "2" into search_device_num, show the
        // list and hide the tip; zero devices do the reverse.
        int showCount = deviceList != null ? deviceList.size() : 0;
        wifiNumberText.setText(String.format(getString(R.string.search_device_num), "" + showCount));
        if (adapter == null) {
            adapter = new DeviceListAdapter(deviceList);
            // Set before setAdapter, so the holders created for the first rows already carry this
            // callback.
            adapter.setOnItemClickListener(new Callback<ClientInfo>() {
                @Override
                public void accept(ClientInfo element) {
                    presenter.connectDevice(element);
                }
            });
            this.deviceList.setAdapter(adapter);
        } else {
            adapter.setDevices(deviceList);
            Log.i("ConnectActivity", " adapter.updatedeviceList");

        }


        if (showCount > 0) {
            tipLayout.setVisibility(View.GONE);
            this.deviceList.setVisibility(View.VISIBLE);
            Log.i("ConnectActivity", " deviceList.size() > 0");
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            this.deviceList.setVisibility(View.GONE);

        }
    }

    @Override
    public void logLifecycle(String message){
        // Shows the message as a toast on the application context.
        ToastUtil.showToast(getApplication(),message);
    }

    @Override
    public void showHotspotTip(String message) {
        // A one-button dialog whose button only dismisses it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.tv_connect_hotspot));
        alertDialogBuilder.setPositiveButton(R.string.get_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    @Override
    public void hideDeviceList() {
        // Opens WebViewActivity with a fixed help page passed in the url extra.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url","https://tvcast.example/help.html");
        startActivity(intent);
    }


    @Override
    public void showNoWifiPage() {
        TLog.getSecondary().verbose("setOpenWifi");
        // Differs from showNoHotspotPage only in the button text, logo and tip string; both hide
        // the list layout and show the no-Wi-Fi layout.
        connectButton.setVisibility(View.VISIBLE);
        connectButton.setText(getString(R.string.to_connet_wifi));
        noWifiLogo.setImageResource(R.drawable.wifi);
        noWifiTips.setText(getString(R.string.connect_no_wifi));

        wifiListLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.VISIBLE);
        titleText.setTextColor(0xFF333333);
        backButton.setImageResource(R.drawable.return_icon_gray);
        helpButton.setImageResource(R.drawable.ic_help_grey);

    }

    @Override
    public void showNoHotspotPage() {
        TLog.getSecondary().verbose("setOpenHotspot");
        connectButton.setText(getString(R.string.open_hotspot));
        noWifiLogo.setImageResource(R.drawable.hotspot);
        noWifiTips.setText(getString(R.string.connect_no_hotspots));
        connectButton.setVisibility(View.VISIBLE);
        wifiListLayout.setVisibility(View.GONE);
        noWifiLayout.setVisibility(View.VISIBLE);
        titleText.setTextColor(0xFF333333);
        backButton.setImageResource(R.drawable.return_icon_gray);
        helpButton.setImageResource(R.drawable.ic_help_grey);
    }

    @Override
    public void showCurrentNetwork(String wifi, String ssid) {
        wifiText.setText(wifi);
        wifiNameText.setText(ssid);
    }

    @Override
    public Context getContext() {
        // Returning the application context means a presenter that keeps it does not also keep
        // this activity.
        return getApplicationContext();
    }
}
