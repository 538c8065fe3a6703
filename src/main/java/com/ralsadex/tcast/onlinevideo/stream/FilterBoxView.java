package com.ralsadex.tcast.onlinevideo.stream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * One choice in a filter row: its label, the id it stands for (none for "all") and whether it is
 * the row's selected one.
 */
public class FilterBoxView extends TextView {
    /**
     * Null for the "all" choice and for boxes inflated from XML, since that constructor never sets
     * it.
     */
    private String contentId;

    public FilterBoxView(Context context, String text, String id) {
        super(context);
        this.contentId = id;
        setText(text);
        // Padding is in raw pixels, not dp.
        setPadding(24, 12, 24, 12);
        setSelectedState(false);
    }

    public FilterBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectedState(false);
    }

    public void setFilterOnClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /** Marks the box selected or not, and returns it. */
    public FilterBoxView setSelectedState(boolean selected) {
        setSelected(selected);
        // Colours are opaque ARGB values; only the selected box gets the first one.
        setTextColor(selected ? 0xFFFF6F00 : 0xFF424242);
        return this;
    }

    public String getContentId() {
        return contentId;
    }
}
