/*
 * Loads recommendation pages and the video list, and attaches to or detaches from device events.
 */
package unnamed;

public interface Presenter {
    void loadPage(int pageNumber);

    void loadVideoList();

    void attach();

    void detach();
}
