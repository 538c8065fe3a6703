/*
 * Declares the two sides of the connection screen: View receives display commands, and Presenter
 * receives lifecycle calls and user actions. ConnectPresenter implements Presenter and drives a
 * View through these methods.
 */
package unnamed;

import com.ralsadex.tcast.connection.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface ConnectScreenContract {

    interface View extends ContextProvider {
        void logLifecycle(String msg);

        void showNoHotspotPage();

        void showHotspotTip(String message);

        void showNoWifiPage();

        void showScanning();

        void hideDeviceList();

        /**
         * ConnectPresenter passes null here to clear the list when no network is available.
         */
        void showDeviceList(List<ClientInfo> devices);

        /**
         * selectedIndex is a position in modes and equals the connection mode value.
         */
        void showConnectModes(ArrayList<String> modes, int selectedIndex);

        void showCurrentNetwork(String type, String name);
    }

    interface Presenter extends BasePresenter {

        void resume();

        void destroy();

        void setConnectionStyle(int style);

        void connectDevice(ClientInfo device);

        void addDevice(DeviceInfo initDeviceInfo);

        void openWifiSettings();

        void openHotspotSettings();

        void rescan();
    }
}
