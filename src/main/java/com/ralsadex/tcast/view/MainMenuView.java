/*
 * Menu row that inflates main_menu_item into itself and fills its icon and title from the edit
 * styleable attributes given in XML.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class MainMenuView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    public MainMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_menu_item, this);

        iconView=findViewById(com.ralsadex.common.R.id.icon);
        titleView=findViewById(com.ralsadex.common.R.id.title);

        // Index 2 is read as the icon drawable and index 0 as the title; an unset attribute yields
        // a null drawable or null text.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.edit);
        iconView.setImageDrawable(typedArray.getDrawable(2));
        titleView.setText(typedArray.getString(0));

    }
}
