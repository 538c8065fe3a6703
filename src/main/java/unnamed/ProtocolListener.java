package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Generic protocol listener callback
 */
public interface ProtocolListener {

    /**
     * Generated when the protocol starts
     */
    void onStarted();

    /**
     * Generated the message of the protocol
     */
    void onMessage(String message);

    /**
     * Generated when the protocol ends
     */
    void onFinished();

    /**
     * Generated when an error occurs
     */
    void onError(int error, Exception e);

    /**
     * Generated when the protocol is canceled
     */
    void onCancelled();

    /**
     * {@link Handler} for Protocol.
     */
    public static class ProtocolThreadHandler extends Handler {
        /**
         * sInstance is not volatile, so the check outside the lock has no ordering guarantee
         * across threads.
         */
        private static ProtocolThreadHandler sInstance;
        private static HandlerThread sLooperThread;

        public ProtocolThreadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Double-checked lazy singleton: one shared HandlerThread is started once and serves every
         * protocol callback.
         */
        public static ProtocolThreadHandler getInstance() {
            if (sInstance == null) {
                synchronized (ProtocolThreadHandler.class) {
                    if (sInstance == null) {
                        if (sLooperThread == null) {
                            // getLooper() waits until this started thread has prepared its looper.
                            sLooperThread = new HandlerThread("TCastProtocolThreadHandler");
                            sLooperThread.start();
                        }
                        sInstance = new ProtocolThreadHandler(sLooperThread.getLooper());
                    }
                }
            }
            return sInstance;
        }
    }

    /**
     * Common callback for a protocol
     */
    interface ProtocolCallback {
        /**
         * Generated when the protocol starts
         */
        void onStarted();

        /**
         * Generated when the protocol ends
         */
        void onFinished();

        /**
         * Generated when an error occurs
         */
        void onError(int error, Exception e);

        /**
         * Generated when the protocol is canceled
         */
        void onCancelled();
    }
}
