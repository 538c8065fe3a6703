/*
 * Episode picker that splits the playlistBeans array into pages, shown as header buttons, and
 * lists one page's episodes below them. setPlaylistBeans runs buildTitles, which adds one
 * DramaBoxTitleView per full page plus one for the remainder, then clicks a header so a page is
 * filled at once. A header click fills either the two five-cell rows (normal mode, pages of 10) or
 * the detail list (compact mode, pages of 5) with DramaBoxTextView cells. The text selection and
 * the header selection are each kept in one field, so the previous item is unmarked before the new
 * one is marked. An episode click passes its CountItem to the OnSelectListener.
 */
package com.ralsadex.tcast.onlinevideo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsadex.tvremote.R;

import unnamed.CountItem;

@SuppressLint("NewApi")
public class SelectionsLayout extends LinearLayout {

	public interface OnSelectListener {
		void onSelect(CountItem playlistBean);
	}

	private Context context;
	private LinearLayout selectLayout;
	private LinearLayout firstRow;
	private LinearLayout secondRow;
	private LinearLayout detailLayout;
	/**
	 * Has to be set before the user clicks an episode, because cell clicks call it without a null
	 * check.
	 */
	private OnSelectListener selectListener;
	private CountItem[] playlistBeans;
	private boolean compactMode;
	private int initialIndex;
	/**
	 * Currently marked episode cell. It survives page changes, which lets the fill methods re-mark
	 * the cell with the same number when its page is shown again.
	 */
	private DramaBoxTextView selectedTextItem;
	private DramaBoxTitleView selectedTitleItem;

