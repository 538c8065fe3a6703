/*
 * Applies the app theme through AppThemeHelper once the base activity's own onCreate work has
 * finished.
 */
package com.ralsadex.tcast;

import android.os.Bundle;

import unnamed.AppThemeHelper;

public class BaseActivity extends BaseOldActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppThemeHelper.applyTheme(this);
    }
}
