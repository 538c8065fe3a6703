/*
 * Draws a ring at a computed center and, while animating is set, a decoration chosen by stateFlag
 * over it, then advances a sweep angle. onDraw recomputes the center from the current size and
 * style, drawRing paints with that center and sweepAngle, and advanceSweep then grows the angle
 * or, past a full turn, calls the finish listener. The setters only store values, so changes show
 * on the next draw.
 */
package com.ralsadex.tcast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.ralsadex.tvremote.R;

import unnamed.RadarWave;

/**
 * Draws a base ring, then, while animating, a decoration chosen by stateFlag (0, 1 or 2), plus a
 * progress arc that grows by one step on each draw pass.
 */
public class CircleView extends View {
	public interface OnProgressFinishListener {
		public void onFinish();
	}

	public interface AfterDrawListener {

	}

	private Bitmap bitmap = null;
	private Bitmap overlayBitmap = null;
	private Paint namePaint = null;
	private TextPaint textPaint = null;

	private int viewWidth;
	private int viewHeight;
	private int centerX;
	private int centerY;
	private Paint ringPaint = null;
	private RectF arcRect = null;
	private boolean animating = false;
	private OnProgressFinishListener progressFinishListener;
	private int stateFlag = 0;

	/**
	 * Degrees of the stateFlag 1 arc, measured from the top; each draw pass adds 3.0f * 49 / 140 =
	 * 147 / 140 = 1.05.
	 */
	private float sweepAngle = 0;

	private AfterDrawListener afterDrawListener;
	private int style = 0;

	private int radarRadius = 0;
	private float radiusIncrease = 0f;
	private int sweepStep = 1;

	public CircleView(Context context) {
		super(context);
		initView();
	}

	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CircleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		radarRadius = (int) getResources().getDimension(R.dimen.radarview_radius);
		radiusIncrease = getResources().getDimension(R.dimen.radar_view_radius_increasement);
		if (radiusIncrease > 2) {
			radiusIncrease = 2;
		}
		if (radiusIncrease <= 1.5) {
			sweepStep = 2;
		}
		initTextPaints();
		initRingPaint();
		int width = (int) getResources().getDimension(R.dimen.phone_image_width);
		int height = (int) getResources().getDimension(R.dimen.phone_image_height);
	}

	private void initRingPaint() {
		ringPaint = new Paint();
		ringPaint.setAntiAlias(true);
		ringPaint.setStrokeWidth(20);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setARGB(0xff, 176, 23, 31);
	}

	private void initTextPaints() {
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
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		// Style 1 puts the center at a third of the height, e.g. centerY 200 in a 600-pixel-tall
		// view; other styles use the middle.
		if (style == 1) {
			centerX = viewWidth / 2;
			centerY = viewHeight / 3;
		} else {
			centerX = viewWidth / 2;
			centerY = viewHeight / 2;
		}
		drawRing(canvas);
		advanceSweep();
	}

	/**
	 * A new RadarWave is made on every draw, and its paint draws the base ring at stroke width 30
	 * before any decoration.
	 */
	private void drawRing(Canvas canvas) {
		RadarWave wave = new RadarWave(getResources());
		Paint paint = wave.getPaint();
		paint.setStrokeWidth(30);
		canvas.drawCircle(centerX, centerY, wave.getRadius(), paint);
		int left = centerX;
		int top = centerY;
		if (animating) {
			switch (stateFlag) {
			case 0:
				paint.setARGB(0xff, 176, 23, 31);
				paint.setStrokeWidth(20);
				canvas.drawCircle(centerX, centerY, wave.getRadius() + 5, paint);
				break;
			case 1:
				// The arc bounds are a square around the center, 5 pixels beyond radarRadius on
				// each side: radarRadius 100 at center (200, 200) gives 95 to 305 on both axes.
				int arcLeft = centerX - radarRadius - 5;
				int arcTop = centerY - radarRadius - 5;
				int arcRight = arcLeft + radarRadius * 2 + 10;
				int arcBottom = arcTop + radarRadius * 2 + 10;
				arcRect = new RectF(arcLeft, arcTop, arcRight, arcBottom);
				if (style == 1) {
					ringPaint.setColor(Color.GRAY);
					// Angle 270 is the top of the circle, since canvas angles run clockwise from
					// the right; style 1 always draws the full gray circle whatever sweepAngle
					// holds.
					canvas.drawArc(arcRect, 270, 360, false, ringPaint);
				} else {
					canvas.drawArc(arcRect, 270, sweepAngle, false, ringPaint);
				}
				break;
			case 2:
				paint.setARGB(0xff, 34, 139, 34);
				paint.setStrokeWidth(20);
				canvas.drawCircle(centerX, centerY, wave.getRadius() + 5, paint);
			default:
			}
		}
	}

	// Grows the progress arc each frame; once past a full turn, notifies the listener.
	private void advanceSweep() {
		if (animating) {
			// The check runs before the increment, so the finish fires on the draw after the angle
			// passes 360, about 343 steps from zero (343 × 1.05 = 360.15). With style 1 animating
			// stays true, so onFinish is called again on every later draw pass.
			if (sweepAngle > 360 + 0) {
				if (style != 1) {
					animating = false;
				}
				if (progressFinishListener != null) {
					progressFinishListener.onFinish();
				}
			} else {
				sweepAngle = sweepAngle + (3.0f * 49 / 140);
			}
		}
	}

	public void setAfterDrawListener(AfterDrawListener afterDrawListener) {
		this.afterDrawListener = afterDrawListener;
	}

	public float getSweepAngle() {
		return sweepAngle;
	}

	public void setSweepAngle(float sweepAngle) {
		this.sweepAngle = sweepAngle;
	}

	public void setOnProgressFinishListener(OnProgressFinishListener progressFinishListener) {
		this.progressFinishListener = progressFinishListener;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getStateFlag() {
		return this.stateFlag;
	}

	public void setStateFlag(int stateFlag) {
		this.stateFlag = stateFlag;
	}
}
