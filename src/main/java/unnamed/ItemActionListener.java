/*
 * Callbacks for item clicks and long clicks, plus device operations and events tied to a CountItem
 * and a device id.
 */
package unnamed;

import android.view.View;

public interface ItemActionListener {

    void onItemClick(View view, RecommendedItem item);

    void onItemLongClick(View view, RecommendedItem item);

    void onDeviceAction(int operation, CountItem countItem, String deviceId);

    void onDeviceEvent(CountItem countItem, int event, String deviceId);
}
