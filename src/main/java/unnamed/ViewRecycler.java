/*
 * Keeps detached views in pools, one per layout type, keyed by adapter position so they can be
 * handed back for reuse. setViewTypeCount must be called first to build the pools. addScrapView
 * and scrapActiveViews fill the pools; obtainView takes a view out, preferring one scrapped at the
 * same position and otherwise the one with the highest position key. Each view placed in a pool
 * has its accessibility delegate cleared on API 14 and above.
 */
package unnamed;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {

        private int viewTypeCount;
        private SparseArray<View> singleScrap;
        /**
         * One SparseArray per layout type; singleScrap points to the same array as index 0 for the
         * single-type path.
         */
        private SparseArray<View>[] scrapViews;
        /**
         * Parallel arrays indexed by slot; their length is the per-pool size cap used by
         * pruneScrapViews.
         */
        private View[] activeViews = new View[0];
        private int[] activeViewTypes = new int[0];

        /**
         * 设置适配器可以回收的不同布局的数量
         *
         * @param viewTypeCount 不同布局的数量, 至少为1
         */
        public void setViewTypeCount(int viewTypeCount) {
            if (viewTypeCount < 1) {
                throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
            }
            // noinspection unchecked
            SparseArray<View>[] scrapViews = new SparseArray[viewTypeCount];
            for (int i = 0; i < viewTypeCount; i++) {
                scrapViews[i] = new SparseArray<View>();
            }
            this.viewTypeCount = viewTypeCount;
            this.singleScrap = scrapViews[0];
            this.scrapViews = scrapViews;
        }

        protected boolean isValidType(int layoutType) {
            // A negative type marks a view that must not be recycled.
            return layoutType >= 0;
        }

        public View obtainView(int position, int layoutType) {
            // With a single type the layoutType argument is ignored; with several, an out-of-range
            // type returns null instead of throwing.
            if (viewTypeCount == 1) {
                return retrieveFromScrap(singleScrap, position);
            } else {
                if (layoutType >= 0 && layoutType < scrapViews.length) {
                    return retrieveFromScrap(scrapViews[layoutType], position);
                }
            }
            return null;
        }

        public void addScrapView(View view, int position, int layoutType) {
            if (viewTypeCount == 1) {
                singleScrap.put(position, view);
            } else {
                // Unlike obtainView there is no range check, so an out-of-range layoutType throws
                // ArrayIndexOutOfBoundsException; a view already stored at that position is
                // replaced.
                scrapViews[layoutType].put(position, view);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                view.setAccessibilityDelegate(null);
            }
        }

        public void scrapActiveViews() {

            final View[] activeViews = this.activeViews;
            final int[] activeViewTypes = this.activeViewTypes;
            final boolean multiplePools = viewTypeCount > 1;
            SparseArray<View> scrapViews = singleScrap;
            // Walks the slots backwards and clears each one; the slot index is used as the
            // position key in the pool.
            for (int i = activeViews.length - 1; i >= 0; i--) {
                final View victim = activeViews[i];
                if (victim != null) {
                    int whichScrap = activeViewTypes[i];
                    activeViews[i] = null;
                    activeViewTypes[i] = -1;
                    if (!isValidType(whichScrap)) {
                        // Do not move views that should be ignored
                        continue;
                    }
                    if (multiplePools) {
                        scrapViews = this.scrapViews[whichScrap];
                    }
                    scrapViews.put(i, victim); // 位置、视图
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
            // Pruning right after scrapping keeps each pool no larger than the number of active
            // slots.
            pruneScrapViews();
        }

        private void pruneScrapViews() {
            final int maxViews = activeViews.length;
            final int viewTypeCount = this.viewTypeCount;
            final SparseArray<View>[] scrapViews = this.scrapViews;
            for (int i = 0; i < viewTypeCount; i++) {
                final SparseArray<View> scrap = scrapViews[i];
                final int size = scrap.size();
                // Removes the highest keys first: a pool with keys 2, 5 and 9 and a cap of 1 drops
                // 9 and then 5, keeping 2. When activeViews has length zero, every pool is
                // emptied.
                final int extras = size - maxViews;
                int j = size - 1;
                for (int x = 0; x < extras; x++) {
                    scrap.remove(scrap.keyAt(j--));
                }
            }
        }

        /**
         * A view stored at the exact position is removed and returned; otherwise the last entry,
         * the highest position, is taken; an empty pool gives null.
         */
        static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
            int size = scrapViews.size();
            if (size > 0) {
                // See if we still have a view for this position.
                for (int i = 0; i < size; i++) {
                    int fromPosition = scrapViews.keyAt(i);
                    View view = scrapViews.get(fromPosition);
                    if (fromPosition == position) {
                        scrapViews.remove(fromPosition);
                        return view;
                    }
                }
                int index = size - 1;
                View view = scrapViews.valueAt(index); // TODO: 虽然只有一个并不一定是有效的.
                scrapViews.remove(scrapViews.keyAt(index));
                return view;
            }
            return null;
        }

    }
