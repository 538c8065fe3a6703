/*
 * Static wrapper over the private personaltv_data SharedPreferences. init must run before any
 * getter or putter, because prefs stays null until then, and later init calls keep the first
 * context. Plain getters fall back to 0, "" or false, while the Or variants take the caller's
 * default. Putters write asynchronously with apply. String lists are stored as one string joined
 * with '#'.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonalPrefs {
    public static Context appContext = null;
    public static SharedPreferences prefs = null;

    public static void init(Context ctx) {
        if(prefs == null) {
            appContext = ctx;
            prefs = appContext.getSharedPreferences("personaltv_data", Context.MODE_PRIVATE);
        }
    }

    public static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public static int getIntOr(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public static boolean getBooleanOr(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putStringList(String key, List<String> value) {
        String listString = joinStringList(value);
        prefs.edit().putString(key, listString).apply();
    }

    public static List<String> getStringList(String key) {
        String originString = prefs.getString(key, "");
        return splitStringList(originString);
    }

    /**
     * Joins the elements with '#' and drops the trailing separator, so ["a","b"] becomes "a#b". A
     * null list gives "". An element that itself contains '#' reads back as several entries.
     */
    public static String joinStringList(List<String> prefsList) {
        StringBuffer sBuffer = new StringBuffer();
        if (prefsList == null) {
            return "";
        }
        Iterator iterator = prefsList.iterator();
        while (iterator.hasNext()) {
            String preferences = (String) iterator.next();
            sBuffer.append(preferences + "#");
        }
        if (sBuffer.length() > 0) {
            sBuffer.deleteCharAt(sBuffer.length() - 1);
        }
        return sBuffer.toString();
    }

    /**
     * String.split drops trailing empty strings, so "a#" reads as ["a"], while "" gives [""]. A
     * missing key therefore returns a one-element list holding an empty string, not an empty list.
     */
    public static List<String> splitStringList(String listString) {
        List<String> prefsList = new ArrayList<String>();
        String[] preferences = listString.split("#");
        if (preferences != null) {
            for (String preference : preferences) {
                prefsList.add(preference);
            }
        }
        return prefsList;
    }

    /**
     * Returns 0 when the key has never been stored, because getInt defaults to 0.
     */
    public static int getCurConMode() {
        int mode = getInt("com.ralsadex.globalnscreen.con.style");
        Log.i("ConStyle", "getCurConMode="+mode);
        return mode;
    }
}
