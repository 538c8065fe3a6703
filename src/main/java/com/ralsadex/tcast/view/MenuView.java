/*
 * Menu row that inflates menu_item into itself and shows as its title the string at index 0 of the
 * edit styleable.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class MenuView extends LinearLayout {
    private TextView titleView;
    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.menu_item, this);

       titleView=findViewById(com.ralsadex.common.R.id.title);

        // Without a title attribute, the title text is set to null.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.edit);

        titleView.setText(typedArray.getString(0));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
