package com.ralsadex.tcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A tab of the main screen's bottom bar; its children follow its selected state.
 */
public class TabView extends LinearLayout {
    public TabView(Context context) {
        super(context);
    }

    /**
     * Layout inflation requires this constructor signature.
     */
    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
