/*
 * Adapts ProtocolListener events to a ProtocolCallback by posting each one as a Runnable to the
 * shared ProtocolThreadHandler. The callback therefore runs on that handler's HandlerThread
 * instead of the caller's thread. The callback may be null, and each Runnable checks it when it
 * runs.
 */
package unnamed;

public class PostingProtocolListener implements ProtocolListener {

    private ProtocolCallback listener;

    public PostingProtocolListener(ProtocolCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStarted() {
        ProtocolThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStarted();
                }
            }
        });
    }

    /**
     * Messages are ignored here: ProtocolCallback has no message method, and nothing is posted.
     */
    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onFinished() {
        ProtocolThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    @Override
    public void onError(final int error, final Exception e) {
        // error and e are final so the Runnable can capture them; both are passed on unchanged.
        ProtocolThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error, e);
                }
            }
        });
    }

    @Override
    public void onCancelled() {
        ProtocolThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
    }
}
