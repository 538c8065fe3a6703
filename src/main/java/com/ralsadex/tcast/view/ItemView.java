/*
 * Vertical item view that inflates the onlinevideo_item layout into itself and fills its parent.
 * It keeps references to a poster image and two text views found by id, alongside the shared
 * ImageLoader instance.
 */
package com.ralsadex.tcast.view;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsadex.tvremote.R;


public class ItemView extends LinearLayout {
    private ImageView posterView;
    private TextView titleView;
    private TextView subTitleView;
    ImageLoader itemHelper = null;

    public ItemView(Context context) {
        super(context);
        init(context);
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    private void init(Context context) {
        // Every constructor goes through init, so the children and the loader exist however the
        // view is created.
        itemHelper = ImageLoader.getInstance();
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's views become children of this layout, which is why
        // findViewById on this finds them next.
        inflater.inflate(R.layout.onlinevideo_item, this, true);
        posterView = (ImageView) findViewById(R.id.poster);
        titleView = (TextView) findViewById(R.id.tv);
        subTitleView = (TextView) findViewById(R.id.s_tv);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any Exception from the standard draw is caught and a fixed message is printed, so
        // drawing errors stop here instead of reaching the caller.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            System.out.println("MyImageView  -> onDraw() Canvas: trying to use a recycled bitmap");
        }
    }
}
