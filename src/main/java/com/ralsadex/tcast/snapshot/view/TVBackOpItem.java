/*
 * A compound control that inflates an icon and a label into itself and takes their label, icon and
 * text color from XML attributes. Its setters apply the selected or enabled state to the container
 * and to both children, so the children's state-based drawables and colors follow it.
 */
package com.ralsadex.tcast.snapshot.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class TVBackOpItem extends RelativeLayout {

    private ImageView icon;

    private TextView label;

    public TVBackOpItem(Context context) {
        this(context, null);
    }

    public TVBackOpItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; the child views exist once inflate has run, before the
     * attributes are read.
     */
    public TVBackOpItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_tvback_op, this);
        icon = (ImageView) findViewById(R.id.op_icon);
        label = (TextView) findViewById(R.id.op_text);
        // attrs is null when the view is built with the one-argument constructor, so each value
        // below falls back and its null check keeps the layout's defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TVBackOpItem);
        try {

            // Indexes 0, 1 and 2 are the label, icon and text color entries of the TVBackOpItem
            // styleable.
            Drawable drawableIcon = typedArray.getDrawable(1);
            if (drawableIcon != null) {
                // The drawable is set as the icon's background, not its image source.
                icon.setBackground(drawableIcon);
            }

            String textLabel = typedArray.getString(0);
            if (!TextUtils.isEmpty(textLabel)) {
                label.setText(textLabel);
            }

            ColorStateList labelTextColor = typedArray.getColorStateList(2);
            if (labelTextColor != null) {
                label.setTextColor(labelTextColor);
            }
        } finally {
            // Recycled in finally so the TypedArray is given back even if applying a value throws.
            typedArray.recycle();
        }
    }

    public void setOpSelected(boolean selected) {
        setSelected(selected);
        icon.setSelected(selected);
        label.setSelected(selected);
    }

    /**
     * Enabling the container does not reach its children, so icon and label are set as well for
     * their state lists to show the disabled look.
     */
    public void setOpEnabled(boolean enabled) {
        setEnabled(enabled);
        icon.setEnabled(enabled);
        label.setEnabled(enabled);
    }
}
