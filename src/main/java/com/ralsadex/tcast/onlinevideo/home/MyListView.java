/*
 * A ListView that measures itself at the full height of all its rows instead of a bounded,
 * scrolling height. This lets it sit inside another scrolling container.
 */
package com.ralsadex.tcast.onlinevideo.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }
    public MyListView(Context context){
        super(context);
    }
    public MyListView(Context context, AttributeSet attributeSet, int defStyle){
        super(context,attributeSet,defStyle);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its size in 30 bits, so MAX_VALUE >> 2 is the largest size that
        // fits; with AT_MOST this lets the list take the height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
