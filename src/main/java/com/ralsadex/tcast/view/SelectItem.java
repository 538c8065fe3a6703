/*
 * Inflates a selectable row with a title and a check icon, and switches both between a selected
 * and an unselected look. The attribute constructor takes the title from index 0 of the edit
 * styleable. The context-only constructor leaves the title empty until setTitle is called. The
 * stored context supplies the colors used by setSelectedItem.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class SelectItem extends LinearLayout {

    private TextView titleView;
    private ImageView selectedIconView;
    private LinearLayout itemLayout;
    private Context context;
    public SelectItem(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.select_item, this);
		titleView = (TextView)findViewById(com.ralsadex.common.R.id.title);
        selectedIconView = (ImageView)findViewById(R.id.selected_icon);
        itemLayout = (LinearLayout)findViewById(R.id.select_item_layout);
        this.context = context;

	}
    
    /**
     * Disables both the row layout and the title, so the title can show the disabled state along
     * with the row.
     */
    public void setItemEnabled(boolean enabled) {
    	itemLayout.setEnabled(enabled);
        titleView.setEnabled(enabled);
    }
    

	public SelectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.select_item, this);
		titleView = (TextView)findViewById(com.ralsadex.common.R.id.title);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.edit);
        titleView.setText(arr.getString(0));
        selectedIconView = (ImageView)findViewById(R.id.selected_icon);
        itemLayout = (LinearLayout)findViewById(R.id.select_item_layout);   
        this.context = context;
        
	}
	
	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	}
	
	public void setTitle(String title){
		titleView.setText(title);
	}
	
	public void setSelectedItem(boolean flag) {
		// GONE rather than INVISIBLE, so the icon takes no space when the row is not selected.
		selectedIconView.setVisibility(flag ? View.VISIBLE : View.GONE);
		titleView.setTextColor(flag ? context.getResources().getColor(R.color.title_text_selected) : context.getResources().getColor(R.color.main_title_text));
	}
	
}
