/*
 * Lays one flat list over several sources. Position 0 is the group row, the next n positions are
 * the media options, then the app row when the header flag is set, then a reference title, then
 * the appended items. The constructor fills every slot with factory defaults, so rows exist before
 * any data arrives. headerCount fixes the size of the leading part as 1 plus the default option
 * count.
 */
package unnamed;

import android.content.Context;

import com.ralsadex.tvremote.R;

import java.util.ArrayList;
import java.util.List;

public class ListModelImpl implements ListModel {
    private boolean hasHeader = true;
    private int headerCount;
    private VideoListItem headerItem;
    private List<TypedItem> items;
    private List<ShareOption> mediaItems;
    private DeviceAppListItem appListItem;
    private TitleListItem referenceItem;

    public ListModelImpl(Context context) {
        headerItem = ItemFactory.createEmptyGroup();
        mediaItems = ItemFactory.createShareOptions();
        appListItem = ItemFactory.createEmptyResult();
        referenceItem = new TitleListItem(context.getString(R.string.reference));
        items = new ArrayList<TypedItem>();
        headerCount++;
        headerCount += mediaItems.size();
    }

    @Override
    public void addItems(List<TypedItem> items) {
        // Pages build up at the end of the list; only clear removes them.
        this.items.addAll(items);
    }

    @Override
    public PageInfo getItem(int position) {
        if (position == 0) {
            return headerItem;// 0 -> group
        } else if (position <= mediaItems.size() && position >= 1) {
            return mediaItems.get(position - 1);// (adapter- 1) 1 .. n -> mediaItems
        } else {
            // E.g. with five options and hasHeader, position 7 gives 7 - 6 - 1 = 0, the title, and
            // position 8 gives item 0.
            int actualPosition = position - headerCount;

            if(hasHeader) {
                actualPosition--;
                // If hasHeader is false, the position after the options becomes the title.
                if(position==mediaItems.size()+1){
                    return appListItem;
                }
            }

            if(actualPosition==0){
                return referenceItem;
            }
            // Item rows start one past the title, so actualPosition 1 maps to list index 0; a
            // position past the end makes get throw.
            return getItemFromList(actualPosition-1);
        }
    }

    private PageInfo getItemFromList(int position) {
        return items.get(position);
    }

    @Override
    public void setHeaderItem(VideoListItem item){
        headerItem = item;
    }

    @Override
    public int getCount() {
        int count = headerCount;
        if(hasHeader) {
            count += 1;
        }
        // The extra 1 is the title row. With four options, the header flag set and three items,
        // this gives 5 + 1 + 1 + 3 = 10.
        return count + (items.size()+1);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public void setAppListItem(DeviceAppListItem item) {
        appListItem = item;
    }

    @Override
    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public void setMediaItems(List<ShareOption> items) {
        // getItem maps positions 1 to n to this list; the header count assumes the same size as
        // the default options.
        this.mediaItems = items;
    }
}
