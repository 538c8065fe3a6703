/*
 * Vertical index strip that draws the letters A to Z and # in equal slices of its height and turns
 * touches into letter picks. dispatchTouchEvent maps the touch y to a slice index and stores it in
 * selectIndex, so onDraw paints that letter red and bold. It then tells the listener and shows the
 * letter in the optional dialog TextView. Lifting the finger clears the background and hides the
 * dialog.
 */
package com.ralsadex.tcast.mediashare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralsadex.tvremote.R;

/**
 * 右侧字母条
 */
public class SideBar extends View {
    // 触摸事件
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 26个字母及#
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Index into letters of the highlighted entry; -1 until the first touch lands on a letter, and
     * it is not reset when the finger lifts.
     */
    private int selectIndex = -1;
    private Paint paint = new Paint();
    private TextView textDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Optional TextView that shows the current letter while the strip is touched; with null, only
     * the listener is told.
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度

        // Integer division drops the remainder: 540 px / 27 letters gives 20 px per slot, and 550
        // px also gives 20, leaving 10 px unused at the bottom.
        int singleHeight = height / letters.length;// 获取每一个字母的高度

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#c3c4d0"));
            Typeface font = Typeface.SANS_SERIF;
            paint.setTypeface(font);
            paint.setAntiAlias(true);
            paint.setTextSize(32);

            if(i == selectIndex){
                paint.setColor(Color.parseColor("#e01f1f"));
                paint.setFakeBoldText(true);
            }

            // x坐标等于中间-字符串宽度的一半.
            float paintX = width / 2 - paint.measureText(letters[i]) / 2;
            // Text is drawn on its baseline, so the bottom of slot i is used: with 20 px slots,
            // "A" sits on y=20 and "#" on y=540.
            float paintY = singleHeight * i + singleHeight;

            canvas.drawText(letters[i], paintX, paintY, paint);

            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int previousIndex = selectIndex;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Proportional mapping, e.g. y=300 on a 540 px strip gives 300/540*27 = 15.0, index 15
        // ("P"). Drags far past the edges give values outside 0..26, which are filtered below.
        final int touchedIndex = (int) (y / getHeight() * letters.length);// 点击y坐标所占总高度的比例*字母数组的长度即为点击的字母索引.
        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                invalidate();
                if (null != textDialog) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundResource(R.drawable.sidebar_background);
                // Moves within the same slot do nothing, so the listener fires once per letter
                // change rather than on every move event.
                if (previousIndex != touchedIndex) {
                    if (touchedIndex >= 0 && touchedIndex < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[touchedIndex]);
                        }
                        if (null != textDialog) {
                            textDialog.setText(letters[touchedIndex]);
                            textDialog.setVisibility(View.VISIBLE);
                        }
                        selectIndex = touchedIndex;
                        invalidate();
                    }
                }
                break;
        }
        // Always consuming the event keeps the later MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
