/*
 * Shows one share target as its icon (96×96 px) over its label, and keeps the target so a click
 * handler can read which one was chosen.
 */
package com.ralsadex.tcast.snapshot;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ShareTarget;

/**
 * One share target in the share row: its icon above its label.
 */
public class ShareAppItem extends LinearLayout {
    private final ShareTarget appInfo;

    public ShareAppItem(Context context, ShareTarget appInfo) {
        super(context);
        this.appInfo = appInfo;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(appInfo.getIcon());
        // Size in pixels, not dp, so it looks different on screens of different density.
        addView(icon, new LayoutParams(96, 96));
        TextView label = new TextView(context);
        label.setText(appInfo.getLabel());
        addView(label);
    }

    public void setShareItemOnclickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Handed back to click handlers to find out which target was tapped.
     */
    public ShareTarget getAppInfo() {
        return appInfo;
    }
}
