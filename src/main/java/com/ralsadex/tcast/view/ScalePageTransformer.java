/*
 * Shrinks pager pages as they move away from the center, down to 80% at one page away.
 */
package com.ralsadex.tcast.view;

import android.support.v4.view.ViewPager;
import android.view.View;

import unnamed.LogUtil;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static final String TAG = LogUtil.tag(ScalePageTransformer.class);

    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1.0f;
        } else if (position > 1) {
            position = 1.0f;
        }
        float minScale;
        float reduce;
        if (position < 0) {
            reduce = position + 1.0f;
        } else {
            reduce = 1.0f - position;
        }
        // Example: position -0.5 gives reduce 0.5 and a scale of 0.9. Any position at or beyond ±1
        // gives 0.8.
        minScale = 0.8f + reduce * 0.19999999f;
        view.setScaleX(minScale);
        view.setScaleY(minScale);
    }
}
