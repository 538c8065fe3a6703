/*
 * Header cell showing an episode range such as "1-10" for SelectionsLayout. It inflates the
 * dramaboxtitle layout, shows the range text, keeps a page index and a CountItem, and toggles
 * selection on its content area and label together.
 */
package com.ralsadex.tcast.onlinevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

import unnamed.CountItem;

public class DramaBoxTitleView extends RelativeLayout {

	private Context context;
	private TextView indexView;
	private RelativeLayout contentLayout;

	public DramaBoxTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();

	}

	private void initView() {

		// Inflating with a null parent and then adding the view makes it a child of this
		// RelativeLayout.
		View view = inflate(context, R.layout.dramaboxtitle, null);
		indexView = (TextView) view.findViewById(R.id.index);
		contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);

		this.addView(view);
	}

	public DramaBoxTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public DramaBoxTitleView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public void setIndexText(String text) {
		if (indexView != null) {
			indexView.setText(text);
		}
	}

	/**
	 * Page number this header stands for, starting at 0, as set by SelectionsLayout.
	 */
	private int index;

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

	public CharSequence getIndexText() {
		if (indexView != null)
			return indexView.getText();
		return null;
	}

	/**
	 * Returning this lets the caller mark and remember the header in one expression.
	 */
	public DramaBoxTitleView setSelectedState(boolean isSelected) {
		contentLayout.setSelected(isSelected);
		indexView.setSelected(isSelected);
		return this;
	}

}
