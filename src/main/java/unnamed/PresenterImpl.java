/*
 * Fetches recommendation pages and banners from the API client and watches the app manager for
 * connection and app list changes, reporting all results to one RepositoryCallback. The
 * constructor registers this object as an app event callback and attach adds it as a connection
 * listener. detach removes both registrations, so it must be called to stop further reports.
 * Connection state is read through DeviceManager, while app lists come from AppManager.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;

import java.util.ArrayList;
import java.util.List;

public class PresenterImpl implements Presenter, AppManager.ConnectionListener, AppManager.AppEventListener {
    private RepositoryCallback callback;
    private ApiClient dataRepository;
    private int itemCounter = 0;
    private Context context;
    private AppManager deviceManager;
    private boolean connected;
    private List<TVAppsInfo> appList;

    /**
     * Rejects a null callback or context at once, since the callback paths and the API client both
     * depend on them.
     */
    PresenterImpl(RepositoryCallback callback, Context context) {

        if (callback == null || context == null) {
            throw new RuntimeException("context and callback must not be null");
        }
        this.callback = callback;
        dataRepository = ApiClient.getInstance(context);
        this.context = context;
        deviceManager = AppManager.getInstance();
        deviceManager.addCallback(this);
        appList = new ArrayList<TVAppsInfo>();
    }

    @Override
    public void loadPage(int pageNumber) {
        // Page 1 resets the counter, so the first item of a new first page always gets type 0.
        if (pageNumber == 1) {
            itemCounter = 0;
        }

        dataRepository.fetchRecommend(pageNumber, new ApiClient.ListCallback() {

            @Override
            public void onSuccess(List dataSources) {
                // A null or empty page produces no callback at all; only onError reaches onEmpty.
                if (dataSources == null || dataSources.size() == 0) {
                    return;
                }
                List<TypedItem> originalItems = new ArrayList<TypedItem>();

                for (int i = 0; i < dataSources.size(); i++) {
                    // Counting continues across pages, so types alternate over the whole list.
                    // After a three-item page 1 typed 0, 1, 0, page 2 starts with type 1.
                    itemCounter++;
                    if (itemCounter % 2 == 1) {
                        TypedItem typedItem = ItemFactory.createTypedItem((RecommendedItem)dataSources.get(i), 0);
                        originalItems.add(typedItem);
                    } else {
                        TypedItem  typedItem = ItemFactory.createTypedItem((RecommendedItem)dataSources.get(i), 1);
                        originalItems.add(typedItem);
                    }
                }
                callback.showItems(originalItems);
            }

            @Override
            public void onError() {
                callback.onEmpty();
                List<TypedItem> originalItems = new ArrayList<TypedItem>();
            }
        });

    }

    @Override
    public void loadVideoList() {
        dataRepository.fetchBanners(new ApiClient.ListCallback() {
            @Override
            public void onSuccess(List dataSources) {
                // Only the first element is used.
                if (dataSources == null || dataSources.isEmpty() || dataSources.get(0) == null) {
                    return;
                }
                // The first element must be a RawDataSource or the cast throws; a source with null
                // data produces no callback.
                RawDataSource dataSource = (RawDataSource)dataSources.get(0);
                if(dataSource.getData()!=null){
                    VideoListItem trendingGroup = ItemFactory.fromDataSource(dataSource);
                    callback.showVideoList(trendingGroup);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void attach() {

        Log.d("ZHRepositoryImp","isConnect "+ deviceManager.isConnected());

        // When DeviceManager reports isConnecting at attach time, the callback is told at once,
        // with the current app list and the device MAC, instead of waiting for the next change.
        if(DeviceManager.getInstance().isConnecting()){
            connected = true;
            List<TVAppsInfo> appList = deviceManager.getAppList();

            DeviceAppListItem appListItem = new DeviceAppListItem(appList, DeviceManager.getInstance().getCurrentDevice().getMac());
            callback.onConnectStatusChanged(true, appListItem);
        }

        deviceManager.addConnectionListener(this);
    }

    @Override
    public void detach() {
        // Undoes both registrations: the connection listener from attach and the app callback from
        // the constructor.
        deviceManager.removeConnectionListener(this);
        deviceManager.removeCallback(this);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        Log.d("ZHRepositoryImp","changeConnectStatus "+ isConnected);
        connected = isConnected;
        // Only disconnects are pushed here, with a null MAC; a true value just updates the field,
        // which onAppListChanged later passes on.
        if(!isConnected) {
            List<TVAppsInfo> appList = deviceManager.getAppList();
            DeviceAppListItem appListItem = new DeviceAppListItem(appList, null);
            callback.onConnectStatusChanged(false, appListItem);
        }
    }

    @Override
    public void onAppListChanged(List<TVAppsInfo> events) {
        Log.d("ZHRepositoryImp","onTVDataChange");
        // Reports the fresh list only while DeviceManager is connecting, passing the last state
        // set by attach or onConnectionChanged.
        if(DeviceManager.getInstance().isConnecting()){
            List<TVAppsInfo> appList = deviceManager.getAppList();

            DeviceAppListItem appListItem = new DeviceAppListItem(appList, DeviceManager.getInstance().getCurrentDevice().getMac());
            callback.onConnectStatusChanged(connected, appListItem);
        }
    }

    @Override
    public void onAppUninstalling(String packageName, int resultCode) {

    }

    @Override
    public void onAppInstalling(String packageName, int resultCode) {

    }

    @Override
    public void onAppProgress(String packageName, String appName, int status, int progress, int speed) {

    }

    @Override
    public void onAppsRefreshed() {

    }
}
