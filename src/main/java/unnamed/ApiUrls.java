/*
 * Keeps the cloud endpoints and client values in static fields that the rest of the app reads. A
 * static block builds the media endpoints from the live media base. updateUrls later rebuilds them
 * from the live or the test base, as the domain test mode setting says, and useTestServer forces
 * the test set. Only the media endpoints switch; the html, update, config and store URLs are fixed
 * when the class loads.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.ralsadex.tcast.settings.AboutSettings;

/**
 * The cloud servers' URLs and the values sent with every request. Every URL is built from one
 * server base, which the system property "tvremote.server" may set (e.g. a server on this machine).
 */
public class ApiUrls {
    public static final String SERVER = System.getProperty("tvremote.server", "https://cloud.example/");
    /**
     * Reads the same property as SERVER, so once it is set the live and test bases are identical
     * and switching servers changes nothing.
     */
    public static final String TEST_SERVER = System.getProperty("tvremote.server", "https://cloud-test.example/");

    public static String versionCode = "";
    public static String countryCode = "";
    public static String userId = "";
    public static String modelName = Build.MODEL;
    public static String clientId = "41";

    /**
     * These are concatenated once at class load and are never rebuilt by the methods below.
     */
    public static String htmlBaseUrl = SERVER + "html/";
    public static String termsPath = "terms.html";
    public static String privacyPolicyPath = "privacy.html";
    public static String updateUrl = SERVER + "update/check";
    public static String mediaBaseUrl = SERVER + "media/";
    public static String testBaseUrl = TEST_SERVER + "media/";
    public static String funcodeConfigUrl = SERVER + "config/funcode";
    public static String funcodeConfigTestUrl = TEST_SERVER + "config/funcode";
    public static String configInfoUrl = SERVER + "config/info";
    public static String configInfoTestUrl = TEST_SERVER + "config/info";
    public static String smartTvUrl = SERVER + "store/";
    /**
     * Filled by buildMediaUrls, which the static block calls before any other code can read these
     * fields.
     */
    public static String videoListUrl;
    public static String playerListUrl;
    public static String channelInfoUrl;
    public static String bannerUrl;
    public static String suggestUrl;
    public static String recommendedUrl;
    public static String videoDetailUrl;
    public static String cateListUrl;
    public static String yearListUrl;
    public static String regionListUrl;

    static {
        // Runs once at class load so the media endpoints are never null; for example, videoListUrl
        // becomes SERVER + "media/video/list".
        buildMediaUrls(mediaBaseUrl);
    }

    /**
     * Overwrites all ten media endpoints from one base. The base must end in a slash, since the
     * paths are appended directly.
     */
    private static void buildMediaUrls(String base) {
        videoListUrl = base + "video/list";
        playerListUrl = base + "player/list";
        channelInfoUrl = base + "channel/info";
        bannerUrl = base + "banner";
        suggestUrl = base + "suggest";
        recommendedUrl = base + "recommended";
        videoDetailUrl = base + "video/detail";
        cateListUrl = base + "filter/cate";
        yearListUrl = base + "filter/year";
        regionListUrl = base + "filter/region";
    }

    /**
     * Picks the live or the test server as the domain test mode says.
     */
    public static void updateUrls(Context context) {
        // Refreshes the model name as well as the media endpoints.
        modelName = Build.MODEL;
        if (AboutSettings.isDomainTestMode(context)) {
            useTestServer();
        } else {
            buildMediaUrls(mediaBaseUrl);
        }
    }

    public static void useTestServer() {
        buildMediaUrls(testBaseUrl);
    }

    public static void setUserId(String id) {
        // Null becomes an empty string so readers of the field never see null; the two setters
        // below do the same.
        userId = id == null ? "" : id;
    }

    public static void setVersionCode(String code) {
        versionCode = code == null ? "" : code;
    }

    public static void setCountryCode(String code) {
        countryCode = code == null ? "" : code;
    }
}
