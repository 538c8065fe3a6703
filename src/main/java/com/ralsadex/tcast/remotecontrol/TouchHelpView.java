/*
 * Builds one help page as a vertical, centred stack of a picture and a white 18sp caption.
 */
package com.ralsadex.tcast.remotecontrol;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One page of the touch-pad help: a picture and its text.
 */
public class TouchHelpView extends LinearLayout {
    /**
     * Both resource ids are required; the image is added before the text, so it sits on top.
     */
    public TouchHelpView(Context context, int stringRes, int drawableRes) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(drawableRes);
        addView(image);
        TextView text = new TextView(context);
        text.setText(stringRes);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFFFFFFFF);
        text.setTextSize(18);
        addView(text);
    }
}
