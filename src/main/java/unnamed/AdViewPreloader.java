/*
 * Preloads banner AdViews for one caller. preload registers a view and attaches a listener, and
 * fetchAd posts the load request to the main thread. The listener callbacks update the loaded and
 * failure counts kept in AdLoaderBase and then report to it. Once more than four failures build
 * up, preload and fetchAd both return without doing anything, and any successful load resets the
 * count to zero.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdViewPreloader extends AdLoaderBase {
    private AdUnitList adUnitList;
    private List<AdView> adViews = new ArrayList<>();
    private String tag;

    public AdViewPreloader(Context context, AdUnitList adUnitList, String tag) {
        // Weak reference, so the preloader does not keep the Context alive; fetchAd reads it again
        // on every call.
        this.contextRef = new WeakReference<>(context);
        this.adUnitList = adUnitList;
        this.tag = tag;
    }

    public AdUnit nextAdUnit() {
        return adUnitList.get();
    }


    /**
     * Returns null for a negative index or one past the registered views.
     */
    public synchronized AdView getAdView(int i) {
        if (i >= 0 && adViews.size() > i) {
            return adViews.get(i);
        }
        return null;
    }

    public synchronized void fetchAd(final AdView adView) {
        if (failureCount > 4)
            return;

        final Context context = contextRef.get();
        if (context != null) {
            Log.i(tag, "Fetching Ad now");
            // The load is posted to the main looper, so it runs on the main thread whichever
            // thread calls fetchAd.
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(buildAdRequest());
                }
            });
        } else {
            // A collected Context counts toward the same failure limit as a failed load.
            failureCount++;
            Log.i(tag, "Context is null, not fetching Ad");
        }
    }

    public synchronized void preload(final AdView adView) {

        if (failureCount > 4)
            return;

        if (!adViews.contains(adView)) {
            adViews.add(adView);
        }

        // Every preload call replaces the listener; its callbacks go back into this preloader.
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                AdViewPreloader.this.onAdFailedToLoad(adView, errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onAdFetched(adView);
            }
        });
    }

    private synchronized void onAdFetched(AdView adView) {
        Log.i(tag, "onAdFetched");
        failureCount = 0;
        loadedCount++;
        // Reports the zero-based position of this load, so the first success passes 0.
        onAdViewLoaded(loadedCount - 1);
    }

    private synchronized void onAdFailedToLoad(AdView adView, int errCode) {

        Log.i(tag, "onAdFailedToLoad " + errCode);
        failureCount++;
        // Clamps at zero, then reports the reduced count minus one: with 3 loaded it becomes 2 and
        // passes 1. The failed view is dropped, so getAdView and getAdViewCount no longer include
        // it.
        loadedCount = Math.max(loadedCount - 1, 0);
        adViews.remove(adView);
        notifyAdFailed(loadedCount - 1, errCode, adView);
    }


    public synchronized int getAdViewCount() {
        return adViews.size();
    }
}
