package com.ralsadex.tcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A horizontally flowing view; its host listens through FlowListener.
 */
public class ViewFlow extends FrameLayout {
    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Declares no methods, so hosts can implement it without any code.
     */
    public interface FlowListener {
    }
}
