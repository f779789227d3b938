/*
 * Draws a hue ring with a sweep gradient and a filled centre disc. On touch it maps the touch
 * angle to the gradient's colour by interpolating linearly between the stops. The measured size
 * follows ratio, while the drawing scales to whatever size the view is given.
 */
package com.soltera.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: touching the ring picks its hue, shows it in the centre disc and reports it to
 * the listener. The wheel's size is ratio times a base unit of 32dp.
 */
public class ColorPickerView extends View {

	/**
	 * Seven stops with red as both the first and the last, so the ring has no seam at angle 0.
	 */
	private static final int[] COLORS = new int[] {
		0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
	};

	private Paint ringPaint;
	private Paint centerPaint;
	private int ratio = 3;
	private float unit;
	private ColorPickerListener.OnColorChangedListener listener;

	public ColorPickerView(Context context) {
		this(context, null);
	}

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		unit = 32 * context.getResources().getDisplayMetrics().density;
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Centred at 0,0 because onDraw first moves the canvas origin to the view's centre.
		ringPaint.setShader(new SweepGradient(0, 0, COLORS, null));
		ringPaint.setStyle(Paint.Style.STROKE);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(Color.WHITE);
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
		requestLayout();
		invalidate();
	}

	public void setColorChListener(ColorPickerListener.OnColorChangedListener l) {
		this.listener = l;
	}

	public void setCenterPaintColor(int color) {
		centerPaint.setColor(color);
		invalidate();
	}

	private float radius() {
		return ratio * unit;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The diameter is 2 * ratio * unit; resolveSize lets an exact or smaller limit from the
		// parent win.
		int size = (int) (2 * radius());
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = Math.min(getWidth(), getHeight()) / 2f;
		// The ring's stroke is a third of the radius. For example, r = 96 gives a band 32 wide
		// centred at radius 80, and a disc of radius 56 inside it.
		float ring = r / 3;
		canvas.translate(getWidth() / 2f, getHeight() / 2f);
		ringPaint.setStrokeWidth(ring);
		canvas.drawCircle(0, 0, r - ring / 2, ringPaint);
		canvas.drawCircle(0, 0, r - ring - ring / 4, centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - getWidth() / 2f;
		float y = event.getY() - getHeight() / 2f;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The exact centre has no angle, so the event is consumed without picking a colour.
			if (x == 0 && y == 0) return true;
			// atan2 with y pointing down turns clockwise on screen, the same way the sweep
			// gradient runs. For example, straight down gives π/2, which is unitPos 0.25.
			float angle = (float) Math.atan2(y, x);
			float unitPos = angle / (float) (2 * Math.PI);
			// Maps -π..0 onto 0.5..1, so the whole circle becomes 0..1.
			if (unitPos < 0) unitPos += 1;
			int color = interpColor(unitPos);
			centerPaint.setColor(color);
			invalidate();
			if (listener != null) listener.colorChanged(color);
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The colour of the sweep gradient at unitPos (0..1, clockwise from the positive x axis).
	 */
	private int interpColor(float unitPos) {
		// For example, unitPos 0.25 gives p = 1.5, i = 1 and t = 0.5: halfway between the second
		// and third stops, which is rgb(128, 0, 255).
		float p = unitPos * (COLORS.length - 1);
		int i = (int) p;
		// unitPos 1 gives i = 6, past the last pair of stops, so the last stop is returned
		// directly.
		if (i >= COLORS.length - 1) return COLORS[COLORS.length - 1];
		float t = p - i;
		int c0 = COLORS[i];
		int c1 = COLORS[i + 1];
		return Color.rgb(ave(Color.red(c0), Color.red(c1), t),
				ave(Color.green(c0), Color.green(c1), t),
				ave(Color.blue(c0), Color.blue(c1), t));
	}

	private int ave(int s, int d, float t) {
		return s + Math.round(t * (d - s));
	}
}
