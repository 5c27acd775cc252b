/*
 * Draws a standard horizontal progress bar and then paints the whole-number percentage centred
 * over it. The three constructors all lead to the last one, which sets up a black anti-aliased
 * 12sp paint. onDraw lets ProgressBar draw the bar first, then measures the text and places it on
 * every call.
 */
package com.telsarel.babypaint.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar of a download row that also writes its percentage, e.g. "42%", in its
 * middle.
 */
public class TextProgressBar extends ProgressBar {
	private final Paint textPaint;
	/**
	 * Reused on every draw to hold the measured text box, so onDraw allocates no Rect.
	 */
	private final Rect textBounds = new Rect();

	public TextProgressBar(Context context) {
		this(context, null);
	}

	/**
	 * Without a style of its own in the layout, the bar takes the horizontal progress bar style.
	 */
	public TextProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.BLACK);
		// 12sp is turned into pixels for this screen's scaled density, so the text follows the
		// user's font size.
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	/**
	 * The text is worked out from the progress on every draw, so it follows setProgress.
	 */
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For example, progress 42 of 100 gives "42%"; a max of 0 counts as 1.
		String text = getProgress() * 100 / Math.max(1, getMax()) + "%";
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Centres the ink box across the bar; subtracting left removes the glyph's side bearing.
		// For example, width 200 with a box whose left is 1 and width is 30 gives x = 84.
		float x = (getWidth() - textBounds.width()) / 2f - textBounds.left;
		// The box is measured from the baseline, so its centre is negative: height 20 and
		// exactCenterY -5 put the baseline at 15, which centres the text vertically.
		float y = getHeight() / 2f - textBounds.exactCenterY();
		canvas.drawText(text, x, y, textPaint);
	}
}
