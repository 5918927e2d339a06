package com.torbenix.littlechess.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.torbenix.littlechess.R;

/**
 * TextView that resizes its font so that the text fits into the view.
 */
public class FontFittingTextView extends JlsTextView {

	private static final String TAG = FontFittingTextView.class.getSimpleName();

	/**
	 * Default for heightFillRatio: fitted text aims at about 88% of the height left after vertical
	 * padding.
	 */
	private static final float  DEFAULT_HEIGHT_FILL_RATIO    = 0.88f;
	private static final String TYPE_FACE_PATH_IN_ASSETS     = "JLS2 Bold.ttf";

	private boolean multiline = true;

	/**
	 * Factor between the available height and the height the text is fitted to.
	 */
	private float heightFillRatio = DEFAULT_HEIGHT_FILL_RATIO;

	/**
	 * The <b>amount of horizontal</b> padding, <b>as a percentage of the view's width</b>, you want
	 *    around your text.
	 */
	private float horizontalPaddingPercentage;
	/**
	 * The <b>amount of vertical</b> padding, <b>as a percentage of the view's height</b>, you want
	 *    around your text.
	 */
	private float verticalPaddingPercentage;

	public FontFittingTextView(final Context context) {
		super(context);
		initialize();
	}

	public FontFittingTextView(final Context context, final AttributeSet attributeSet) {
		super(context, attributeSet);
		initialize();
		// Attributes are read after initialize(), so the asset typeface is already set. Either
		// percentage outside 0..1 makes the constructor throw.
		final TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.FontFittingTextView);
		multiline = typedArray.getBoolean(R.styleable.FontFittingTextView_multiline, true);
		heightFillRatio = typedArray.getFloat(R.styleable.FontFittingTextView_magic_float, DEFAULT_HEIGHT_FILL_RATIO);
		horizontalPaddingPercentage = typedArray.getFloat(R.styleable.FontFittingTextView_horizontalPaddingPercentage, 0f);
		if (horizontalPaddingPercentage < 0F || horizontalPaddingPercentage > 1F) {
			throw new InvalidPercentageValueException(horizontalPaddingPercentage);
		}
		verticalPaddingPercentage = typedArray.getFloat(R.styleable.FontFittingTextView_verticalPaddingPercentage, 0f);
		if (verticalPaddingPercentage < 0F || verticalPaddingPercentage > 1F) {
			throw new InvalidPercentageValueException(verticalPaddingPercentage);
		}
		typedArray.recycle();
	}

	@Override
	protected void onLayout (final boolean changed, final int left, final int top, final int right, final int bottom) {
		final int width = right - left;
		final int height = bottom - top;
		super.onLayout(changed, left, top, right, bottom);
		// Try fitting the text to the view
		refitText(getText().toString(), width, height);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width comes from the spec size, not the measured width, so the view takes the full
		// width it is offered. It is applied only when both sizes are positive.
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = getMeasuredHeight();

		if (width > 0 && height > 0) {
			setMeasuredDimension(width, height);
		}
	}

	@Override
	protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
		// Before the first layout getWidth() is 0, so this does nothing until onSizeChanged or
		// onLayout supply a real size.
		refitText(getText().toString(), getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
		refitText(getText().toString(), width, height);
	}

	private void initialize() {
		initializeFont();
	}

	private void initializeFont() {
		try {
			final Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), TYPE_FACE_PATH_IN_ASSETS);
			setTypeface(typeFace);
		}
		catch (final RuntimeException runtimeException) {
			Log.e(TAG, runtimeException.getMessage(), runtimeException);
		}
	}

	/**
	 * Resize the text size with specified width and height.
	 * @param text
	 *            the text to fit.
	 * @param textViewWidth
	 *            the width of the text view, in pixels.
	 * @param textViewHeight
	 *            the height of the text view, in pixels.
	 */
	public void refitText(final String text, final int textViewWidth, final int textViewHeight) {
		// A zero or negative size skips fitting and leaves the text size unchanged.
		if (textViewWidth > 0 && textViewHeight > 0) {
			if (multiline) {
				// Shrinks one pixel at a time until required height / heightFillRatio fits the padded
				// height, then grows until it reaches it. Example: height 200 with 0.1 padding
				// gives a target of 180, so required height stops near 0.88 * 180 = 158.
				int requiredTextHeight = getRequiredHeight(text, (int) getTextSize(), (int) (textViewWidth * (1.0f - horizontalPaddingPercentage)));
				while ((int) (requiredTextHeight / heightFillRatio) > (textViewHeight * (1.0f - verticalPaddingPercentage))) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1f);
					requiredTextHeight = getRequiredHeight(text, (int) getTextSize(), (int) (textViewWidth * (1.0f - horizontalPaddingPercentage)));
				}
				while ((int) (requiredTextHeight / heightFillRatio) < (textViewHeight * (1.0f - verticalPaddingPercentage))) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + 1f);
					requiredTextHeight = getRequiredHeight(text, (int) getTextSize(), (int) (textViewWidth * (1.0f - horizontalPaddingPercentage)));
				}
				// This ends one pixel above the first size whose scaled height reached the target.
				setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() + 1f);
			}
			else {
				int availableWidth;
				// The view's own padding is used only when the percentage is exactly 0. Any other
				// value ignores it.
				if (horizontalPaddingPercentage == 0) {
					availableWidth = (textViewWidth - super.getPaddingLeft() - super.getPaddingRight());
				}
				else {
					availableWidth = (int)(textViewWidth * (1.0f - horizontalPaddingPercentage));
				}

				int availableHeight;
				if (verticalPaddingPercentage == 0) {
					availableHeight = (textViewHeight - super.getPaddingTop() - super.getPaddingBottom());
				}
				else {
					availableHeight = (int)(textViewHeight * (1.0f - verticalPaddingPercentage));
				}

				// Compound assignment on an int truncates. Example: 100 * 0.88 gives 88. The
				// result caps the text size in pixels.
				availableHeight *= heightFillRatio;

				// The search is bounded to 2..100 px, so single-line text never exceeds about 100
				// px. It stops once the range is under 0.5 px, and minSize keeps the largest size
				// whose width stayed below availableWidth.
				float maxSize = 100;
				float minSize = 2;

				TextPaint paint = getPaint();

				// Binary search for the largest text size that fits the available width
				while ((maxSize - minSize) > 0.5f) {
					final float size = (maxSize + minSize) / 2;
					// This writes the view's own paint directly. The setTextSize call below sets
					// the final value.
					paint.setTextSize(size);
					float textWidth = paint.measureText(text);
					if (textWidth >= availableWidth) {
						maxSize = size;
					}
					else {
						minSize = size;
					}
				}

				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(minSize, availableHeight));
			}
		}
	}

	/**
	 * Set factor between height of the label in pixels and text size
	 * @param heightFillRatio the new factor
	 */
	public void setHeightFillRatio(final float heightFillRatio) {
		this.heightFillRatio = heightFillRatio;
		refitText(getText().toString(), getWidth(), getHeight());
	}

	/**
	 * Height = text bounds height * (wrapped lines + newline characters) + one font spacing.
	 * "\r\n" counts as two. Empty text yields only the font spacing. Example: 3 lines, 1 newline,
	 * bounds 20, spacing 24 gives 20 * 4 + 24 = 104.
	 */
	private static int getRequiredHeight(final String text, final int textSize, final int boxWidth) {

		final TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);

		int lines = 0;
		int pos = 0;       // Starting position is always zero...
		int next;          // The number of characters that fit the width...
		int forcedBreaks = 0; // The number of forced line ends if any (caused by linefeed/newline character in string)...

		for(char chr: text.toCharArray()) { // Calculate the number of forced line ends if any (linefeed or newline characters)...
			if(chr == '\r' || chr == '\n') {
				forcedBreaks=forcedBreaks+1; // ... then increment the number of forced breaks...
			}
		}

		while(pos < text.length()) {
			next = textPaint.breakText(text, pos, text.length(), true, boxWidth, null);
			// A character wider than the box still takes a line of its own.
			pos = pos + Math.max(next, 1);
			lines = lines + 1;
		}

		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), rect);

		final double fontSpacing = textPaint.getFontSpacing();
		final double lineCount = lines;
		final double forcedBreakCount = forcedBreaks;
		return (int) Math.floor((rect.height()*(lineCount+forcedBreakCount)) + fontSpacing);
	}

	/**
	 * Thrown by the constructor for padding percentages outside 0..1. The message includes the
	 * value.
	 */
	private static class InvalidPercentageValueException extends RuntimeException {
		private InvalidPercentageValueException(final float percentage) {
			super("Percentage (" + percentage + ") must be between 0 and 1!");
		}
	}
}
