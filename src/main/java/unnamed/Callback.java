/*
 * Generic single-method callback that receives one value of type D.
 */
package unnamed;

public interface Callback<D> {
    void accept(D data);
}
