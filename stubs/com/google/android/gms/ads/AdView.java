/*
 * Stand-in for the ad SDK's banner view (an ad service: not rebuilt). It never loads an ad:
 * every request fails with "no fill" (3).
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(Object request) {
        if (adListener != null) {
            // Called synchronously, unlike the SDK.
            adListener.onAdFailedToLoad(3);
        }
    }
}
