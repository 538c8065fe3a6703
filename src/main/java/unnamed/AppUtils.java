/*
 * Stateless helpers for UI sizing, navigation, locale and connectivity. findLocaleByLanguage maps
 * a language code to one of the Locales that LanguageSettings offers, and that Locale can be
 * handed to setAppLocale, which applies it to the context's Resources; the other methods stand
 * alone.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.ralsadex.tcast.WelcomeActivity;
import com.ralsadex.tcast.settings.LanguageSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AppUtils {

    /**
     * Returns the argument unchanged so the check can wrap an expression; null throws
     * NullPointerException.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }


    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * scale + 0.5);
    }


    public static void openWelcomeActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WelcomeActivity.class);
        // CLEAR_TOP finishes activities stacked above an existing WelcomeActivity in the task so
        // it comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void setAppLocale(Context context, final Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Only the language part is compared, so switching en-US to en-GB counts as no change and
        // nothing is applied.
        if (config.locale.getLanguage().equals(locale.getLanguage())) {
            // the same setting, no need to change
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Clears cached layouts so views inflated afterwards use the new locale's resources.
        resources.flushLayoutCache();

    }

    public static Locale findLocaleByLanguage(Context context, String lang) {
        if (lang == null || "".equals(lang)) {
            return null;
        }

        ArrayList<HashMap<String, Object>> languageList = LanguageSettings.getLanguages(context);
        for (int i = 0; i < languageList.size(); i++) {
            HashMap<String, Object> map = languageList.get(i);
            // Each entry is expected to hold a Locale under "locale"; the first whose language
            // equals lang wins, and no match yields null.
            Locale locale = (Locale) map.get("locale");
            if (lang.equals(locale.getLanguage())) {
                return locale;
            }
        }
        return null;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing Wi-Fi NetworkInfo counts as not connected, as does any state other than
        // CONNECTED.
        return (wifiNetInfo != null && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED);
    }


}
