/*
 * Implements every MsgListener callback with an empty body, so it can be passed where a listener
 * is required, or subclassed to override only the events a caller handles.
 */
package unnamed;

public class EmptyMsgListener implements MsgListener {
    @Override
    public void onAttach(ClientInfo clientInfo) {

    }

    @Override
    public void onDetach(ClientInfo clientInfo) {

    }

    @Override
    public void onOpen(ClientInfo clientInfo) {

    }

    @Override
    public void onClose(ClientInfo clientInfo) {

    }

    @Override
    public void onFailure(ClientInfo clientInfo, int code, String error) {

    }

    @Override
    public void onUpdate(ClientInfo clientInfo) {

    }

    @Override
    public void onResume(ClientInfo clientInfo) {

    }

    @Override
    public void onPause(ClientInfo clientInfo) {

    }
}
