/*
 * One episode cell. It inflates the dramaboxitem layout, shows a label, and carries an episode
 * number and its CountItem for the click handler that owns it. setSelectedState marks the content
 * area and the label together and returns the view, so the caller can store it as the current
 * selection.
 */
package com.ralsadex.tcast.onlinevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import unnamed.CountItem;

public class DramaBoxTextView extends RelativeLayout {

	private Context context = null;
	private TextView indexView;
	private RelativeLayout contentLayout;
	/**
	 * Only the (Context, boolean) constructor sets this, and it must be set before initView runs,
	 * because initView reads it once.
	 */
	private boolean compact = false;

	public DramaBoxTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();

	}

	private void initView() {
		View view = inflate(context, R.layout.dramaboxitem, null);
		indexView = (TextView) view.findViewById(R.id.index);
		contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
		// Compact cells shrink to their content width and use a smaller, left-aligned label;
		// fillDetailEpisodes in SelectionsLayout creates cells this way to show episode names.
		if (compact) {
			LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout
					.getLayoutParams();
			contentParams.width = LayoutParams.WRAP_CONTENT;
			contentLayout.setLayoutParams(contentParams);
            indexView.setTextSize(13.33f);
			indexView.setGravity(Gravity.LEFT);
		}

		// The layout is inflated with a null parent and then added, so it becomes the only child
		// of this RelativeLayout.
		this.addView(view);
	}

	public DramaBoxTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public DramaBoxTextView(Context context, boolean compact) {
		super(context);
		this.context = context;
		this.compact = compact;
		initView();
	}

	public void setIndexText(String text) {
		if (indexView != null) {
			indexView.setText(text);
		}
	}

	private int index = 0;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	private CountItem playlistBean;

	public void setPlaylistBean(CountItem playlistBean) {
		this.playlistBean = playlistBean;
	}

	public CountItem getPlaylistBean() {
		return playlistBean;
	}

	/**
	 * Returns null only when the label view was not found in the inflated layout.
	 */
	public CharSequence getIndexText() {
		if (indexView != null)
			return indexView.getText();
		return null;
	}

	/**
	 * Both child views change together, so a selector on either one reflects the same state.
	 */
	public DramaBoxTextView setSelectedState(boolean isSelected) {
		contentLayout.setSelected(isSelected);
		indexView.setSelected(isSelected);
		return this;
	}

}
