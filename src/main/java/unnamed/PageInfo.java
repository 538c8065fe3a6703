/*
 * Reports a current page index together with the total page count.
 */
package unnamed;

public interface PageInfo {

    int getPageIndex();

    int getPageCount();
}
