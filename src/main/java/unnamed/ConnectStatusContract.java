/*
 * Declares the view and presenter roles for a connection-status screen: the view exposes its host
 * Activity and shows loading, tips, errors and a device, and the presenter provides a Connector
 * and can be stopped or released.
 */
package unnamed;

import android.app.Activity;

import com.ralsadex.tcast.connection.model.DeviceInfo;

public interface ConnectStatusContract {

    interface View extends ContextProvider {

        void showLoading();

        void showTip(String tip);

        void hideLoading();

        void showDevice(DeviceInfo device);

        void showError(String errorMsg);

        void setConnected(boolean connected);

        void onConnected();

        Activity getHostActivity();

        void finish();
    }

    interface Presenter extends BasePresenter {

        Connector getConnector();

        void release();

        void stop();
    }
}
