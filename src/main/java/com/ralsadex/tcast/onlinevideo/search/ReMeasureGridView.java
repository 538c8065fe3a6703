/*
 * A grid view that measures itself tall enough to show all of its rows instead of scrolling, which
 * suits a grid placed inside a scrolling parent.
 */
package com.ralsadex.tcast.onlinevideo.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ReMeasureGridView extends GridView {
	public ReMeasureGridView(Context context) {
		super(context);
	}

	public ReMeasureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReMeasureGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 still fits in MeasureSpec's size bits, and AT_MOST lets the grid
		// take its full content height.
		heightMeasureSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
