/*
 * Pairs an ad unit id string with an AdSize. It falls back to a fixed default id and SMART_BANNER
 * when given null or empty values. The constructors chain so that each default is set first and
 * then replaced only by a usable argument.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.ads.AdSize;

import java.util.Locale;

public class AdUnit {

    private static final AdSize DEFAULT_AD_SIZE = AdSize.SMART_BANNER;
    /**
     * Shared default instance, built from the same id string and size as the field defaults below.
     */
    public static final AdUnit DEFAULT_AD_UNIT = new AdUnit("ca-app-pub-0000000000000000/0000000000", DEFAULT_AD_SIZE);


    private String adUnitId = "ca-app-pub-0000000000000000/0000000000";
    private AdSize adSize = DEFAULT_AD_SIZE;

    public AdUnit() {
    }
    /**
     * Create AdUnit from String and Adsize
     * @param adUnitId AdUnitId for display
     * @param adSize {@link AdSize}
     */

    public AdUnit(String adUnitId, AdSize adSize) {
        // Chains to the id-only constructor first, so a null size keeps SMART_BANNER.
        this(adUnitId);
        if(adSize!=null)
            this.adSize = adSize;

    }

    public AdUnit(String adUnitId) {
        this();
        // A null or empty id leaves the fixed non-empty default in place, so hasAdUnitId is true
        // for units built through these constructors.
        if (!TextUtils.isEmpty(adUnitId))
            this.adUnitId = adUnitId;


    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public boolean hasAdUnitId() {
        return !TextUtils.isEmpty(this.adUnitId);
    }

    @Override
    public boolean equals(Object obj) {
        // Ids must match and the sizes must share width and height; the size dimensions are
        // compared rather than the AdSize objects.
        return obj instanceof AdUnit
                && this.adUnitId.equals(((AdUnit) obj).adUnitId)
                && this.adSize.getHeight() == ((AdUnit) obj).adSize.getHeight()
                && this.adSize.getWidth() == ((AdUnit) obj).adSize.getWidth();
    }

    @Override
    public int hashCode() {
        // Standard 17/31 combination of the id hash and the size hash.
        int hash = 17;
        hash = hash * 31 + adUnitId.hashCode();
        hash = hash * 31 + adSize.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s | %s", this.adUnitId, this.adSize);
    }
}
