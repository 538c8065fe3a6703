/*
 * List of ad units that rejects null units and units without an id, and hands out the units it
 * keeps in round-robin order through get().
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;

public class AdUnitList extends ArrayList<AdUnit> {
    private int currentIdx = -1;

    public int getCurrentIdx() {
        return currentIdx;
    }

    /**
     * With two or more units, the index moves before the read: starting at -1 with size 3 it
     * returns 0, 1, 2, then 0 again. With one unit the index does not move.
     */
    public AdUnit get() {
        if (size() == 0) {
            return null;
        } else if (size() == 1) {
            return get(0);
        } else {
            currentIdx = ++currentIdx % size();
            return get(currentIdx);
        }
    }

    @Override
    public boolean add(AdUnit object) {
        return object != null && object.hasAdUnitId() && super.add(object);
    }

    @Override
    public boolean addAll(Collection<? extends AdUnit> collection) {
        // Filters into a temporary list first, then adds the units that pass in one call.
        ArrayList<AdUnit> list = new ArrayList<>();

        for (AdUnit adUnit:collection) {
            if(adUnit!=null && adUnit.hasAdUnitId()){
                list.add(adUnit);
            }
        }

        return super.addAll(list);
    }
}
