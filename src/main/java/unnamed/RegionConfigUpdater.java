/*
 * Loads the region source configuration and pushes it into the application and ApiUrls.
 * refreshConfig records the app version name, then asks LocationHelper for a fresh config: on
 * success it caches the config string in PersonalPrefs, applies it and fetches the function-code
 * list; on error it applies the cached string or a default SourceConfig. loadCachedConfig does the
 * same fallback without any request.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralsadex.tcast.NScreenApplication;
import com.ralsadex.tcast.settings.AboutSettings;

import java.util.List;

public class RegionConfigUpdater {
    private Context context;
    private LocationHelper configLoader;

    public RegionConfigUpdater(Context context) {
        this.context = context;
        configLoader = new LocationHelper(context);
    }

    public void refreshConfig(boolean firstLaunch) {
        // Read before the request and captured by onError, so the fallback uses the cache as it
        // stood when refreshConfig was called.
        final String cachedConfig = PersonalPrefs.getString("source_config");
        Log.i("UpdateRegionConfig", " getConfigInfo config =" + cachedConfig);
        readAppVersion();
        configLoader.updateDomain(new LocationHelper.Callback() {
            @Override
            public void onSuccess(SourceConfig config) {
                Log.d("UpdateRegionConfig", "updateDomain(),onComplete()=" + config.toString());
                // In domain test mode the fetched config is applied but not cached, so a later
                // loadCachedConfig still sees the earlier one.
                if (!AboutSettings.isDomainTestMode(context)) {
                    PersonalPrefs.putString("source_config", config.toString());
                }
                applyConfig(config);
                updateDomains();
            }

            @Override
            public void onError(String errorString) {
                SourceConfig config;
                if (!TextUtils.isEmpty(cachedConfig)) {
                    Log.d("UpdateRegionConfig", "config != null");
                    config = SourceConfig.newInstanceByString(cachedConfig);
                } else {
                    config = new SourceConfig();
                }
                applyConfig(config);
            }
        });
    }

    private void updateDomains() {
        ApiClient.getInstance(context).fetchFuncodeConfig(new ApiClient.ListCallback() {
            @Override
            public void onSuccess(List response) {
                FunctionRegistry.parseConfig(response);
            }

            @Override
            public void onError() {

            }
        });
    }

    public void loadCachedConfig() {
        String cachedConfig = PersonalPrefs.getString("source_config");
        SourceConfig config;
        Log.i("UpdateRegionConfig", " getConfigInfo config =" + cachedConfig);
        if (!TextUtils.isEmpty(cachedConfig)) {
            Log.d("UpdateRegionConfig", "config != null");
            config = SourceConfig.newInstanceByString(cachedConfig);
        } else {
            config = new SourceConfig();
        }
        applyConfig(config);
    }

    private void readAppVersion() {
        // Stays empty if the package lookup fails, and the empty string still reaches setUserId.
        String versionName = "";
        try {
            String packageName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApiUrls.setUserId(versionName);
    }

    private void applyConfig(SourceConfig config) {
        ((NScreenApplication) context.getApplicationContext()).setResolutionInfo(config);
        ApiUrls.setVersionCode(config.getSourceId());
        ApiUrls.setCountryCode(config.getCountryCode());
        // Only the text before the first underscore of ApiUrls.versionCode is used, e.g. "abc_12"
        // gives "abc"; a value without an underscore is passed whole.
        String versionCode = ApiUrls.versionCode.split("_")[0];
        PlayerShareUtil.syncPlayersBySource(
                context, versionCode);

        //set country code
        String countryCode = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The value stored through setCountryCode is the telephony device id, or the Wi-Fi MAC
            // address when that id is null; a SecurityException skips the Wi-Fi fallback and
            // leaves it empty.
            countryCode = telephonyManager.getDeviceId();
            if (countryCode == null) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                countryCode = wifiInfo.getMacAddress();
            }

        } catch (SecurityException e) {
            Log.e("UpdateRegionConfig", "SecurityException = " + e);
        }
        ((NScreenApplication) (context.getApplicationContext())).setCountryCode(countryCode);
    }
}
