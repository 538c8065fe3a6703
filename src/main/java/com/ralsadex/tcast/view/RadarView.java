/*
 * Draws an animated radar: a fixed circle and a phone image around a center point, an optional
 * device name under the image, rings that spread outward, and an optional progress arc. Each
 * onDraw call draws the current state and then advances it one step, so the animation speed
 * follows how often the view is redrawn. Drawing and stepping share the ring list, the sweep angle
 * and the sweeping flag. Style 1 moves the center up, uses the highlighted image and draws a full
 * grey ring. Listeners are called after each frame and when the sweep passes 360 degrees.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.tvremote.R;

import java.util.LinkedList;

import unnamed.RadarWave;

public class RadarView extends View {
    private Bitmap phoneBitmap = null;
    private Bitmap activePhoneBitmap = null;
    private String phoneName = null;
    private Paint namePaint = null;
    private TextPaint textPaint = null;
    private Paint progressPaint = null;
    private RectF progressRect = null;
    private int viewWidth;
    private int viewHeight;

    private boolean sweeping = false;
    private int centerX;
    private int centerY;
    private AfterDrawListener afterDrawListener;

    private float sweepAngle = 0f;
    private ProgressFinishListener progressFinishListener;

    // style 1 draws the radar higher up with a full grey progress ring
    private int style = 0;

    private int radius = 0;

    /**
     * Kept oldest first. The last entry is the newest ring: its radius decides when another ring
     * is added, and it is the value the after-draw listener receives.
     */
    private LinkedList<RadarWave> rings = null;


    // 半径增长的速率
    private float radiusIncrement = 0.0f;
    /**
     * Passed to each ring's fade call on every frame. Init raises it to 2 when the radius step is
     * 1.5 or less.
     */
    private int ringStep = 1;

    public RadarView(Context context) {
        super(context);

        init();
    }


    public RadarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(){
        radius = (int) getResources().getDimension(R.dimen.radarview_radius);

        radiusIncrement = getResources().getDimension(R.dimen.radar_view_radius_increasement);
        // Example: a dimension of 3.0 is capped to 2.0 and keeps ringStep 1, while 1.0 stays 1.0
        // and sets ringStep 2.
        if (radiusIncrement > 2.0f) {
            radiusIncrement = 2.0f;
        }

        if (radiusIncrement <= 1.5f) {
            ringStep = 2;
        }

        initTextPaints();
        initProgressPaint();

        rings = new LinkedList<RadarWave>();
        RadarWave wave = new RadarWave(getResources());
        rings.add(wave);

        Bitmap oldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phone);
        Bitmap activeOldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.phone_1);

        int oldWidth = oldBitmap.getWidth();
        int oldHeight = oldBitmap.getHeight();

        int newWidth = (int)getResources().getDimension(R.dimen.phone_image_width);
        int newHeight = (int)getResources().getDimension(R.dimen.phone_image_height);

        Matrix matrix = new Matrix();
        matrix.postScale((float)newWidth / oldWidth, (float)newHeight/oldHeight);

        phoneBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldWidth, oldHeight, matrix, true);
        // Both images are cut using the plain image's width and height, so the highlighted image
        // must be at least that large. Both are scaled by the same factors.
        activePhoneBitmap = Bitmap.createBitmap(activeOldBitmap, 0, 0, oldWidth, oldHeight, matrix, true);

    }

    private void initProgressPaint(){
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(getResources().getDimension(R.dimen.radar_view_progress_paint_stroke_width));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setARGB(255, 255, 255, 0);
    }

    private void initTextPaints(){
        textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.phone_name_text_size));

        namePaint = new Paint();
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(getResources().getDimension(R.dimen.phone_name_text_size));
        namePaint.setAntiAlias(true);
        namePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size and center are recomputed on every frame, so a resize or a style change shows on
        // the next draw. Style 1 puts the center a third of the way down instead of halfway.
        viewWidth = getWidth();
        viewHeight = getHeight();
        if(style == 1){
            centerX = viewWidth/2;
            centerY = viewHeight/3;
        }else{
            centerX = viewWidth/2;
            centerY = viewHeight/2;
        }

        drawRadar(canvas);
        updateAnimation();

        // Reports the newest ring's radius as it is after this frame's step, not as it was just
        // drawn.
        if(afterDrawListener!=null && rings.size() >0){
            afterDrawListener.onAfterDraw(rings.get(rings.size()-1).getRadius());
        }
    }

    private void drawRadar(Canvas canvas) {

        RadarWave wave = new RadarWave(getResources());
        Paint paint = wave.getPaint();
        paint.setStrokeWidth(2);
        canvas.drawCircle(centerX, centerY, wave.getRadius(), paint);

        int startX = centerX - phoneBitmap.getWidth()/2;
        int startY = centerY - phoneBitmap.getHeight()/2;
        // The image is lifted above the true center by a third of its own width. For a 90 by 150
        // image centered at (540, 400), it starts at (495, 295).
        startY = startY - phoneBitmap.getWidth()/3;

        if (style == 1) {
            canvas.drawBitmap(activePhoneBitmap, startX, startY, paint);
        } else {
            canvas.drawBitmap(phoneBitmap, startX, startY, paint);
        }

        if(phoneName!=null){
            // The text is centered using textPaint's measurement but drawn with namePaint. Both
            // paints have the same text size, so the measured width matches what is drawn.
            int x = centerX - (int)textPaint.measureText(phoneName)/2;
            int y = (int)(phoneBitmap.getHeight() + startY + getResources().getDimension(R.dimen.phone_name_y_offset));
            canvas.drawText(phoneName, x, y, namePaint);
        }

        if(sweeping){
            int rectLeft = centerX - radius;
            int rectTop = centerY - radius;
            int rectRight = rectLeft + radius * 2;
            int rectBottom = rectTop + radius * 2;
            // A square with sides of 2 × radius around the center, so the arc follows a circle of
            // the configured radius.
            progressRect = new RectF(rectLeft, rectTop, rectRight, rectBottom);

            if (style == 1) {
                progressPaint.setColor(Color.GRAY);
                // This sets the shared paint to grey, and nothing sets it back, so later arcs
                // drawn in the other style are grey too.
                canvas.drawArc(progressRect, 270f, 360f, false, progressPaint);
            } else {
                canvas.drawArc(progressRect, 270f, sweepAngle, false, progressPaint);
            }
        }

        for(RadarWave ring : rings){
            canvas.drawCircle(centerX, centerY, ring.getRadius(), ring.getPaint());
        }

    }

    private void updateAnimation(){
        for(RadarWave wave : rings){
            wave.expand(radiusIncrement);
            wave.fade(ringStep);
        }
        // A new ring starts once the newest ring passes 30% of the view width. On a view 1080 px
        // wide, that is past 324 px.
        if(rings.size() >0 && rings.get(rings.size()-1).getRadius() > viewWidth * 0.3){
            RadarWave wave = new RadarWave(getResources());
            rings.add(wave);
        }

        if(sweeping){
            // Starting from 0 and adding 0.35 degrees per frame, the angle first exceeds 360 after
            // 1029 steps, and the finish listener is called on the following frame. In style 1
            // sweeping stays on, so the listener is called again on every frame after that.
            if(sweepAngle > 360f){
                if (style != 1) {
                    sweeping = false;
                }

                if(progressFinishListener!=null){
                    progressFinishListener.onFinish();
                }
            }else{
                sweepAngle += 0.35f;
            }
        }

    }

    public void setAfterDrawListener(AfterDrawListener afterDrawListener){
        this.afterDrawListener = afterDrawListener;
    }

    public interface AfterDrawListener{
        void onAfterDraw(float circleRadius);
    }
    public void setPhoneName(String name){
        phoneName = name;
    }

    public float getSweepAngle() {
        return sweepAngle;
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
    }


    public void setOnProgressFinishListener(ProgressFinishListener listener){
        this.progressFinishListener = listener;
    }

    public interface ProgressFinishListener{
        void onFinish();
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
