/*
 * Draws a translucent overlay over the whole view, with holes cut into it and pictures placed
 * beside each hole. Callers register fixed rectangles with addRect and views to highlight with
 * addTargetView, each with a gravity, a picture and a shape. onMeasure re-creates an off-screen
 * mask filled with the mask color, which onDraw relies on, so measurement must happen before
 * drawing. onDraw merges both sources, clears each area from the mask with a transparent DST_IN
 * paint, draws each picture next to its area, and then paints the mask onto the view's canvas.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;

public class GuideView extends View {
    /**
     * Four parallel lists for highlighted views: entry i of each comes from the same addTargetView
     * call, so they only ever grow together.
     */
    private List<View> targetViews;
    private List<Integer> targetGravities;
    private List<Integer> targetShapes;
    private List<Bitmap> targetBitmaps;

    /**
     * Same parallel layout for fixed rectangles from addRect, given in this view's pixel
     * coordinates since they are drawn straight into the mask.
     */
    private List<Rect> rects;
    private List<Integer> rectGravities;
    private List<Integer> rectShapes;
    private List<Bitmap> rectBitmaps;

    private int maskColor;
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private Paint paint;
    /**
     * Working lists rebuilt on each onDraw, with fixed rectangles first and then target views,
     * keeping index i aligned across area, gravity, picture and shape.
     */
    private List<Rect> drawRects;
    private List<Integer> gravities;
    private List<Bitmap> bitmaps;
    private List<Integer> shapes;

    public GuideView(Context context,int color) {
        super(context);
        maskColor = color;

        targetViews = new ArrayList<>();
        targetGravities=new ArrayList<>();
        targetShapes=new ArrayList<>();
        targetBitmaps=new ArrayList<>();

        rects=new ArrayList<>();
        rectGravities=new ArrayList<>();
        rectShapes=new ArrayList<>();
        rectBitmaps=new ArrayList<>();

        drawRects=new ArrayList<>();
        gravities=new ArrayList<>();
        bitmaps=new ArrayList<>();
        shapes=new ArrayList<>();

        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-creating the mask on every measure pass discards holes cut by earlier draws and picks
        // up a new size or mask color.
        initMask();
    }

    private void initMask() {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(Color.TRANSPARENT);
        // DST_IN keeps the destination only where the source has alpha, so a fully transparent
        // source clears every mask pixel inside the drawn shape, which makes a hole.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Bitmap.createBitmap rejects a zero width or height, so the view needs a positive
        // measured size here.
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        maskCanvas = new Canvas(maskBitmap);
        maskCanvas.drawColor(maskColor);
    }

    public void addTargetView(View targetView,int gravity,Bitmap bitmap,int shape){
        targetViews.add(targetView);
        targetGravities.add(gravity);
        targetShapes.add(shape);
        targetBitmaps.add(bitmap);
    }

    public void addRect(Rect rect,int gravity,Bitmap bitmap,int shape){
        rects.add(rect);
        rectGravities.add(gravity);
        rectShapes.add(shape);
        rectBitmaps.add(bitmap);
    }

    public void setMaskColor(int maskColor) {
        // Takes a color resource id rather than a color value and resolves it; the mask is filled
        // only in initMask, so the new color appears after the next measure.
        this.maskColor =ContextCompat.getColor(getContext(),maskColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawRects.clear();
        shapes.clear();
        bitmaps.clear();
        gravities.clear();

        drawRects.addAll(rects);
        gravities.addAll(rectGravities);
        bitmaps.addAll(rectBitmaps);
        shapes.addAll(rectShapes);

        for (int i = 0; i < targetViews.size(); i++) {
            Rect targetRect=ViewUtils.getViewRect(getRootView(),targetViews.get(i));
            Log.d("GuideView","targetViews  left: "+targetRect.left);
            Log.d("GuideView","targetViews  top: "+targetRect.top);
            Log.d("GuideView","targetViews  right: "+targetRect.right);
            Log.d("GuideView","targetViews  bottom: "+targetRect.bottom);
            drawRects.add(targetRect);
            gravities.add(targetGravities.get(i));
            shapes.add(targetShapes.get(i));
            bitmaps.add(targetBitmaps.get(i));
        }

        // Holes are cut and pictures drawn into the mask first, then the mask is painted onto the
        // screen; holes persist in the mask until it is re-created.
        for (int i = 0; i < drawRects.size(); i++) {
            int w=drawRects.get(i).width();
            int h=drawRects.get(i).height();
            int l=drawRects.get(i).left;
            int t=drawRects.get(i).top;
            int r=drawRects.get(i).right;
            int b=drawRects.get(i).bottom;
            // Shape 0 gives a rounded rectangle with 20 px corners, and any other value gives a
            // circle centred on the area.
            switch (shapes.get(i)){
                case 0:
                    RectF rectF=new RectF(l,t,r,b);
                    maskCanvas.drawRoundRect(rectF,20,20,paint);
                    break;
                default:
                    int radius;
                    // The radius is half the longer side, raised to 100 when that is below 50: a
                    // 60x40 area gives 30 and so 100, while a 200x80 area gives 100.
                    if(w>h){
                        radius=w/2;
                    }else{
                        radius=h/2;
                    }
                    if(radius<50){
                        radius=100;
                    }
                    maskCanvas.drawCircle(l+w/2,t+h/2,radius,paint);
                    break;
            }
            Bitmap bitmap=bitmaps.get(i);
            int left=0;
            int top=0;
            // Places a picture corner against an area edge or centre line, so a picture is
            // required for gravities 1 to 9. For case 1 with l=100, t=200, h=50 and an 80x60
            // picture: left=20, top=200+25-60=165. Other values draw at the mask origin.
            switch (gravities.get(i)){
                case 1:
                    //l t left
                    left=l-bitmap.getWidth();
                    top=t+h/2-bitmap.getHeight();
                     break;
                case 2:
                    //l c left
                    left=l-bitmap.getWidth();
                    top=t+h/2;
                    break;
                case 3:
                    //c t top
                    left=l+w/2-bitmap.getWidth();
                    top=t-bitmap.getHeight();
                    break;
                case 4:
                    //c t top
                    left=l+w/2;
                    top=t-bitmap.getHeight();
                  break;
                case 5:
                    //r t right
                    left=r;
                    top=t+h/2-bitmap.getHeight();
                    break;
                case 6:
                    //r c right
                    left=r;
                    top=t+h/2;
                    break;
                case 7:
                    //center left
                    left=l+w/2-bitmap.getWidth();
                    top=b;
                    break;
                case 8:
                    //center right
                    left=l+w/2;
                    top=b;
                    break;
                case 9:
                    //right right
                    left=r-bitmap.getWidth();
                    top=b;
                    break;
                default:
                    break;
            }
            // Pictures go into the mask after the hole is cut, so a picture that overlaps the hole
            // stays visible.
            maskCanvas.drawBitmap(bitmaps.get(i),left,top,null);
        }
        // The whole mask is drawn at the view's origin and covers everything beneath it except the
        // holes.
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }
}
