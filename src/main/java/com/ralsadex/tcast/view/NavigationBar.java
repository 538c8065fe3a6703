/*
 * Inflates a title bar with two titles and a back area, and passes taps on the back area to one
 * listener held in a field. Both constructors repeat the same inflation and wiring, so a change to
 * the layout ids must be made in each. Titles can be set from a string or from a string resource
 * id.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class NavigationBar extends LinearLayout{

    private TextView secondTitleView;
    private TextView firstTitleView;

    private LinearLayout backButton;
    private OnClickListener backClickListener;
    public NavigationBar(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.navigation_bar, this);
		
		secondTitleView = (TextView)findViewById(R.id.second_title);
		firstTitleView = (TextView)findViewById(R.id.first_title);
        backButton = (LinearLayout) findViewById(R.id.back);

        // The listener field is read on each tap, so it can be set or replaced at any time; taps
        // before one is set, or after null is passed, do nothing. The callback receives the whole
        // bar as its view, not the back area.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(backClickListener!=null){
                    backClickListener.onClick(NavigationBar.this);
                }
            }
        });

	}
	
	public NavigationBar(Context context, AttributeSet attrs) {

		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.navigation_bar, this);
		
		secondTitleView = (TextView)findViewById(R.id.second_title);
		firstTitleView = (TextView)findViewById(R.id.first_title);
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(backClickListener!=null){
					backClickListener.onClick(NavigationBar.this);
				}
			}
		});

	}
	
	public void setSecondTitle(String title){
		secondTitleView.setText(title);
	}
	public void setFirstTitle(String title){
		firstTitleView.setText(title);
	}
	public void setSecondTitle(int title){
		secondTitleView.setText(title);
	}
	public void setFirstTitle(int title){
		firstTitleView.setText(title);
	}
	public void setOnBackBtnClickListener(OnClickListener listener){
		backClickListener = listener;
	}
}
