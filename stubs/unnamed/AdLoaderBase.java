/*
 * Stand-in for the ad adapter's loader base (an ad service: not rebuilt).
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

public abstract class AdLoaderBase {
    protected WeakReference<Context> contextRef = new WeakReference<>(null);
    protected int failureCount;
    protected int loadedCount;

    protected Object buildAdRequest() {
        return null;
    }

    protected void onAdViewLoaded(int index) {
    }

    protected void notifyAdFailed(int index, int errorCode, Object adView) {
    }
}
