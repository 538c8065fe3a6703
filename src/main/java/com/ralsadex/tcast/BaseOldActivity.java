/*
 * Base activity that, on Android N and later, switches the context to a language saved in
 * PersonalPrefs before the activity attaches. On creation it asks for the draw-over-other-apps
 * permission. It reports each resume and pause to BiReports. Subclasses that set
 * floatRemoteEnabled get the shared FloatRemoteControlManager instance to show the floating remote
 * on every resume and hide it on every pause.
 */
package com.ralsadex.tcast;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.util.Log;

import com.ralsadex.tcast.remotecontrol.FloatRemoteControlManager;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BiReports;
import unnamed.PersonalPrefs;

public class BaseOldActivity extends TraceableActivity {

    /**
     * Subclasses set this to true to have the floating remote shown in onResume and hidden in
     * onPause; by default it stays off.
     */
    protected boolean floatRemoteEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 6.0权限适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // canDrawOverlays exists only from API 23, hence the version check. Without the
            // permission, the user is sent to the system overlay settings page for this package
            // with request code 100.
            boolean granted = Settings.canDrawOverlays(this);
            if (!granted) {
                Intent serviceIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                serviceIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(serviceIntent, 100);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        logLifecycle("resume");

        if (floatRemoteEnabled) {
            // Before API 23 the overlay needs no runtime grant, so the remote is shown directly;
            // from API 23 it is shown only once the user has granted the permission.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                if(Settings.canDrawOverlays(this)) {
                    FloatRemoteControlManager.getInstance().show(getApplicationContext());
                }
            }else {
                FloatRemoteControlManager.getInstance().show(getApplicationContext());
            }
        }
    }

    /**
     * Sends the activity's simple class name, the current time in milliseconds as text and the
     * lifecycle channel ("resume" or "pause") to BiReports.
     */
    private void logLifecycle(String channel) {
        BiReports.reportActivityStatus(
                this.getClass().getSimpleName(),
                System.currentTimeMillis() + "",
                channel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        logLifecycle("pause");
        // Hidden on every pause when enabled, without the overlay check that onResume applies.
        if (floatRemoteEnabled) {
            FloatRemoteControlManager.getInstance().hide(getApplicationContext());
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replacing newBase before super.attachBaseContext makes every resource lookup in this
        // activity use the chosen locale.
        newBase = wrapLocale(newBase);
        super.attachBaseContext(newBase);
    }

    public Context wrapLocale(Context baseContext) {
        // Before Android N the context is returned unchanged, so the saved language has no effect
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return applyLocale(baseContext);
        }
        return baseContext;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context applyLocale(Context baseContext) {
        try {
            Resources resources = baseContext.getResources();
            // Looks up the language stored by the settings screen; if AppUtils finds no matching
            // Locale, the error is logged and the original context is returned.
            String s = PersonalPrefs.getString("com.ralsadex.globalnscreen.settings.mylanguage");
            Locale locale = AppUtils.findLocaleByLanguage(baseContext, s);
            if (locale == null) {
                Log.e("BaseActivity", "locale==null");
            } else {
                Configuration configuration = resources.getConfiguration();
                configuration.setLocale(locale);
                configuration.setLocales(new LocaleList(locale));
                baseContext = baseContext.createConfigurationContext(configuration);
            }
        } catch (NullPointerException e) {
            Log.e("BaseActivity", e.toString());
        } catch (Exception e) {
            Log.e("BaseActivity", e.toString());
        }
        return baseContext;
    }

}
