package com.ralsadex.tcast.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ViewRecycler;

/**
 * A {@link PagerAdapter} that keeps destroyed page views in a {@link ViewRecycler}
 * and hands them back as convert views when new pages are instantiated.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler viewPool;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    /**
     * setViewTypeCount calls an overridable method from the constructor, so subclasses must not
     * depend on their own fields there.
     */
    RecyclingPagerAdapter(ViewRecycler viewPool) {
        this.viewPool = viewPool;
        this.viewPool.setViewTypeCount(getViewTypeCount());
    }


    @Override
    public void notifyDataSetChanged() {
        // Active views are moved to scrap before the pager rebuilds its pages.
        viewPool.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    /**
     * Number of distinct view types to recycle.
     * <p/>
     * Defaults to 1.
     *
     * @return total number of view types for recycling.
     */
    public int getViewTypeCount() {
        return 1;
    }


    @Override
    public final Object instantiateItem(ViewGroup viewGroup, int i) {
        // The type is looked up by position again in destroyItem, so it must not change for a
        // position while its page exists.
        final int internalType = getItemViewType(i);
        final View v;

        // a view type of -1 keeps the item out of recycling
        if (internalType == -1) {
            v = getView(i, null, viewGroup);
        } else {
            // The recycled view, if any, is passed to getView, which must bind it for the new
            // position.
            View view = viewPool.obtainView(i, internalType);

            v = getView(i, view, viewGroup);
        }

        viewGroup.addView(v);

        return v;
    }

    @Override
    public final void destroyItem(ViewGroup viewGroup, int i, Object o) {
        View v = (View) o;

        viewGroup.removeView(v);
        final int type = getItemViewType(i);
        if (type != -1) {
            // Views of type -1 are dropped instead of kept for reuse.
            viewPool.addScrapView(v, i, type);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // The page object returned by instantiateItem is the view itself.
        return view == o;
    }


    /**
     * Determines the view type of the item at the given position. A value of -1
     * excludes the item from recycling.
     * <p/>
     * Defaults to 0.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Returns the view for the given adapter position.
     *
     * @param position registered data set position.
     * @param convertView a recycled view of the same type, or null if none is available.
     * @param parent the containing view group.
     * @return a fully inflated {@link View} modified for the requested adapter
     *         position.
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
