/*
 * A text view that always reports it can be pulled both down and up, so a pull-to-refresh
 * container holding it may begin either gesture whatever the text's scroll position.
 */
package com.ralsadex.tcast.onlinevideo.presentation.widget.pullrefreshwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;


public class PullableTextView extends TextView implements Pullable {

    public PullableTextView(Context context)
    {
        super(context);
    }

    public PullableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullableTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // Returning true here and in canPullUp means pulling is never blocked by this view.
        return true;
    }

    @Override
    public boolean canPullUp() {
        return true;
    }
}
