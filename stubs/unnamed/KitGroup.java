/*
 * Stand-in for the crash-reporting SDK's kit group.
 */
package unnamed;

import java.util.Collection;

public interface KitGroup {
    Collection<? extends Kit> getKits();
}
