/*
 * Row of view type 2, which gives four pages, holding just a title string.
 */
package unnamed;

public class TitleListItem extends BaseListItem {
    private String title;

    public TitleListItem(String title) {
        super(2);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
