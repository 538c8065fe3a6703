/*
 * Single-method contract for objects that hand out an Android Context.
 */
package unnamed;

import android.content.Context;

public interface ContextProvider {

    /**
     * 获取context
     */
    Context getContext();
}
