/*
 * Base for the screens that play a unit's media. Each instance takes the last selected unit when
 * it is constructed. Its onCreate either closes a second stacked content screen at once or pauses
 * the unit screen's background music, which onDestroy resumes. Subclasses share its media error
 * listener.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.activities.ActivityBase;
import com.torbenix.littlechess.resources.Unit;

/**
 * The parent class for all activities which are capable of engaging with multimedia files.
 */
public class ContentActivity extends ActivityBase {
	public static final int REQUEST_CODE = Math.abs(ContentActivity.class.hashCode());

	protected final Unit UNIT = Global.getLastSelectedUnit();
	/**
	 * Logs the error codes. Returning false lets the media player go on to call its completion
	 * listener, as the Android MediaPlayer contract states.
	 */
	protected final MediaPlayer.OnErrorListener ON_ERROR_LISTENER = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			final String TAG = ContentActivity.this.TAG + "#onError";
			Log.e(TAG, what + " (what), " + extra + " (extra)");
			return false;
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Global.hasStackedContentActivity(this))
			finish();
		else
			Global.pauseUnitActivityBgm();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Global.resumeUnitActivityBgm();
	}
}
