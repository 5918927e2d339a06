package com.torbenix.littlechess.ui.views;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.contentactivities.VideoActivity;
import com.torbenix.littlechess.databinding.RemoteBinding;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * RemoteView is a view containing: Play/Pause, Progress, Back, Next, Prev
 *
 *<p>
 *It takes care of synchronizing the controls with the state of the player.
 *<br/>
 *<br/>
 *The way to use RemoteView is:
 *<ul>
 *   <li>Call {@link #setMediaPlayerControl(MediaPlayerControl)}.</li>
 *   <li>Call {@link #setAnchorView(ViewGroup)} to set the view that this widget overlays.
 *       The anchor view <i>must</i> be a {@link ViewGroup}.</li>
 *</ul>
 *</p>
 *
 * */
@SuppressWarnings("unused")
public class RemoteView extends RelativeLayout {

	private static final String TAG = RemoteView.class.getSimpleName();

	/**
	 * Handler message codes. SHOW_PROGRESS repeats about once a second while playing. FADE_OUT
	 * hides the controls after AUTOHIDING_TIMEOUT ms without interaction.
	 */
	private static final int SHOW_PROGRESS          = 2;
	private static final int FADE_OUT               = 1;
	private static final int AUTOHIDING_TIMEOUT     = 3333;

	/**
	 * Static, so shared by all instances. Replaced each time a controller view is initialized.
	 */
	private static StringBuilder formatBuilder;

	private static Formatter formatter;

	/**
	 * Null when inflated with a context that is not a VideoActivity. The back button then does
	 * nothing.
	 */
	private final VideoActivity VIDEO_PLAY_ACTIVITY;

	private RemoteBinding binding;

	private boolean fromXml;
	private boolean isShowing;
	private boolean areListenersSet;
	private boolean isDragging;

	private MediaPlayerControl mediaPlayerControl;
	private ViewGroup anchorView;

	private View rootView;

	private View.OnClickListener onClickNextListener;
	private View.OnClickListener onClickPreviousListener;

	/**
	 * The handler holds only a weak reference, so pending delayed messages do not keep this view
	 * alive.
	 */
	private Handler handler = new MessageHandler(this);

	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(final SeekBar seekBar) {
			// show() posts SHOW_PROGRESS, so removing it afterwards stops periodic updates from
			// moving the bar under the finger.
			show();
			isDragging = true;
			handler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
			// Only user drags seek. updateProgress() sets the bar programmatically and would
			// otherwise seek in a loop.
			if (mediaPlayerControl == null || !fromUser) {
				// We're not interested in programmatically generated changes to the progress bar's position.
				return;
			}

			long newPosition;
			long duration;

			try {
				duration = mediaPlayerControl.getDuration();
				// Progress 0..1000 is per-mille of duration. Example: duration 90000, progress 250
				// gives 22500. long avoids int overflow.
				newPosition = (duration * progress) / 1000L;
				mediaPlayerControl.seekTo((int) newPosition);
			}
			catch (final Exception exception) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}

		@Override
		public void onStopTrackingTouch(final SeekBar bar) {
			// Cleared first so updateProgress() is not skipped.
			isDragging = false;
			updateProgress();
			updatePausePlay();
			show();

			// Restart the periodic progress updates
			handler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	private OnClickListener onClickBackListener = new OnClickListener() {
		@Override
		public void onClick(final View view) {
			if (VIDEO_PLAY_ACTIVITY != null) {
				// Hides the controls before the activity finishes.
				handler.sendEmptyMessage(FADE_OUT);
				VIDEO_PLAY_ACTIVITY.finish();
			}
		}
	};

	private OnClickListener onClickPausePlayListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			Log.d(TAG, "onClickPausePlayListener#onClick");
			doPauseResume();
			show();
		}
	};

	/**
	 * The XML path sets fromXml, which leaves previous/next visibility as laid out instead of
	 * forcing it in initControllerView and setPreviousNextListeners.
	 */
	public RemoteView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if (context instanceof VideoActivity) {
			VIDEO_PLAY_ACTIVITY = (VideoActivity) context;
		}
		else {
			VIDEO_PLAY_ACTIVITY = null;
		}
		fromXml = true;
	}

	/**
	 * The programmatic path leaves fromXml false, so previous/next stay invisible until listeners
	 * are set.
	 */
	public RemoteView(final VideoActivity videoActivity) {
		super(videoActivity);
		VIDEO_PLAY_ACTIVITY = videoActivity;
	}

	/**
	 * Add your own listeners to handle what happens when the next and previous buttons are
	 * clicked.
	 *
	 * @param onClickPreviousListener The onClickListener to define when previous is clicked.
	 * @param onClickNextListener The onClickListener to define when next is clicked
	 */
	public void setPreviousNextListeners(final OnClickListener onClickPreviousListener, final OnClickListener onClickNextListener) {
		this.onClickNextListener = onClickNextListener;
		this.onClickPreviousListener = onClickPreviousListener;
		areListenersSet = true;

		// If the controller view is not built yet, the stored listeners are applied later by
		// initControllerView.
		if (rootView != null) {
			installPreviousNextListeners();

			if ((binding.remotePrevious != null) && !fromXml) {
				binding.remotePrevious.setVisibility(View.VISIBLE);
			}

			if ((binding.remoteNext != null) && !fromXml) {
				binding.remoteNext.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onFinishInflate() {

		super.onFinishInflate();

		// Wiring runs only if setAnchorView already built the controller view.
		if (rootView != null) {
			initControllerView();
		}
	}

	@Override
	public boolean onTrackballEvent(final MotionEvent ev) {
		show();
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		int keyCode = event.getKeyCode();
		final boolean uniqueDown = event.getRepeatCount() == 0
		                     && event.getAction() == KeyEvent.ACTION_DOWN;

		// Without a player every key is consumed.
		if (mediaPlayerControl == null) {
			return true;
		}
		else {
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK ||
			    keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
			    keyCode == KeyEvent.KEYCODE_SPACE) {
				// Only the first down event acts. Up events and repeats are still consumed.
				if (uniqueDown) {
					doPauseResume();
					show();
					binding.remotePausePlay.requestFocus();
				}

				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				if (uniqueDown && !mediaPlayerControl.isPlaying()) {
					mediaPlayerControl.start();
					updatePausePlay();
					show();
				}

				return true;
			}

			if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
						|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				if (uniqueDown && mediaPlayerControl.isPlaying()) {
					mediaPlayerControl.pause();
					updatePausePlay();
					show();
				}

				return true;
			}

			// Volume keys pass through without showing the controls.
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
									|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
									|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
				return super.dispatchKeyEvent(event);
			}

			 // Back and menu hide the controls and are consumed. Any other key shows them and is
			 // then dispatched normally.
			 if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
				 if (uniqueDown) {
					 hide();
				 }

				 return true;
			}
			else {
				show();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		disableUnsupportedButtons();
		super.setEnabled(enabled);
	}

	@Override
	public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Accessibility services see this widget as RemoteView.
		event.setClassName(RemoteView.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {

		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(RemoteView.class.getName());
	}

	/**
	 * Set the player that this RemoteView controls.
	 *
	 * @param player Contains the main player object being used
	 */
	public void setMediaPlayerControl(final MediaPlayerControl player) {
		mediaPlayerControl = player;
		updatePausePlay();
	}

	/**
	 * Set the ViewGroup that is to be the parent of this view
	 *
	 * @param view View to add RemoteControls to.
	 */
	public void setAnchorView(final ViewGroup view) {
		// Must be called before show(), which does nothing without an anchor. Each call discards
		// the previous children and rebuilds the controller view.
		anchorView = view;

		setGravity(Gravity.BOTTOM);

		final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		removeAllViews();
		makeControllerView();
		addView(rootView, layoutParams);
	}

	/**
	 * Create the view that holds the widgets that control playback.
	 * Derived classes can override this to create their own.
	 *
	 */
	protected void makeControllerView() {
		// Inflated without a parent and not attached. setAnchorView adds the root itself.
		binding = DataBindingUtil.inflate(VIDEO_PLAY_ACTIVITY.getLayoutInflater(), R.layout.remote, null, false);
		rootView = binding.getRoot();
		initControllerView();
	}

	private void initControllerView() {
		Log.d(TAG, "initControllerView");

		binding.videoBack.setOnClickListener(onClickBackListener);
		binding.remotePausePlay.requestFocus();
		binding.remotePausePlay.setOnClickListener(onClickPausePlayListener);

		if (!fromXml && !areListenersSet) {
			binding.remotePrevious.setVisibility(View.INVISIBLE);
		}

		if (!fromXml && !areListenersSet) {
			binding.remoteNext.setVisibility(View.INVISIBLE);
		}
		binding.videoProgressSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
		// A 0..1000 range matches the per-mille math in updateProgress and onProgressChanged.
		binding.videoProgressSeekBar.setMax(1000);

		formatBuilder = new StringBuilder();
		formatter = new Formatter(formatBuilder, Locale.getDefault());
		installPreviousNextListeners();
	}

	private void disableUnsupportedButtons() {
		if (mediaPlayerControl == null) {
			return;
		}

		try {
			final ImageView remotePausePlay = binding.remotePausePlay;
		} catch (final IncompatibleClassChangeError incompatibleClassChangeError) {
			Log.w(TAG, incompatibleClassChangeError.getMessage(), incompatibleClassChangeError);
		}
	}

	/**
	 * <strong>show</strong>
	 * Show the controller on screen. It will go away automatically after a preset interval.
	 */
	public void show() {
		show(AUTOHIDING_TIMEOUT);
	}

	/**
	 * <strong>show (int timeout)</strong>
	 * Show the controller on screen. It will go away automatically after 'timeout'
	 * milliseconds have passed without interaction.
	 *
	 * @param timeout The number of milliseconds to wait to hide the controls if no interaction happens.
	 */
	public void show(final int timeout) {
		Log.d(TAG, "show(" + timeout + ")");

		// Adds this view to the anchor only once. Adding a view that already has a parent throws.
		if (!isShowing && (anchorView != null)) {
			updateProgress();
			if (binding.remotePausePlay != null) {
				binding.remotePausePlay.requestFocus();
			}

			disableUnsupportedButtons();

			final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			anchorView.addView(this, layoutParams);
			isShowing = true;
		}

		updatePausePlay();

		// cause the progress bar to be updated even if isShowing was already true.
		// this happens if you quickly click show/hide/show/hide.
		handler.sendEmptyMessage(SHOW_PROGRESS);
		// Each call restarts the hide timer. A timeout of 0 or less keeps the controls up until
		// hide().
		handler.removeMessages(FADE_OUT);

		if (timeout > 0) {
			final Message message = handler.obtainMessage(FADE_OUT);
			handler.sendMessageDelayed(message, timeout);
		}
	}

	/**
	 * <strong>isShowing</strong>
	 * Check if the controls are currently showing
	 *
	 * @return isShowing is <code>TRUE</code> if the controls are being displayed, <code>FALSE</code> if they are hidden.
	 */
	public boolean isShowing() {
		return isShowing;
	}

	/**
	 * <strong>hide</strong>
	 * Remove the controller from the screen.
	 */
	public void hide() {
		Log.d(TAG, "hide()");
		// With no anchor, isShowing is left unchanged.
		if (anchorView == null) {
			return;
		}

		try {
			anchorView.removeView(this);
			handler.removeMessages(SHOW_PROGRESS);
		}
		catch (final IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
		catch (final Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		}

		// Cleared even if removal threw, so the next show() adds the view again.
		isShowing = false;
	}

	/**
	 * <strong>updateProgress()</strong><br>
	 *<br>
	 *Update the SeekBar progress to the media's current position.
	 * @return position The current playback position, or 0 if it is unknown
	 *
	 */
	private int updateProgress() {
		int position;

		// While dragging, the bar is left to the user and 0 is returned.
		if ((mediaPlayerControl == null) || isDragging) {
			return 0;
		}

		try {
			int duration;

			position = mediaPlayerControl.getCurrentPosition();
			duration = mediaPlayerControl.getDuration();
			if (duration > 0) {
				// use long to avoid overflow
				final int progress = (int) ((1000L * position) / duration);
				binding.videoProgressSeekBar.setProgress(progress);
			}
		}
		catch (final Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
			position = 0;
		}

		return position;
	}

	/**
	 * <strong>updatePausePlay()</strong><br>
	 *<br>
	 *Changes the state of play/pause changing the buttons drawing appropriately
	 *
	 */
	public void updatePausePlay() {
		if ((rootView == null) || (binding.remotePausePlay == null) || (mediaPlayerControl == null)) {
			return;
		}

		if (mediaPlayerControl.isPlaying()) {
			binding.remotePausePlay.setImageResource(R.drawable.video_remote_to_pause);
		}
		else {
			binding.remotePausePlay.setImageResource(R.drawable.video_remote_to_play);
		}
	}

	private void doPauseResume() {
		if (mediaPlayerControl == null) {
			return;
		}

		if (mediaPlayerControl.isPlaying()) {
			mediaPlayerControl.pause();
		}
		else {
			mediaPlayerControl.start();
		}

		updatePausePlay();
	}

	/**
	 * Make the Next and Previous buttons respond
	 */
	private void installPreviousNextListeners() {
		// A null listener disables its button and makes it invisible. INVISIBLE keeps its layout
		// space.
		binding.remotePrevious.setOnClickListener(onClickPreviousListener);
		final boolean isPreviousEnabled = onClickPreviousListener != null;
		binding.remotePrevious.setEnabled(isPreviousEnabled);
		binding.remotePrevious.setVisibility(isPreviousEnabled ? View.VISIBLE : View.INVISIBLE);

		binding.remoteNext.setOnClickListener(onClickNextListener);
		final boolean isNextEnabled = onClickNextListener != null;
		binding.remoteNext.setEnabled(isNextEnabled);
		binding.remoteNext.setVisibility(isNextEnabled ? View.VISIBLE : View.INVISIBLE);
	}

	private static class MessageHandler extends Handler {

		private final WeakReference<RemoteView> remoteViewWeakReference;

		private MessageHandler(final RemoteView remoteView) {
			remoteViewWeakReference = new WeakReference<>(remoteView);
		}

		@Override
		public void handleMessage(final Message msg) {
			final RemoteView remoteView = remoteViewWeakReference.get();

			// Messages are dropped once the view is collected or has no player.
			if ((remoteView == null) || (remoteView.mediaPlayerControl == null)) {
				return;
			}

			int position;

			switch (msg.what) {
				case FADE_OUT:
					remoteView.hide();
					break;
				case SHOW_PROGRESS:
					position = remoteView.updateProgress();
					if (!remoteView.isDragging && remoteView.isShowing && remoteView.mediaPlayerControl.isPlaying()) {
						final Message nextProgressMessage = obtainMessage(SHOW_PROGRESS);
						// Aligns the next update to the next whole second of position. Example:
						// 2300 gives a delay of 700. The updates stop when paused, dragging or
						// hidden, and show() restarts them.
						sendMessageDelayed(nextProgressMessage, 1000 - (position % 1000));
					}
					break;
			}
		}
	}

	/**
	 * An interface to abstract any player that wants to use this RemoteView to control
	 * what it does.
	 */
	public interface MediaPlayerControl {

		/**
		 * Player's start function defined by user
		 */
		void start();
		/**
		 * Player's pause function defined by user
		 */
		void pause();
		/**
		 * Player's duration getter defined by user
		 *
		 * @return duration of the video file loaded by user's player
		 */
		int getDuration();
		/**
		 * Player's current position getter defined by user
		 *
		 * @return current position of the player at the video file loaded by user
		 */
		int getCurrentPosition();
		/**
		 * Moves the player to the given position
		 *
		 * @param pos Position to seek to, in the same units as {@link #getDuration()}.
		 */
		void seekTo(int pos);
		/**
		 * Whether the player is currently playing
		 *
		 * @return <code>true</code> if it is actively playing
		 */
		boolean isPlaying();
	}
}
