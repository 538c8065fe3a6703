/*
 * A button-like layout made of a text label and a progress bar. startLoading swaps the label for
 * the spinner and turns off clicks, and stopLoading restores clicks and a label given by the
 * caller. The initial label comes from index 0 of the button styleable.
 */
package com.ralsadex.tcast.settings.UserCenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

public class LoadingBtnLayout extends RelativeLayout {
    private Context context;

    private TextView button;
    private ProgressBar progressBar;

    public LoadingBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.loadingbtnlayout, this);
        button = findViewById(R.id.btn);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.button);
            String btn = a.getString(0);
            button.setText(btn);
            a.recycle();
        }
        progressBar = findViewById(R.id.progress);
    }

    public void startLoading(){
        progressBar.setVisibility(VISIBLE);
        // The label is cleared, not saved, so the caller must pass the text back to stopLoading.
        button.setText("");
        // This changes the clickable state of the layout itself, where the owning activities
        // attach their click listeners.
        setClickable(false);
    }

    public void stopLoading(String txt){
        progressBar.setVisibility(GONE);
        button.setText(txt);
        setClickable(true);
    }
}
