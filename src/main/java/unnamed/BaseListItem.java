/*
 * Row model that stores a view type, reports that type as its page index and derives a page count
 * from it; each subclass fixes its own type.
 */
package unnamed;

public class BaseListItem implements PageInfo{

    private static boolean debugMode = false;
    private int viewType;
    public static void setDebugMode(boolean on){
        debugMode = on;
    }

    public BaseListItem(int viewType){
        this.viewType = viewType;
    }

    @Override
    public int getPageIndex() {
        return viewType;
    }

    @Override
    public int getPageCount() {
        // Unlisted types fall through to the shared static switch, so type 64 gives 3 while debug
        // mode is on and 2 otherwise.
        return  viewType == 4 ? 2:
                viewType == 16 ? 4:
                viewType == 8 ? 4:
                viewType == 32 ? 1:
                viewType == 2 ? 4:
                debugMode ? 3 : 2;

    }
}
