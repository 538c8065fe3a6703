/*
 * Holds one region filter as a display name and an identifier string, each read and written
 * through plain accessors with no checks.
 */
package unnamed;

/**
 * A region filter of a channel.
 */
public class RegionItem {
    private String region;
    private String regionId;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }
}
