/*
 * Inflates a control bar whose picture button starts enlarged to 1.5x and selected, and forwards a
 * click on it to the OnControlListener as a shot request, but only while the button is selected.
 * After attachment it posts a task that records the picture layout's x position and width. Touches
 * on the bar go to the gesture detector when one is set, and they are always consumed.
 */
package com.ralsadex.tcast.more;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralsadex.tvremote.R;

public class ShotControlLayout extends RelativeLayout implements View.OnClickListener {
    private Button picButton;
    private RelativeLayout picLayout;
    private OnControlListener controlListener;
    private float middleX;
    private int width;
    private GestureDetector gestureDetector;
    private Context context;

    public ShotControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.shot_control_layout, this);

        picLayout = (RelativeLayout) findViewById(R.id.pic_layout);
        picButton = (Button) findViewById(R.id.pic_button);
        picButton.setOnClickListener(this);
        initPicButton();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posting runs the read on a later turn of the main loop rather than during attachment, so
        // the position and size can be taken after layout has had a chance to run.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (picButton.isSelected()) {
                    middleX = picLayout.getX();
                    width = picLayout.getWidth();
                }
                Log.i("ShotControlLayout", "onAttachedToWindow middleX = " + middleX + ", width = " + width);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true even without a detector claims the whole gesture, so touches on the bar
        // don't fall through to views below.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_button:
                if (picButton.isSelected()) {
                    if (controlListener != null) {
                        controlListener.onShotRequested();
                    }
                }
                break;
        }
    }

    public interface OnControlListener {
        void onShotRequested();
    }

    /**
     * Sets the selected state that onClick checks, so shot requests are passed on from the start.
     */
    private void initPicButton() {
        picButton.setScaleX(1.5f);
        picButton.setScaleY(1.5f);
        picButton.setSelected(true);
    }

    /**
     * Dropping the detector leaves onTouchEvent consuming touches without reacting to them.
     */
    public void resetGesture() {
        gestureDetector = null;
    }

    public void setControlListener(OnControlListener controlListener) {
        this.controlListener = controlListener;
    }
}
