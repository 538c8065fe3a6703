/*
 * Position-indexed store of list rows whose header, app row and media options can be replaced and
 * whose items can be appended or cleared.
 */
package unnamed;

import java.util.List;

public interface ListModel {
    int getCount();

    PageInfo getItem(int position);

    void setAppListItem(DeviceAppListItem item);

    void setHeaderItem(VideoListItem item);

    void addItems(List<TypedItem> items);

    void setHasHeader(boolean hasHeader);

    void clear();

    void setMediaItems(List<ShareOption> items);
}
