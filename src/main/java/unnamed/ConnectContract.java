/*
 * Callback and presenter contracts for pairing with and connecting to a device; presenters also
 * supply a Context.
 */
package unnamed;

public interface ConnectContract {

    interface PairCallback {
        void onPaired(String ip, String deviceName);
    }

    interface ConnectPresenter extends ContextProvider {
        void connect();
        void disconnect();
        void logLifecycle(String event);
    }
}
