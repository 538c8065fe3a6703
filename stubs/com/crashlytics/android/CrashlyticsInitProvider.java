/*
 * Stand-in for the crash-reporting SDK's init provider (crash reporting: not rebuilt).
 */
package com.crashlytics.android;

import android.content.Context;

/**
 * Unlike the SDK's class, no ContentProvider.
 */
public class CrashlyticsInitProvider {
    public interface EnabledCheckStrategy {
        boolean isCrashlyticsEnabled(Context context);
    }
}
