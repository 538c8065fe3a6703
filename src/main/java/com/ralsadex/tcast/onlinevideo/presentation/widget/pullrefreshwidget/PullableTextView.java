package com.ralsadex.tcast.onlinevideo.presentation.widget.pullrefreshwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.SelectableState;

/**
 * Both pull directions are always allowed, since a TextView here is treated as never scrolled away
 * from either end.
 */
public class PullableTextView extends TextView implements SelectableState {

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
        return true;
    }

    @Override
    public boolean canPullUp() {
        return true;
    }
}
