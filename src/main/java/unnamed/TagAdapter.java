/*
 * Base adapter for tags in a FlowLayout. Subclasses supply getView, while callers read getCount
 * and getItem and can be told of changes through notifyDataChanged. The constructor stores the
 * list reference it is given, and changes to that list are announced by calling notifyDataChanged,
 * which calls the single registered listener. The selection hooks only log by default, and
 * isSelectable returns false unless overridden.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.zhy.view.flowlayout.FlowLayout;

import java.util.HashSet;
import java.util.List;

public abstract class TagAdapter<T> {
    /**
     * 已经标记的位置
     */
    @Deprecated
    private HashSet<Integer> selectedPositions = new HashSet<Integer>();
    private List<T> datas;
    private OnDataChangedListener listener;

    /**
     * Holds only one listener, so a later call replaces the earlier one.
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    @Deprecated
    public HashSet<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getCount() {
        // A null list counts as zero items, but getItem has no such check.
        return datas == null ? 0 : datas.size();
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyDataChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    /**
     * 获取view
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 选中时触发
     */
    public void onSelected(int position, View view) {
        Log.d("TagAdapter", "onSelected " + position);
    }

    /**
     * 不选中时触发
     */
    public void onUnselected(int position, View view) {
        Log.d("TagAdapter", "unSelected " + position);
    }

    /**
     * Returns false for every position unless overridden.
     */
    public boolean isSelectable(int position, T t) {
        return false;
    }

    public static interface OnDataChangedListener {
        void onChanged();
    }

}
