/*
 * EditText that sets a bold font from the app's assets in each constructor; if loading fails, the
 * error is logged and the default typeface stays.
 */
package com.torbenix.littlechess.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class JlsEditText extends EditText {

	private static final String TAG = JlsEditText.class.getSimpleName();

	private static final String TYPE_FACE_PATH_IN_ASSETS = "JLS2 Bold.ttf";

	public JlsEditText(final Context context) {
		super(context);
		initializeFont();
	}

	public JlsEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initializeFont();
	}

	public JlsEditText(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initializeFont();
	}

	/**
	 * This four-argument constructor exists in the framework only from API level 21.
	 */
	@TargetApi(21)
	public JlsEditText(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initializeFont();
	}

	private void initializeFont() {
		try {
			// Each instance builds its own Typeface from the asset file.
			final Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), TYPE_FACE_PATH_IN_ASSETS);
			setTypeface(typeFace);
		}
		catch (final RuntimeException runtimeException) {
			Log.e(TAG, runtimeException.getMessage(), runtimeException);
		}

	}

}
