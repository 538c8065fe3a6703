package com.ralsadex.tcast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

/**
 * Title bar with a back button and a title text; the back button hands its clicks to the listener
 * with the bar itself as the clicked view.
 */
public class TitleItem extends LinearLayout {

    private TextView titleView;
    private OnClickListener backClickListener;

    public TitleItem(Context context) {
        // Delegates so that bars created in code and bars inflated from layout get the same setup.
        this(context, null);
    }

    public TitleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates title_item into this bar itself, so title_text and title_back must exist in
        // that layout.
        LayoutInflater.from(context).inflate(R.layout.title_item, this);
        titleView = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back clicks that arrive before a listener is set are dropped.
                if (backClickListener != null) {
                    backClickListener.onClick(TitleItem.this);
                }
            }
        });
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnBackBtnClickListener(OnClickListener listener) {
        backClickListener = listener;
    }
}
