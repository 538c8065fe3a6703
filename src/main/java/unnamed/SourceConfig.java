/*
 * Source settings bound by Jackson and also stored as one "+"-joined string. toString writes seven
 * fields in a fixed order and newInstanceByString reads them back by position. Defaults are
 * country "US", source "100", the media base URL, "640*360" for both resolutions, language "en"
 * and no license ID.
 */
package unnamed;

import android.util.Log;

import org.codehaus.jackson.annotate.JsonProperty;

public class SourceConfig {

    public static final String PREFERENCE_ID = "source_config";
    @JsonProperty("countryCode")
    private String countryCode;
    @JsonProperty("sourceId")
    private String sourceId;
    @JsonProperty("domainName")
    private String domainName;
    @JsonProperty("language")
    private String language;
    @JsonProperty("licenseId")
    private String licenseId;
    @JsonProperty("selectionResolution")
    private String selectionResolution;
    @JsonProperty("otherResolution")
    private String otherResolution;

    /**
     * licenseId is left null, so toString ends with "null" until a license is set.
     */
    public SourceConfig() {
        this.countryCode = "US";
        this.sourceId = "100";
        this.domainName = ApiUrls.mediaBaseUrl;
        this.selectionResolution = "640*360";
        this.otherResolution = "640*360";
        this.language = "en";
    }

    /**
     * Passing true swaps in ApiUrls.testBaseUrl as the domain. Passing false gives the same values
     * as the no-argument constructor.
     */
    public SourceConfig(boolean test) {
        if (test) {
            this.countryCode = "US";
            this.sourceId = "100";
            this.domainName = ApiUrls.testBaseUrl;
            this.selectionResolution = "640*360";
            this.otherResolution = "640*360";
            this.language = "en";
        } else {
            this.countryCode = "US";
            this.sourceId = "100";
            this.domainName = ApiUrls.mediaBaseUrl;
            this.selectionResolution = "640*360";
            this.otherResolution = "640*360";
            this.language = "en";
        }
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getSelectionResolution() {
        return selectionResolution;
    }

    public void setSelectionResolution(String selectionResolution) {
        this.selectionResolution = selectionResolution;
    }

    public String getOtherResolution() {
        return otherResolution;
    }

    public void setOtherResolution(String otherResolution) {
        this.otherResolution = otherResolution;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * The field order must match the indexes in newInstanceByString. A "+" inside any value would
     * shift every later field when the string is read back.
     */
    @Override
    public String toString() {
        return countryCode + "+" + sourceId + "+" + domainName + "+" + selectionResolution + "+"
                + otherResolution + "+" + language + "+" + licenseId;
    }

    /**
     * Splits on a literal "+". Seven parts set every field. Six parts set only country and source
     * and keep the other defaults. Any other count keeps all defaults. Because split drops
     * trailing empty parts, "US+100+d+a+b+en+" yields six parts and only the first two are
     * applied.
     */
    public static SourceConfig newInstanceByString(String strConfig) {
        SourceConfig config = new SourceConfig();
        String[] strings = strConfig.split("[+]");
        Log.i("dev_user", "strings.length = " + strings.length);
        if (strings.length == 7) {
            config.setCountryCode(strings[0]);
            config.setSourceId(strings[1]);
            config.setDomainName(strings[2]);
            config.setSelectionResolution(strings[3]);
            config.setOtherResolution(strings[4]);
            config.setLanguage(strings[5]);
            config.setLicenseId(strings[6]);
        } else if (strings.length == 6) {
            config.setCountryCode(strings[0]);
            config.setSourceId(strings[1]);
        }
        return config;
    }

    /**
     * Returns true whatever the field values are.
     */
    public boolean overSea() {
        return true;
    }

    /**
     * Parses otherResolution as "W*H" and reports whether W > H. The default "640*360" gives true.
     * A null value or one without exactly two parts falls back to 3 against 4, giving false.
     * Non-numeric parts make parseInt throw NumberFormatException.
     */
    public boolean isOtherHorizontal() {
        int width = 3;
        int height = 4;
        if (otherResolution != null) {
            String[] widthAndHeight = otherResolution.split("[*]");
            if (widthAndHeight.length == 2) {
                width = Integer.parseInt(widthAndHeight[0]);
                height = Integer.parseInt(widthAndHeight[1]);
            }
        }
        return width > height;
    }
}
