/*
 * Stand-in for the ad adapter's list of native ad units (an ad service: not rebuilt).
 */
package unnamed;

import java.util.ArrayList;

public class NativeExpressAdUnitList extends ArrayList<NativeExpressAdUnit> {
    public NativeExpressAdUnit get() {
        return isEmpty() ? null : get(0);
    }
}
