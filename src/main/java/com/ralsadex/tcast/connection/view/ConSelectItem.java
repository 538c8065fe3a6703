/*
 * A LinearLayout row holding a title and a selection marker, used for picking a connection mode.
 * When built from XML, the title comes from the first attribute of the edit styleable.
 * setSelectedItem shows or hides the marker and colours the title with R.color.con_red or
 * R.color.con_txt_black.
 */
package com.ralsadex.tcast.connection.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class ConSelectItem extends LinearLayout {

    private TextView titleText;
    private TextView selectedIcon;
    /**
     * Kept so setSelectedItem can resolve its colours.
     */
    private Context context;

    public ConSelectItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.con_select_item, this);
        // The title id comes from the common module's R, while the marker id comes from this app's
        // R.
        titleText = (TextView) findViewById(com.ralsadex.common.R.id.title);
        selectedIcon = (TextView) findViewById(R.id.selected_icon);
        this.context = context;
    }

    public ConSelectItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.con_select_item, this);
        titleText = (TextView) findViewById(com.ralsadex.common.R.id.title);
        TypedArray attrArray = context.obtainStyledAttributes(attributeSet, R.styleable.edit);
        // Null when the attribute is absent; TextView then shows an empty title.
        String titleStr = attrArray.getString(0);
        titleText.setText(titleStr);
        selectedIcon = (TextView) findViewById(R.id.selected_icon);
        this.context = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setSelectedItem(boolean isSelected) {
        Log.i("ConnDebug", "selected=" + isSelected);
        // GONE also removes the marker's space when the item is not selected.
        selectedIcon.setVisibility(isSelected ? VISIBLE : GONE);
        titleText.setTextColor(isSelected ? context.getResources().getColor(R.color.con_red) : context.getResources().getColor(R.color.con_txt_black));
    }
}
