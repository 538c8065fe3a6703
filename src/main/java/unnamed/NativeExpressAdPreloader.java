package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NativeExpressAdPreloader extends AdLoaderBase {
    private NativeExpressAdUnitList adUnitList;
    private List<NativeExpressAdView> adViews = new ArrayList<>();
    private String tag;

    public NativeExpressAdPreloader(Context context, NativeExpressAdUnitList adUnitList, String tag) {
        this.contextRef = new WeakReference<>(context);
        this.adUnitList = adUnitList;
        this.tag = tag;
    }

    public NativeExpressAdUnit nextAdUnit() {
        return adUnitList.get();
    }


    public synchronized NativeExpressAdView getAdView(int i) {
        if (i >= 0 && adViews.size() > i) {
            return adViews.get(i);
        }
        return null;
    }

    /**
     * Skipped after more than four failures. A missing context adds one failure. loadAd runs on
     * the main looper.
     */
    public synchronized void fetchAd(final NativeExpressAdView adView) {
        if (failureCount > 4)
            return;

        final Context context = contextRef.get();
        if (context != null) {
            Log.i(tag, "Fetching Ad now");
            Handler mainHandler = new Handler(context.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adView.loadAd(buildAdRequest());
                }
            });
        } else {
            failureCount++;
            Log.i(tag, "Context is null, not fetching Ad");
        }
    }

    /**
     * Adds the view once but replaces its listener on every call.
     */
    public synchronized void preload(final NativeExpressAdView adView) {

        if (failureCount > 4)
            return;

        if (!adViews.contains(adView)) {
            adViews.add(adView);
        }

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                NativeExpressAdPreloader.this.onAdFailedToLoad(adView, errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                onAdFetched(adView);
            }
        });
    }

    /**
     * A success resets failureCount and reports a zero-based index.
     */
    private synchronized void onAdFetched(NativeExpressAdView adView) {
        Log.i(tag, "onAdFetched");
        failureCount = 0;
        loadedCount++;
        onAdViewLoaded(loadedCount - 1);
    }

    /**
     * The count is clamped at zero, so the reported index can be -1. The failed view is dropped
     * from the list.
     */
    private synchronized void onAdFailedToLoad(NativeExpressAdView adView, int errCode) {

        Log.i(tag, "onAdFailedToLoad " + errCode);
        failureCount++;
        loadedCount = Math.max(loadedCount - 1, 0);
        adViews.remove(adView);
        notifyAdFailed(loadedCount - 1, errCode, adView);
    }


    public synchronized int getAdViewCount() {
        return adViews.size();
    }
}
