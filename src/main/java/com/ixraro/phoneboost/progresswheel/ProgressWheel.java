/*
 * Draws a rim circle and, on top of it, a bar arc that sweeps progress/STEPS of a full turn
 * clockwise from twelve o'clock, with a text centred inside. The constructor reads the text,
 * colours, sizes and stroke widths from the ProgressWheel styleable attributes and falls back to
 * defaults. Every setter changes state and then calls postInvalidate, so onDraw repaints later on
 * the UI thread from the new values. The ring's square is fitted inside the padding and inset by
 * half the thicker stroke.
 */
package com.ixraro.phoneboost.progresswheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixraro.phoneboost.R;

/**
 * A ring that fills clockwise from the top, one step at a time, with a text in its middle. A full
 * ring is STEPS steps.
 */
public class ProgressWheel extends View {

	/**
	 * With 52 steps, 13 steps sweep 13 * 360 / 52 = 90 degrees, a quarter ring, and 39 steps sweep
	 * 270 degrees.
	 */
	private static final int STEPS = 52;

	/**
	 * volatile so that a count written by a worker thread is seen by onDraw on the UI thread.
	 */
	private volatile int progress = 0;
	private String text;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ProgressWheel);
		// A missing text attribute is replaced by an empty string, so onDraw never measures or
		// draws null.
		text = a.getString(R.styleable.ProgressWheel_text);
		if (text == null) {
			text = "";
		}
		textPaint.setColor(a.getColor(R.styleable.ProgressWheel_textColor,
				0xff000000));
		textPaint.setTextSize(a.getDimension(
				R.styleable.ProgressWheel_textSize, 20));
		barPaint.setColor(a.getColor(R.styleable.ProgressWheel_barColor,
				0xff2196f3));
		barPaint.setStrokeWidth(a.getDimension(
				R.styleable.ProgressWheel_barWidth, 20));
		rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_rimColor,
				0xffcccccc));
		rimPaint.setStrokeWidth(a.getDimension(
				R.styleable.ProgressWheel_rimWidth, 20));
		// The TypedArray is recycled only after every attribute has been read from it.
		a.recycle();
		barPaint.setStyle(Style.STROKE);
		rimPaint.setStyle(Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Half the thicker stroke, used to inset the arc so neither stroke is cut off at the
		// square's edge.
		float stroke = Math.max(barPaint.getStrokeWidth(),
				rimPaint.getStrokeWidth()) / 2;
		// The largest square that fits inside the padding, centred on whichever axis has room to
		// spare.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft()
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop()
				+ (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		// For a 200 x 100 view with no padding and 20-pixel strokes, size is 100, left is 50 and
		// top is 0, so the arc's bounds are (60, 10, 140, 90).
		bounds.set(left + stroke, top + stroke, left + size - stroke, top + size
				- stroke);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// -90 starts the sweep at the top; the sweep grows linearly with progress, so progress 26
		// draws a half ring.
		canvas.drawArc(bounds, -90, progress * 360f / STEPS, false, barPaint);
		// ascent is negative, so subtracting half of descent plus ascent lowers the baseline until
		// the glyphs sit centred on the ring's middle.
		canvas.drawText(text, bounds.centerX() - textPaint.measureText(text) / 2,
				bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2,
				textPaint);
	}

	/** One step more; safe to call from a worker thread. */
	public void incrementProgress() {
		progress++;
		postInvalidate();
	}

	public void resetCount() {
		// Empties the bar; the rim and text are still drawn.
		progress = 0;
		postInvalidate();
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		postInvalidate();
	}

	public void setBarColor(int color) {
		barPaint.setColor(color);
		postInvalidate();
	}
}
