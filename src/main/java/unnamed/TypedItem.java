/*
 * A list item that pairs a RecommendedItem with an integer display type chosen by the caller. It
 * always passes 4 to the base item.
 */
package unnamed;

public class TypedItem extends BaseListItem {

    private int itemType;

    private RecommendedItem item;

    public TypedItem(RecommendedItem item, int itemType) {
        super(4);
        this.itemType = itemType;
        this.item = item;
    }

    public int getItemType() {
        return itemType;
    }

    public RecommendedItem getItem() {
        return item;
    }
}
