/*
 * Receives each text InputDialog sends, which may be empty.
 */
package unnamed;

public interface InputListener {
    void onInput(String text);
}
