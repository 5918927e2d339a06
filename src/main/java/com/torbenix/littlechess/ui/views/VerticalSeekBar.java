package com.torbenix.littlechess.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: progress 0 is at the top and the maximum at the bottom.
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(final Context context) {
		super(context);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The bar is laid out as a horizontal one with width and height swapped.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	/**
	 * Turns the horizontal drawing a quarter clockwise, so its left end comes to the top.
	 */
	@Override
	protected synchronized void onDraw(final Canvas canvas) {
		canvas.rotate(90);
		canvas.translate(0, -getWidth());
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				final int trackHeight = getHeight() - getPaddingLeft() - getPaddingRight();
				final float fraction = (event.getY() - getPaddingLeft()) / trackHeight;
				setProgress(Math.round(getMax() * Math.max(0f, Math.min(1f, fraction))));
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	/**
	 * The thumb is placed when the size changes, so a new progress lays the bar out again.
	 */
	@Override
	public synchronized void setProgress(final int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
