/*
 * Builds one equal-width text tab per page of a ViewPager and switches pages on tap. Page changes
 * are forwarded to an optional listener, but only the page-selected event. The mark methods
 * rewrite a tab's text from the adapter title, adding or removing a suffix.
 */
package com.ralsadex.tcast.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager; a tab opens its page. showNewMark(i) and
 * clearNewMark(i) show and clear the "new" mark on tab i.
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener listener;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        // The pager must have its adapter set before this call; tabs are rebuilt from its current
        // count.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setPadding(24, 12, 24, 12);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The listener is read when a page changes, so it can be set after setViewPager.
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }
        });
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void showNewMark(int position) {
        mark(position, " •");
    }

    public void clearNewMark(int position) {
        mark(position, "");
    }

    /**
     * The adapter's title is rebuilt each time, so marks never stack; clearing adds an empty
     * suffix.
     */
    private void mark(int position, String suffix) {
        // A position past the last tab is ignored.
        if (position < getChildCount()) {
            ((TextView) getChildAt(position)).setText(pager.getAdapter().getPageTitle(position) + suffix);
        }
    }

    /** Adapters whose tabs can carry the mark. */
    public interface MarkedTabAdapter {
    }
}
