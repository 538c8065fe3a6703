/*
 * A web view that allows pulling down only while it is scrolled to the very top, and pulling up
 * only once it has scrolled to the bottom of its rendered content.
 */
package com.ralsadex.tcast.onlinevideo.presentation.widget.pullrefreshwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;


public class PullableWebView extends WebView implements Pullable {

    public PullableWebView(Context context)
    {
        super(context);
    }

    public PullableWebView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PullableWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        // The content height is scaled into view pixels first. For example, a height of 1000 at
        // scale 1.5 in a 600-pixel view allows pulling up from scrollY 900.
        return getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight();
    }
}
