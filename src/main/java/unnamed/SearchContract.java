/*
 * Same shape as the scan contract: a listener gets found devices or an error reason, and a
 * Context-supplying presenter starts, stops, selects and shows devices.
 */
package unnamed;

public interface SearchContract {

    interface SearchListener {
        void onDeviceFound(String name, String ip, String id);
        void onSearchError(String reason);
    }

    interface SearchPresenter extends ContextProvider {
        void startSearch();
        void stopSearch();
        void selectDevice(ResponseResult device);
        void showDevice(ResponseResult device);
    }
}
