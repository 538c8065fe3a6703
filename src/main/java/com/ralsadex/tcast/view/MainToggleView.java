/*
 * Settings row with an icon, a title, a subtitle, a help icon and a switch, all filled from the
 * edit styleable attributes in XML. Clicks on the switch, the help icon and the toggle layout each
 * go to a separate listener field that callers set later. Each handler checks its listener for
 * null at click time, so listeners can be set or replaced at any point after construction.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.common.view.SwitchButton;
import com.ralsadex.tvremote.R;

public class MainToggleView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private SwitchButton toggleButton;
    private View.OnClickListener subClickListener;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnClickListener layoutClickListener;
    private View toggleLayout;
    public MainToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.main_toggle_item, this);

        iconView=findViewById(com.ralsadex.common.R.id.icon);
        titleView=findViewById(com.ralsadex.common.R.id.title);
        TextView subTitle=findViewById(R.id.subTitle);
        ImageView help=findViewById(R.id.help);
        toggleLayout=findViewById(R.id.toggle_layout);

        // Indices 0 to 3 are the title, subtitle, icon and help image; the values are copied out
        // before recycle, since the TypedArray must not be read afterwards.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.edit);
        Drawable iconDrawable=typedArray.getDrawable(2);
        Drawable helpDrawable=typedArray.getDrawable(3);
        String title=typedArray.getString(0);
        String subTitleText=typedArray.getString(1);
        typedArray.recycle();

        iconView.setImageDrawable(iconDrawable);
        help.setImageDrawable(helpDrawable);
        titleView.setText(title);
        subTitle.setText(subTitleText);

        toggleButton=findViewById(R.id.toggle);
        toggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click on the switch flips its state here and then reports the new value;
                // checkedListener is called only from this handler, never from setChecked.
                boolean isChecked=!toggleButton.isChecked();
                toggleButton.setChecked(isChecked);
                if(checkedListener!=null){
                    // The button argument is always null, so a listener must rely only on the
                    // boolean.
                    checkedListener.onCheckedChanged(null,isChecked);
                }
            }
        });

        help.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(subClickListener!=null){
                    subClickListener.onClick(view);
                }
            }
        });

        toggleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("tcast","layout-onclick");
                if(layoutClickListener!=null){
                    layoutClickListener.onClick(view);
                }
            }

        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Changes the switch state without notifying checkedListener.
     */
    public void setChecked(boolean b){
        toggleButton.setChecked(b);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l){
        checkedListener=l;
    }

    public void setTitle(String title){
        titleView.setText(title);
    }

    public void setOnSubClickListener(View.OnClickListener l){
        subClickListener=l;
    }

    public void setOnLayoutClickListener(View.OnClickListener l){
        layoutClickListener=l;
    }

    /**
     * The background goes on toggleLayout, the same view whose clicks reach layoutClickListener.
     */
    public void setToggleBackground(int resid){
        toggleLayout.setBackgroundResource(resid);
    }
}
