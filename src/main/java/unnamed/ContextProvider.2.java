package unnamed;

import android.content.Context;

/**
 * Gives views a Context without exposing the Activity itself.
 */
public interface ContextProvider {
    Context getContext();
}