	public SelectionsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.selections_layout, this);
		selectLayout = (LinearLayout) findViewById(R.id.select);
		firstRow = (LinearLayout) findViewById(R.id.selections_a);
		secondRow = (LinearLayout) findViewById(R.id.selections_b);
		detailLayout = (LinearLayout) findViewById(R.id.selections_detail);
		// Inflated from a layout, the view has no episodes yet; setPlaylistBeans builds them.
		if (playlistBeans != null) {
			buildTitles();
		}
	}

	/**
	 * Headers are added to selectLayout without clearing earlier ones, so this is meant to be
	 * called once.
	 */
	public void setPlaylistBeans(CountItem[] playlistBeans) {
		this.playlistBeans = playlistBeans;
		buildTitles();
	}

	public void setOnSelectListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}

	private void buildTitles() {
		int maxTitles = 10;
		if (compactMode)
			maxTitles = 5;
		// Example with 23 episodes in normal mode: rows = 2 full pages (1-10, 11-20) and count =
		// 3, giving a last header "21-23"; with 20 episodes count is 0 and no extra header is
		// made.
		int count = playlistBeans.length % maxTitles;
		final int rows = playlistBeans.length / maxTitles;

		for (int i = 0; i < rows; i++) {
			DramaBoxTitleView title = new DramaBoxTitleView(context);
			title.setIndex(i);
			int start = i * maxTitles + 1;
			int end = start + maxTitles - 1;
			String titles;
			if (start == end)
				titles = start + "";
			else
				titles = start + "-" + end;
			title.setIndexText(titles);
			// Copies captured by the listener, since the loop variable i cannot be used inside the
			// anonymous class.
			final int selectedIndex = i;
			final DramaBoxTitleView finalTitle = title;

			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedTitleItem != null)
						selectedTitleItem.setSelectedState(false);
					selectedTitleItem = finalTitle.setSelectedState(true); 
					// A full page passes -1 in normal mode, which fillEpisodes treats as ten
					// cells; in compact mode it passes five cells.
					if (compactMode) 
						fillDetailEpisodes(selectedIndex, 5);
					else
						fillEpisodes(selectedIndex, -1);
				}
			});
			selectLayout.addView(title, i);
		}
		if (count > 0) {
			DramaBoxTitleView title = new DramaBoxTitleView(context);
			title.setIndex(rows);
			int start = rows * maxTitles + 1;
			int end = start + count - 1;
			String titles;
			// A remainder of one, e.g. 21 episodes, gives the label "21" rather than "21-21".
			if (start == end)
				titles = start + "";
			else
				titles = start + "-" + end;
			title.setIndexText(titles);
			final int selectedIndex = rows;
			final DramaBoxTitleView finalTitle = title;
			title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (selectedTitleItem != null)
						selectedTitleItem.setSelectedState(false);
					selectedTitleItem = finalTitle.setSelectedState(true); 
					if (compactMode) 
						fillDetailEpisodes(selectedIndex, count);
					else
						fillEpisodes(selectedIndex, count);
				}
			});
			selectLayout.addView(title, rows);
		}  
		// initialIndex is an episode number, and dividing it by the page size finds its header:
		// episode 14 with pages of 10 clicks header 1. With 0, the first header is clicked and
		// page 0 is filled.
		if (initialIndex > 0) {
			selectLayout.getChildAt(initialIndex / maxTitles).callOnClick();
		} else {
			selectLayout.getChildAt(0).callOnClick();
		}
	}  

	/**
	 * Fills the rows for one page. count < 0 means a full page of ten; 6..9 puts five cells in the
	 * first row and the rest in the second; 0..5 puts everything in the first row and hides the
	 * second. Numbers are 1-based, so on page 2, cell j shows 20 + j and uses playlistBeans[20 + j
	 * - 1].
	 */
	private void fillEpisodes(int index, int count) {
		firstRow.removeAllViews();   
		secondRow.removeAllViews();
		// The second row is made visible again here because a short page may have hidden it
		// earlier.
		secondRow.setVisibility(View.VISIBLE);
		if (count <= 9) {
			if (count < 0) {
				for (int j = 1; j < 6; j++) {
					final DramaBoxTextView item = new DramaBoxTextView(context,
							false);
					item.setIndexText(String.valueOf(index * 10 + j));
					item.setIndex(index * 10 + j);
					item.setPlaylistBean(playlistBeans[index * 10 + j - 1]);
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (selectedTextItem != null)
								selectedTextItem.setSelectedState(false);
							selectedTextItem = item.setSelectedState(true); 
							selectListener.onSelect(item.getPlaylistBean());
						}
					});
					firstRow.addView(item, j - 1);
				}
				for (int j = 6; j < 11; j++) {
					final DramaBoxTextView item = new DramaBoxTextView(context,
							false);
					item.setIndexText(String.valueOf(index * 10 + j));
					item.setIndex(index * 10 + j);
					item.setPlaylistBean(playlistBeans[index * 10 + j - 1]);
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (selectedTextItem != null)
								selectedTextItem.setSelectedState(false);
							selectedTextItem = item.setSelectedState(true); 
							selectListener.onSelect(item.getPlaylistBean());
						}
					});
					secondRow.addView(item, j - 6);
				}
			} else if (count > 5) {
				for (int j = 1; j < 6; j++) {
					final DramaBoxTextView item = new DramaBoxTextView(context,
							false);
					item.setIndexText(String.valueOf(index * 10 + j));
					item.setIndex(index * 10 + j);
					item.setPlaylistBean(playlistBeans[index * 10 + j - 1]);
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (selectedTextItem != null)
								selectedTextItem.setSelectedState(false);
							selectedTextItem = item.setSelectedState(true); 
							selectListener.onSelect(item.getPlaylistBean());
						}
					});
					firstRow.addView(item, j - 1);
				}
				for (int j = 6; j < count + 1; j++) {
					final DramaBoxTextView item = new DramaBoxTextView(context,
							false);
					item.setIndexText(String.valueOf(index * 10 + j));
					item.setIndex(index * 10 + j);
					item.setPlaylistBean(playlistBeans[index * 10 + j - 1]);
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (selectedTextItem != null)
								selectedTextItem.setSelectedState(false);
							selectedTextItem = item.setSelectedState(true); 
							selectListener.onSelect(item.getPlaylistBean());
						}
					});
					secondRow.addView(item, j - 6);
				}
			} else {
				secondRow.setVisibility(LinearLayout.GONE);
				for (int j = 1; j < count + 1; j++) {
					final DramaBoxTextView item = new DramaBoxTextView(context,
							false);
					item.setIndexText(String.valueOf(index * 10 + j));
					item.setIndex(index * 10 + j);
					item.setPlaylistBean(playlistBeans[index * 10 + j - 1]);
					item.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (selectedTextItem != null)
								selectedTextItem.setSelectedState(false);
							selectedTextItem = item.setSelectedState(true); 
							selectListener.onSelect(item.getPlaylistBean());
						}
					});
					firstRow.addView(item, j - 1);
				}
			}

			if (selectedTextItem != null) {
				int selectIndex = selectedTextItem.getIndex();
				// Re-marks the previous selection when its number falls on this page: number 17 on
				// page 1 gives sindex = (17-1)%10+1 = 7, the second cell of the second row.
				if (selectIndex > index * 10 && selectIndex <= index * 10 + 10) {
					// position 1..10 within the page
					int sindex = (selectIndex - 1) % 10 + 1;
					if (sindex <= 5) {
						selectedTextItem = ((DramaBoxTextView) firstRow
								.getChildAt(sindex - 1)).setSelectedState(true);
						 
					} else {
						selectedTextItem = ((DramaBoxTextView) secondRow
								.getChildAt(sindex - 6)).setSelectedState(true);
						 
					}
				}
			} else {
				if (initialIndex > index * 10 && initialIndex <= index * 10 + 10) {
					int sindex = (initialIndex - 1) % 10 + 1;
					if (sindex <= 5) {
						selectedTextItem = ((DramaBoxTextView) firstRow
								.getChildAt(sindex - 1)).setSelectedState(true);
						 
					} else {
						selectedTextItem = ((DramaBoxTextView) secondRow
								.getChildAt(sindex - 6)).setSelectedState(true);
						 
					}
				} else {
					// With no earlier selection and initialIndex outside this page, the page's
					// first cell is marked.
					selectedTextItem = ((DramaBoxTextView) firstRow
							.getChildAt(0)).setSelectedState(true);
				}
			}
		}
	}

	/**
	 * Compact version: lists count cells for the page, five per page, each labelled with its
	 * CountItem's name. Cell indexes here are 0-based, so page 1 holds playlistBeans[5] to [9].
	 */
	private void fillDetailEpisodes(int index, int count) {
		detailLayout.removeAllViews();
		if (count <= 5 && count >= 0) {
			for (int i = 0; i < count; i++) {
				final DramaBoxTextView item = new DramaBoxTextView(context, true);
				item.setIndexText(playlistBeans[index * 5 + i].getName());
				item.setIndex(index * 5 + i);
				item.setPlaylistBean(playlistBeans[index * 5 + i]);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (selectedTextItem != null)
							selectedTextItem.setSelectedState(false);
						selectedTextItem = item.setSelectedState(true); 
						selectListener.onSelect(item.getPlaylistBean());
					}
				});
				detailLayout.addView(item, i);
			}
			if (selectedTextItem != null) {
				int selectIndex = selectedTextItem.getIndex();
				Log.i("jdoe", "selectIndex = " + selectIndex);
				// Example: selectIndex 7 on page 1 (range 5..9) maps to child 7 % 5 = 2.
				if (selectIndex >= index * 5 && selectIndex < index * 5 + 5) {
					int sindex = selectIndex % 5;
					selectedTextItem = ((DramaBoxTextView) detailLayout
							.getChildAt(sindex)).setSelectedState(true);
				}
			} else {  
				if (initialIndex > index * 5 && initialIndex <= index * 5 + 5) {
					selectedTextItem = ((DramaBoxTextView) detailLayout
							.getChildAt(initialIndex)).setSelectedState(true);   
				} else {
					selectedTextItem = ((DramaBoxTextView) detailLayout
							.getChildAt(0)).setSelectedState(true);
				}
			}
		}
	}
}
