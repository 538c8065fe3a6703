package com.ralsadex.tcast.onlinevideo.presentation.widget.pullrefreshwidget;

/**
 * A view inside a pull-to-refresh layout: whether it can be pulled down (at its top) or up (at its
 * end).
 */
public interface Pullable {
    /**
     * Both answers should follow the current scroll position, not a fixed setting.
     */
    boolean canPullDown();

    boolean canPullUp();
}
