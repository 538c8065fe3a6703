/*
 * Replacement for the maker's switch view (not to be had): shows on/off and keeps the state it is
 * given. A click does not toggle it: its owner does that in its click listener.
 */
package com.ralsadex.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class SwitchButton extends TextView {
    private boolean checked;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setText(checked ? "ON" : "OFF");
        setTextColor(Color.WHITE);
        setBackgroundColor(checked ? 0xFF2E7D32 : 0xFF757575);
    }
}
