package com.ralsadex.tcast.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.LogUtil;

/**
 * A ViewPager that makes the page under a tap current.
 */
public class ClipViewPager extends ViewPager {
	private static final String TAG = LogUtil.tag(ClipViewPager.class);

	public ClipViewPager(Context context) {
		super(context);
	}

	public ClipViewPager(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_UP the child under the touch becomes current before normal dispatch runs. If
		// no child is hit, the page is left unchanged.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View touchedChild = findTouchedChild(ev);
			if (touchedChild != null) {
				// Pages are laid out side by side from the padding, one page width and margin
				// apart, so the child's left edge gives its adapter position.
				setCurrentItem(Math.round((float) (touchedChild.getLeft() - getPaddingLeft())
						/ (touchedChild.getWidth() + getPageMargin())));
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private View findTouchedChild(MotionEvent ev) {
		int count = getChildCount();
		int[] pt = new int[2];
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.getLocationOnScreen(pt);
			int left = pt[0];
			// Bounds and touch are both in screen coordinates. The edges are exclusive, so a
			// touch exactly on a border matches no child.
			int top = pt[1];
			int right = pt[0] + child.getWidth();
			int bottom = pt[1] + child.getHeight();
			float x = ev.getRawX();
			float y = ev.getRawY();
			if (x > left && x < right && y > top && y < bottom) {
				return child;
			}
		}
		return null;
	}
}
