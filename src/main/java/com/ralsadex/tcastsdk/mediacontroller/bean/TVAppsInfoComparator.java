/*
 * Sorts TVAppsInfo entries by app name, ignoring case.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

import java.util.Comparator;

/**
 * Orders the TV's apps by name.
 */
public class TVAppsInfoComparator implements Comparator<TVAppsInfo> {
    @Override
    public int compare(TVAppsInfo a, TVAppsInfo b) {
        // A null name counts as empty, so such apps sort before any named app.
        String left = a.getAppName() == null ? "" : a.getAppName();
        String right = b.getAppName() == null ? "" : b.getAppName();
        return left.compareToIgnoreCase(right);
    }
}
