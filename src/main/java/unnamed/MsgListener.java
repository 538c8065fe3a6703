package unnamed;

/**
 * Callbacks for the lifecycle of a server connection, each given the client info of the connection
 * involved.
 */
public interface MsgListener {

    /**
     * server connected.
     *
     * @param clientInfo client info
     */
    void onOpen(ClientInfo clientInfo);


    /**
     * server error.
     *
     * @param clientInfo client info
     * @param code       deny code
     * @param error      error desc.
     */
    void onFailure(ClientInfo clientInfo, int code, String error);

    /**
     * server disconnected.
     *
     * @param clientInfo client info
     */
    void onClose(ClientInfo clientInfo);

    /**
     * Pause background.
     *
     * @param clientInfo client info
     */
    void onPause(ClientInfo clientInfo);

    /**
     * Resume from background.
     *
     * @param clientInfo client info
     */

    void onResume(ClientInfo clientInfo);

    /**
     * attach user to server.
     *
     * @param clientInfo client info
     */
    void onAttach(ClientInfo clientInfo);

    /**
     * detach user from server.
     *
     * @param clientInfo client info
     */
    void onDetach(ClientInfo clientInfo);

    /**
     * No documented contract; it reports a change in the client info.
     */
    void onUpdate(ClientInfo clientInfo);
}
