/*
 * Application singleton that initializes shared libraries at startup and holds app-wide state: the
 * current TV source config, session info, the current activity and a list of live activities.
 * Activities add themselves to that list so that finishAllActivities can close them all. The
 * chosen language is applied at startup and again on every configuration change.
 */
package com.ralsadex.tcast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.WindowManager;

import com.ralsadex.common.network.http.THttpUtils;
import com.ralsadex.common.network.http.cache.CacheMode;
import com.ralsadex.tcast.settings.AboutSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiEndpoints;
import unnamed.ApiUrls;
import unnamed.AppUtils;
import unnamed.CrashlyticsKitCore;
import unnamed.DataReport;
import unnamed.GuideController;
import unnamed.ImageOptions;
import unnamed.PersonalPrefs;
import unnamed.PlayerSourceResponse;
import unnamed.RegionConfigUpdater;
import unnamed.ScreenSize;
import unnamed.SdkManager;
import unnamed.SourceConfig;
import unnamed.ThirdPartyInit;

public class NScreenApplication extends Application {

    public static Context appContext;
    private SourceConfig tvInfo;
    private Activity currentActivity;
    private PlayerSourceResponse configInfo;
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
    private String countryCode = "";
    private GuideController connectionHelper;

    private String sourceId = "";
    private List<Activity> activityStack = new ArrayList<Activity>();
    private static final String TAG = NScreenApplication.class.getName();
    private static NScreenApplication instance;
    private int biMode = 0;

    public static NScreenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate=");
        // Set first so that getInstance works for anything started below.
        instance = this;
        ScreenSize.init(getApplicationContext());
        PersonalPrefs.init(this);
        SdkManager.getInstance().init(this);
        appContext = this;
        THttpUtils.init(this);
        ImageOptions.initImageLoader(this);
        // A failure to switch off caching is ignored, and startup continues.
        try {
            THttpUtils.getInstance().setCacheMode(
                    CacheMode.NO_CACHE);
        } catch (Exception e) {
        }
        // Runs before initBI, which reads the domain test mode to pick the debug mode.
        if (AboutSettings.isTestServerRequested(this)) {
            AboutSettings.enableDomainTestMode();
        }
        initBI();
        // Written only after initBI has read the test mode.
        PersonalPrefs.putBoolean("is_domain_test", false);
        ApiUrls.updateUrls(getApplicationContext());
        ApiEndpoints.refreshUrls(getApplicationContext());
        new RegionConfigUpdater(this).loadCachedConfig();

        updateLocale();
        ThirdPartyInit.init(this, new CrashlyticsKitCore());
    }

    private void initBI() {
        Log.i(TAG, "initBI=");
        if (AboutSettings.isDomainTestMode(this)) {
            // Domain test mode gives debug mode 1; otherwise the mode is 0.
            biMode = 1;
        } else {
            biMode = 0;
        }
        Log.i(TAG, "00biMode=" + biMode);
        DataReport.init(this).setDebugMode(biMode)
                .setOverSeaMode(1)
                .setLoginOnOtherProcess(false).initialize();
    }

    /**
     * 设置当前的分辨率
     */
    public void setResolutionInfo(SourceConfig tvInfo) {
        this.tvInfo = tvInfo;
    }

    public SourceConfig getResolutionInfo() {
        return tvInfo;
    }

    public String getOtherResolution() {
        // Returns null until setResolutionInfo has been called with a config.
        return tvInfo == null ? null : tvInfo.getOtherResolution();
    }

    public String getSourceId() {
        return tvInfo == null ? null : tvInfo.getSourceId();
    }

    public String getCountryCode() {
        return tvInfo == null ? null : tvInfo.getCountryCode();
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void finishCurrentActivity() {
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, "System is running low on memory");
    }

    public PlayerSourceResponse getSessionInfo() {
        return configInfo;
    }

    public void setSessionInfo(PlayerSourceResponse configInfo) {
        this.configInfo = configInfo;
    }

    public GuideController getConnectionHelper() {
        // Created lazily on the first call, without locking.
        if (connectionHelper == null) {
            connectionHelper = new GuideController(this);
        }
        return connectionHelper;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivities() {
        // finish does not remove the activity from the list; TraceableActivity removes itself
        // later, in onDestroy.
        for (Activity activity : activityStack) {
            activity.finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLocale();
    }

    public void updateLocale() {
        Locale locale = AppUtils.findLocaleByLanguage(this, PersonalPrefs
                .getString("com.ralsadex.globalnscreen.settings.mylanguage"));
        // When no locale matches the saved language, the current locale is kept.
        if (locale != null) {
            AppUtils.setAppLocale(this, locale);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }
}
