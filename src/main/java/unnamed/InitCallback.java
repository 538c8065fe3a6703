package unnamed;

/**
 * Told once DeviceManager's licence check has run: whether the app may search and send.
 */
public interface InitCallback {
    /**
     * authorized is false when the licence check refused this app.
     */
    void onInitialized(boolean authorized);
}
