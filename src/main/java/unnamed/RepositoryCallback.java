/*
 * Receives the presenter's results: the banner group, item pages, connection changes and load
 * errors.
 */
package unnamed;

import java.util.List;

public interface RepositoryCallback {
    void showVideoList(VideoListItem group);

    void showItems(List<TypedItem> items);

    void onConnectStatusChanged(boolean connected, DeviceAppListItem item);

    void onEmpty();

}
