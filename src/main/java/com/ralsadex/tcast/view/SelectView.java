/*
 * Inflates a mode option with a marker image and a title taken from index 0 of the edit styleable.
 * When selected, it shows the marker and switches the title to the red_txt color. It has only the
 * attribute constructor, so it cannot be created without an attribute set.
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

public class SelectView extends LinearLayout {

    private TextView titleView;
    private ImageView imageView;
    public SelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.mode_select_item, this);
		titleView = (TextView)findViewById(com.ralsadex.common.R.id.title);
		imageView = (ImageView)findViewById(R.id.select_image);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.edit);
        titleView.setText(arr.getString(0));
	}
	
	@Override
	protected void onAttachedToWindow() {
	    super.onAttachedToWindow();
	}
	
	public void setSelectedItem(boolean flag) {
		imageView.setVisibility(flag ? View.VISIBLE : View.GONE);
		// Both colors are looked up through the application context's resources each time the
		// state changes.
		titleView.setTextColor(flag ? this.getContext().getApplicationContext().getResources().getColor(R.color.red_txt) : this.getContext().getApplicationContext().getResources().getColor(R.color.title_text));
	}
}
