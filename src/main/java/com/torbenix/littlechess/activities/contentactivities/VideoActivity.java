/*
 * Plays the unit's files of intendedContentType as a playlist on a surface view, with a RemoteView
 * for the playback controls. onCreate sets up the view and media player, sorts the files and
 * prepares the first one. prepare wires the previous and next buttons for the current index,
 * resets the player and prepares the file synchronously. The prepared listener attaches the
 * controls and starts playback. The completion listener moves to the next file, or shows the
 * controls at the end of the playlist.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.databinding.ActivityVideoBinding;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;
import com.torbenix.littlechess.ui.views.RemoteView;

import java.io.FileInputStream;
import java.util.Collections;
import java.util.List;

public class VideoActivity extends ContentActivity {
	private ActivityVideoBinding binding;
	private MediaPlayer mediaPlayer;
	private boolean mediaPlayerPaused;
	/**
	 * Position, in the sorted resourceFiles, of the file being played; it starts at 0.
	 */
	private int indexInPlaylist;
	private RelativeLayout contentView;
	private RemoteView remoteView;
	private List<ResourceFile> resourceFiles;
	private SurfaceHolder.Callback surfaceHolderCallback = new SurfaceHolder.Callback() {
		private final String TAG = VideoActivity.this.TAG + "#surfaceHolderCallback";

		@Override
		public void surfaceCreated(SurfaceHolder surfaceHolder) {
			Log.d(TAG, "surfaceCreated");
			// The display is detached again in surfaceDestroyed, so the player holds a surface
			// only while it exists.
			mediaPlayer.setDisplay(surfaceHolder);
		}

		@Override
		public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
			Log.d(TAG, "surfaceDestroyed");
			mediaPlayer.setDisplay(null);
		}
	};
	/**
	 * Adapter that RemoteView uses to drive the player. Its queries catch exceptions from the
	 * player and return 0 or false instead of throwing.
	 */
	private RemoteView.MediaPlayerControl mediaPlayerControl = new RemoteView.MediaPlayerControl() {
		private final String TAG = RemoteView.class.getName() + "." + RemoteView.MediaPlayerControl.class.getSimpleName();

		@Override
		public void start() {
			Log.d(TAG, "start");
			try {
				mediaPlayer.start();
			} catch (Exception exception) {
				Log.e(TAG, exception.getMessage(), exception);

				// If start throws, the player is prepared again; a failure there is logged as
				// well.
				try {
					mediaPlayer.prepare();
				} catch (Exception innerException) {
					Log.wtf(TAG, innerException.getMessage(), innerException);
				}
			}
		}

		@Override
		public void pause() {
			try {
				mediaPlayer.pause();
			} catch (Exception exception) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}

		@Override
		public int getDuration() {
			int duration = 0;

			try {
				duration = mediaPlayer.getDuration();
			} catch (Exception exception) {
				Log.e(TAG, exception.getMessage(), exception);
			}

			return duration;
		}

		@Override
		public int getCurrentPosition() {
			int currentPosition = 0;

			try {
				currentPosition = mediaPlayer.getCurrentPosition();
			} catch (Exception exception) {
				Log.e(TAG, exception.getMessage(), exception);
			}

			return currentPosition;
		}

		@Override
		public void seekTo(int position) {
			mediaPlayer.seekTo(position);
		}

		@Override
		public boolean isPlaying() {
			boolean isPlaying = false;

			try {
				isPlaying = mediaPlayer.isPlaying();
			} catch (Exception exception) {
				Log.e(TAG, exception.getMessage(), exception);
			}

			return isPlaying;
		}
	};
	private final MediaPlayer.OnPreparedListener ON_PREPARED_LISTENER = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Log.d(TAG, "onPrepared");

			// Runs for each loaded file, so the controls are attached only once the player holds a
			// file whose duration and position can be read.
			remoteView.setAnchorView(contentView);
			remoteView.setMediaPlayerControl(mediaPlayerControl);

			try {
				mp.start();
				remoteView.show();
			} catch (Exception exception) {
				Log.wtf(TAG, exception.getMessage(), exception);
			}
		}
	};
	private final MediaPlayer.OnCompletionListener ON_COMPLETION_LISTENER = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// At the end of the playlist the controls are shown with show(0), the same call
			// onTouchEvent makes when nothing is playing.
			if (hasNextResourceFile()) {
				prepareNextResourceFile();
			} else {
				remoteView.show(0);
			}
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_video);
		contentView = (RelativeLayout) binding.getRoot();
		setContentView(contentView);
		remoteView = new RemoteView(this);

		SurfaceHolder videoHolder = binding.videoView.getHolder();
		videoHolder.addCallback(surfaceHolderCallback);

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setOnPreparedListener(ON_PREPARED_LISTENER);
		mediaPlayer.setOnErrorListener(ON_ERROR_LISTENER);
		mediaPlayer.setOnCompletionListener(ON_COMPLETION_LISTENER);

		try {
			// Any failure here ends in an error dialog whose button uses the force-terminate
			// listener. This covers a null list, an empty list where get(0) throws, and a first
			// file that won't prepare.
			resourceFiles = UNIT.getResourceFiles(intendedContentType);

			if (resourceFiles == null)
				throw new NullPointerException();

			// Sorts the list in place by the files' natural ordering before index 0 is taken.
			Collections.sort(resourceFiles);
			if (!prepare(resourceFiles.get(indexInPlaylist)))
				throw new IllegalStateException("The first file can't be prepared.");
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
			Global.showConfirmationAlertDialog(
					this,
					getString(R.string.error_message_unknown_error),
					Global.getOnClickListenerForceTerminate(),
					false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// The flag is cleared in finally, so a failed restart is not tried again on the next
			// resume.
			if (mediaPlayerPaused) mediaPlayerControl.start();
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		} finally {
			mediaPlayerPaused = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			// Only running playback is marked, so a video that was already paused or finished
			// stays that way on return.
			if (mediaPlayer.isPlaying()) {
				mediaPlayerControl.pause();
				mediaPlayerPaused = true;
			}
		} catch (Exception exception) {
			Log.w(TAG, exception.getMessage(), exception);
		}
	}

	@Override protected void onDestroy() {
		Log.d(TAG, "onDestroy");

		try {
			mediaPlayer.stop();
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		}
		try {
			mediaPlayer.reset();
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		}
		try {
			mediaPlayer.release();
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		}

		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// On finger lift, a tap toggles the controls while playing; otherwise they are shown with
		// show(0). The null checks cover touches that arrive before both objects exist.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP &&
				mediaPlayer != null && remoteView != null) {
			if (mediaPlayer.isPlaying()) {
				if (remoteView.isShowing()) remoteView.hide();
				else remoteView.show();
			} else remoteView.show(0);
		}

		return super.onTouchEvent(motionEvent);
	}

	/**
	 * Returns true when the file is loaded and ready. It logs any failure and returns false.
	 */
	private boolean prepare(ResourceFile resourceFile) {
		Log.d(TAG, "prepare(" + resourceFile + ")");

		// Prepare previous and next button listeners.
		View.OnClickListener onClickPreviousListener = null;
		// The listeners are rebuilt for each file, and a side with no neighbouring file gets null.
		// For example, at index 0 of three files only next is set.
		if (hasPreviousResourceFile())
			onClickPreviousListener = new View.OnClickListener() {
				@Override public void onClick(View view) {
					preparePreviousResourceFile();
				}
			};
		View.OnClickListener onClickNextListener = null;
		if (hasNextResourceFile())
			onClickNextListener = new View.OnClickListener() {
				@Override public void onClick(View view) {
					prepareNextResourceFile();
				}
			};
		remoteView.setPreviousNextListeners(
				onClickPreviousListener,
				onClickNextListener);

		// Reset media player.
		boolean isMediaPlayerPlaying;
		try {
			isMediaPlayerPlaying = mediaPlayer.isPlaying();
		} catch (Exception exception) {
			Log.w(TAG, exception.getMessage(), exception);
			isMediaPlayerPlaying = false;
		}

		// reset returns the player to its idle state, so a new data source can be set. stop runs
		// only while playback is active.
		if (isMediaPlayerPlaying) mediaPlayer.stop();
		mediaPlayer.reset();

		String path = resourceFile.getLocalFilePath();
		FileInputStream fileInputStream = null;

		try {
			fileInputStream = new FileInputStream(path);
			// Uses the descriptor rather than the path. The MediaPlayer contract allows closing
			// the stream once setDataSource returns, and the finally block does so.
			mediaPlayer.setDataSource(fileInputStream.getFD());
			Log.d(TAG, "Preparing to play \"" + path + "\".");
			mediaPlayer.prepare();
			return true;
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
			return false;
		} finally {
			if (fileInputStream != null) try {
				fileInputStream.close();
			} catch (Exception ignored) {
			}
		}
	}

	private boolean hasPreviousResourceFile() {
		return (indexInPlaylist >= 1);
	}

	private boolean hasNextResourceFile() {
		// With three files, index 1 has a next file (2 < 3) and index 2 does not.
		return (indexInPlaylist + 1 < resourceFiles.size());
	}

	private void preparePreviousResourceFile() {
		indexInPlaylist--;
		prepare(resourceFiles.get(indexInPlaylist));
	}

	/**
	 * The index moves before prepare runs, and it stays moved even if prepare fails.
	 */
	private void prepareNextResourceFile() {
		indexInPlaylist++;
		prepare(resourceFiles.get(indexInPlaylist));
	}
}
