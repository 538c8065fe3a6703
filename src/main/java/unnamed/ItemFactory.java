/*
 * Static helpers that build list items: a video list from a data source's array, typed wrappers,
 * empty placeholders, and the fixed set of share options.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemFactory {

    public static VideoListItem fromDataSource(RawDataSource dataSource) {
        // Arrays.asList returns a fixed-size list backed by the source array, so later writes to
        // that array show through.
        return new VideoListItem(Arrays.asList(dataSource.getData()));
    }

    public static TypedItem createTypedItem(RecommendedItem item, int itemType) {
        return new TypedItem(item, itemType);
    }

    public static VideoListItem createEmptyGroup() {
        // The empty group is built from null, not from an empty list.
        return new VideoListItem(null);
    }

    public static DeviceAppListItem createEmptyResult() {
        // An empty result with an empty list and an empty string.
        return new DeviceAppListItem(new ArrayList<>(), "");
    }

    /**
     * Returns five options in display order: scene share, photo, video, music, documents.
     */
    public static List<ShareOption> createShareOptions() {
        List<ShareOption> options = new ArrayList<ShareOption>();
        options.add(new ShareOption(1667));
        options.add(new ShareOption(1001));
        options.add(new ShareOption(1002));
        options.add(new ShareOption(1003));
        options.add(new ShareOption(1004));
        return options;
    }
}
