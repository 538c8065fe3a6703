/*
 * Compound view of an icon and a caption, inflated from layout_media_cast, that acts as a
 * two-state cast toggle. setCast selects or deselects both children together and switches the
 * caption between quit_to_tv and play_tips. isCast reports the stored flag.
 */
package com.ralsadex.tcast.localmedia;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

/**
 * 投屏显示按钮
 */
public class CastButton extends LinearLayout {

    private ImageView icon;
    private TextView titleView;
    private boolean cast;

    public CastButton(Context context) {
        this(context, null);
    }

    public CastButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CastButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_media_cast, this);
        icon = (ImageView) findViewById(R.id.img_cast);
        titleView = (TextView) findViewById(R.id.cast_title);
        // Starts false without touching the children, so the caption keeps the layout's text until
        // setCast is first called.
        cast = false;
    }

    public void setCast(boolean cast) {
        this.cast = cast;
        icon.setSelected(cast);
        titleView.setSelected(cast);
        if (cast) {
            titleView.setText(R.string.quit_to_tv);
        } else {
            titleView.setText(R.string.play_tips);
        }
    }

    public boolean isCast() {
        return cast;
    }
}
