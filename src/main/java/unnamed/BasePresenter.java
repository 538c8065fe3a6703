/*
 * A presenter contract with one method, start.
 */
package unnamed;

public interface BasePresenter {
    void start();
}
