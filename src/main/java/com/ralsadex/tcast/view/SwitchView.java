package com.ralsadex.tcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * An on/off switch. A click flips it before the click listener runs, so the listener reads the
 * new state.
 */
public class SwitchView extends TextView {
    private boolean opened;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applies the off text and colors at creation; the field default alone would leave the
        // view without either.
        setOpened(false);
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * The text and background are both derived from the flag here, so every state change should go
     * through this method.
     */
    public void setOpened(boolean opened) {
        this.opened = opened;
        setText(opened ? "ON" : "OFF");
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(opened ? 0xFF2E7D32 : 0xFF757575);
    }

    @Override
    public boolean performClick() {
        setOpened(!opened);
        return super.performClick();
    }
}
