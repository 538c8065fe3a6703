/*
 * Stand-in for the ad SDK's native express view (an ad service: not rebuilt). It never loads an ad:
 * every request fails with "no fill" (3).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressAdView extends FrameLayout {
    private AdListener adListener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(Object request) {
        if (adListener != null) {
            adListener.onAdFailedToLoad(3);
        }
    }
}
