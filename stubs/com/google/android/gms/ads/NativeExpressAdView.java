/*
 * Stand-in for the ad SDK's native express view (an ad service: not rebuilt). Like the banner
 * stand-in, it never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
