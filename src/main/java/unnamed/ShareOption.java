/*
 * A list item for one share action whose icon and title resources are chosen from a share-type
 * code. Codes 1667, 1001, 1002, 1003 and 1004 each have a mapping. Any other code keeps the field
 * defaults, the scene-share title with the photo icon.
 */
package unnamed;

import com.ralsadex.tvremote.R;

public class ShareOption extends BaseListItem {

    private int titleRes = R.string.scene_share;

    private int iconRes = R.drawable.item_cast_photo;

    private int code;

    public ShareOption(int shareType) {
        // Every share option passes the same 32 to the base item.
        super(32);
        this.code = shareType;
        if (code == 1667) {
            iconRes = R.drawable.item_scene_share;
            titleRes = R.string.scene_share;
        } else if (code == 1003) {
            iconRes = R.drawable.item_cast_music;
            titleRes = R.string.cast_music;
        } else if (code == 1002) {
            iconRes = R.drawable.item_cast_video;
            titleRes = R.string.cast_video;
        } else if (code == 1001) {
            iconRes = R.drawable.item_cast_photo;
            titleRes = R.string.cast_photo;
        } else if (code == 1004) {
            // Code 1004 reuses the photo icon but has its own title.
            iconRes = R.drawable.item_cast_photo;
            titleRes = R.string.cast_wps;
        }
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getCode() {
        return code;
    }

    public int getIconRes() {
        return iconRes;
    }
}
