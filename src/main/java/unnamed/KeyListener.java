package unnamed;

import android.view.KeyEvent;

/**
 * Gets the host activity's key presses first; returning true consumes the key.
 */
public interface KeyListener {
    /**
     * Return false to leave the key to the activity.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
