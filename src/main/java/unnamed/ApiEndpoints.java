/*
 * Holds the account-service and web-page URLs as mutable static fields. refreshUrls picks base and
 * web addresses from the domain test mode setting, lets the tvremote.server system property
 * override both, then rebuilds each derived endpoint from baseUrl. UserAccountClient reads these
 * fields when it builds each request, so refreshUrls must run before a request for a change to
 * apply.
 */
package unnamed;

import android.content.Context;

import com.ralsadex.tcast.settings.AboutSettings;

public class ApiEndpoints {
    public static String baseUrl = "https://account.example:8088/";
    public static String webUrl = "https://www.vendor.example/in/en/service.html?fromapp=1";
    /**
     * These derived values are concatenated once at class load; reassigning baseUrl alone does not
     * change them until refreshUrls recomputes them.
     */
    public static String tokenUrl = baseUrl + "token";
    public static String verifyCodeUrl = baseUrl + "api/web/VerifyCode";
    public static String createAccountUrl = baseUrl + "api/web/CreateAccount";
    public static String forgetPwdUrl = baseUrl + "api/web/ForgetPwd";
    public static String userAppUrl = baseUrl + "api/web/GetUserApp";

    public static void refreshUrls(Context context) {
        if (AboutSettings.isDomainTestMode(context)) {
            baseUrl = "https://account-test.example:8088/";
            webUrl = "http://203.0.113.81:4503/content/india/in/en/service.html?fromapp=1";
        } else {
            baseUrl = "https://account.example:8088/";
            webUrl = "https://www.vendor.example/in/en/service.html?fromapp=1";
        }
        // Checked after the test-mode choice, so when the property is set it wins over either
        // branch.
        if (System.getProperty("tvremote.server") != null) {
            baseUrl = ApiUrls.SERVER + "account/";
            webUrl = ApiUrls.SERVER + "html/service.html?fromapp=1";
        }
        tokenUrl = baseUrl + "token";
        verifyCodeUrl = baseUrl + "api/web/VerifyCode";
        createAccountUrl = baseUrl + "api/web/CreateAccount";
        forgetPwdUrl = baseUrl + "api/web/ForgetPwd";
        userAppUrl = baseUrl + "api/web/GetUserApp";
    }
}
