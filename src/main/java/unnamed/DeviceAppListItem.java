/*
 * Row of view type 16, which gives four pages, carrying a device's installed app list and MAC
 * string, plus the app manager singleton fetched when the row is built.
 */
package unnamed;

import com.ralsadex.tcastsdk.mediacontroller.bean.TVAppsInfo;

import java.util.List;

public class DeviceAppListItem extends BaseListItem {
    private List<TVAppsInfo> installedApps;
    private AppManager deviceManager;
    private String mac;

    public DeviceAppListItem(List<TVAppsInfo> installedApps, String mac) {
        super(16);
        this.installedApps = installedApps;
        this.mac = mac;
        deviceManager = AppManager.getInstance();
    }

    public String getMac() {
        return mac;
    }

    public AppManager getDeviceManager() {
        return deviceManager;
    }
}
