/*
 * Pairs a listener for scan hits and errors with a Context-supplying presenter that starts, stops,
 * selects and shows scanned devices.
 */
package unnamed;

public interface ScanContract {

    interface ScanListener {
        void onScanFound(String name, String ip, String id);
        void onScanError(String reason);
    }

    interface ScanPresenter extends ContextProvider {
        void startScan();
        void stopScan();
        void selectScanned(ResponseResult device);
        void showScanned(ResponseResult device);
    }
}
