/*
 * Shows a storage figure taken from the AppManager singleton and hides itself while the manager
 * reports no connection. The text is set once during construction and again each time the manager
 * signals onAppsRefreshed; every other app event is ignored. Visibility starts from isConnected()
 * and then follows onConnectionChanged through visibilityListener.
 */
package com.ralsadex.tcast.appinstall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;
import com.ralsadex.tvremote.R;

import java.util.List;

import unnamed.AppManager;

public class TVStorageView extends FrameLayout {
    protected Context context;
    /**
     * Holds the AppManager singleton, which supplies both the memory figure and the connection
     * state.
     */
    private AppManager storageManager;
    private TextView storageText;
    /**
     * Only onAppsRefreshed does any work; list-change, install, uninstall and progress events
     * leave the text unchanged.
     */
    private AppManager.AppEventListener storageListener =  new AppManager.AppEventListener() {
        @Override
        public void onAppListChanged(List<TVAppsInfo> tvAppsInfoList) {
        }

        @Override
        public void onAppsRefreshed() {
            // getMemoryUsage() is divided by 1024 and passed to tv_size_str. For example, 2048 is
            // shown as 2.0 in that format.
            storageText.setText(getResources().getString(R.string.tv_size_str,storageManager.getMemoryUsage()/1024f));
        }

        @Override
        public void onAppUninstalling(String packageName, int status) {
        }

        @Override
        public void onAppInstalling(String packageName, int status) {
        }

        @Override
        public void onAppProgress(String type, String packageName, int event, int speed, int status) {
        }
    };

    public TVStorageView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TVStorageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        storageManager = AppManager.getInstance();
        LayoutInflater.from(context).inflate(R.layout.layout_tv_unused_storage, this);
        storageText = (TextView)findViewById(R.id.tv_unused_storage);
        // Uses the same formatting as the refresh handler, so the figure is present before the
        // first refresh arrives.
        storageText.setText(getResources().getString(R.string.tv_size_str,storageManager.getMemoryUsage()/1024f));
        // The listeners on the singleton are removed while the view is detached and added again
        // when it is attached.
        storageManager.addCallback(storageListener);
        // Java runs field initializers before the constructor body, so visibilityListener is
        // already non-null here even though it is declared further down.
        storageManager.addConnectionListener(visibilityListener);
        // Listeners hear only later changes, so the starting visibility is copied from the current
        // connection state.
        if(storageManager.isConnected()){
            setVisibility(VISIBLE);
        }else{
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        storageManager.addCallback(storageListener);
        storageManager.addConnectionListener(visibilityListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering stops the singleton's events from updating this view while it is off the
        // window.
        storageManager.removeCallback(storageListener);
        storageManager.removeConnectionListener(visibilityListener);
        super.onDetachedFromWindow();
    }

    /**
     * Uses GONE rather than INVISIBLE, so the view takes no layout space while disconnected.
     */
    private AppManager.ConnectionListener visibilityListener = new AppManager.ConnectionListener() {
        @Override
        public void onConnectionChanged(boolean isConnected) {
            if(isConnected){
                setVisibility(VISIBLE);
            }else{
                setVisibility(GONE);
            }
        }
    };

}
