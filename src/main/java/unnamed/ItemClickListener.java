/*
 * Click callbacks raised by the list; each one carries the clicked view plus the data the matching
 * ItemActionHandler method needs.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    //图片点击
    void onItemClick(View view ,int viewIndex,VideoListItem group) ;
    //查看详情点击
    void onDetailClick(View view ,TypedItem item) ;
    //媒体中心点击
    void onMediaClick(View view ,ShareOption item);
}
