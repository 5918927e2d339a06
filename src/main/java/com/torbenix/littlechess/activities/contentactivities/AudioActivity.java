/*
 * Plays the current unit's audio resource files as a playlist. Each file gets a row in a scroll
 * area, and the selected row is rebuilt from a separate layout. The selected file is loaded into
 * one MediaPlayer, and the prepared listener starts playback and a repeating progress refresh.
 * When a track completes, the player either moves to the next checked row or replays the same
 * track, depending on the repeat mode. Previous and next walk only the checked rows and wrap at
 * both ends. initialize is posted after layout in onCreate and must run before any selection,
 * because it fills resourceFilesInUnit and playlistItems, which every later step indexes into.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.databinding.ActivityAudioBinding;
import com.torbenix.littlechess.databinding.AudioListItemBinding;
import com.torbenix.littlechess.databinding.AudioListItemSelectedBinding;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.resourcefiles.AudioResourceFile;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class AudioActivity extends ContentActivity {
	
	/**
	 * Inflated in onCreate and used by every listener below to reach the views.
	 */
	private ActivityAudioBinding binding;

	/**
	 * Row height is the scroll view width divided by this, truncated; for example, a width of 1074
	 * px gives (int) 92.87 = 92 px.
	 */
	private static final float LIST_ITEM_ASPECT_RATIO = 11.564516f;
	/**
	 * Delay in milliseconds between reposts of the progress-refresh runnable.
	 */
	private static final int PROGRESS_UPDATE_INTERVAL = 111;

	private static final String INTEGER_KEY_FOR_AUDIO_ACTIVITY_VOLUME = "AUDIO ACTIVITY VOLUME";
	/**
	 * Stores the last audible level so the mute button can restore it after muting to zero.
	 */
	private static final String INTEGER_KEY_FOR_AUDIO_ACTIVITY_NON_ZERO_VOLUME = "AUDIO ACTIVITY NON-ZERO VOLUME";

	/**
	 * Set only when onPause itself paused a playing player, so onResume does not restart audio
	 * that the user had paused.
	 */
	private boolean mediaPlayerPaused;
	/**
	 * Mirrors whether the volume seek bar is at zero; the mute button uses it to decide between
	 * muting and restoring.
	 */
	private boolean mediaPlayerMuted;

	/**
	 * A file's position here is also used as its index into playlistItems and as its child
	 * position in the scroll area.
	 */
	private List<ResourceFile> resourceFilesInUnit;

    /**
     * Holds the current row view for each index; the entry at currentSelection is the row built
     * from the selected layout.
     */
    private List<PercentRelativeLayout> playlistItems;
    private LinearLayout.LayoutParams layoutParamsForListItems;

    /**
     * Pixel offset last written by either scroll handler; comparing against it stops the list seek
     * bar and the scroll view from driving each other in a loop.
     */
    private int playlistScrollPosition;

    private MediaPlayer mediaPlayer;
    
    /**
     * The icon shows the action the next click will take. Exceptions, such as calling pause or
     * start on an unprepared player, are only logged.
     */
    private final View.OnClickListener ON_CLICK_PAUSE_PLAY_LISTENER = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					binding.audioPausePlay.setImageResource(R.drawable.audio_to_play);
				} else {					
					mediaPlayer.start();
					binding.audioPausePlay.setImageResource(R.drawable.audio_to_pause);
				} 
			} catch (Exception exception) {
				Log.e(TAG, exception.getMessage(), exception);
			}
		}
	};

	/**
	 * selectInPlaylist updates currentSelection before scrollToSelection reads it, so this order
	 * of calls is required.
	 */
	private final View.OnClickListener ON_CLICK_PREVIOUS_LISTENER = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int indexOfPreviousPlaylistItem = getPreviousIndex();
			selectInPlaylist(indexOfPreviousPlaylistItem);
			scrollToSelection();
			prepare(resourceFilesInUnit.get(indexOfPreviousPlaylistItem));
		}
	};
	
	private final View.OnClickListener ON_CLICK_NEXT_LISTENER = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int indexOfNextPlaylistItem = getNextIndex();
			selectInPlaylist(indexOfNextPlaylistItem);
			scrollToSelection();
			prepare(resourceFilesInUnit.get(indexOfNextPlaylistItem));
		}
	};
	
	/**
	 * ALL advances through the checked rows when a track completes; ONE replays the current track.
	 */
	private enum RepeatMode {
		
		ALL,
		ONE,
	}
	
	/**
	 * Toggles between the two modes, and the icon shows the mode now in effect.
	 */
	private final View.OnClickListener ON_CLICK_REPEAT_MODE_LISTENER = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (repeatMode) {
				case ALL:
					binding.audioRepeatMode.setImageResource(R.drawable.audio_repeating_one);
					repeatMode = RepeatMode.ONE;
					break;
				case ONE:
					binding.audioRepeatMode.setImageResource(R.drawable.audio_repeating_all);
					repeatMode = RepeatMode.ALL;
					break;
				default:
					throw new RuntimeException("Not ALL nor ONE!?");
			}
		}
	};
	
	/**
	 * Fires after prepare in prepare(...). It sets the total time, then starts a runnable that
	 * reposts itself every PROGRESS_UPDATE_INTERVAL ms to refresh the seek bar and elapsed time.
	 */
	private final MediaPlayer.OnPreparedListener ON_PREPARED_LISTENER = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(final MediaPlayer MEDIA_PLAYER) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					binding.audioTotalTime.setText(Global.formatTime(MEDIA_PLAYER.getDuration()));
				}
			});
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The max is reset on every tick so it follows the duration of whichever
						// file is loaded. An exception thrown before postDelayed ends this refresh
						// loop, because the repost is skipped.
						int currentPosition = MEDIA_PLAYER.getCurrentPosition();
						binding.audioSeekBarProgress.setMax(MEDIA_PLAYER.getDuration());
						binding.audioSeekBarProgress.setProgress(currentPosition);
						binding.audioElapsedTime.setText(Global.formatTime(currentPosition));
						PROGRESS_SEEK_BAR_HANDLER.postDelayed(this, PROGRESS_UPDATE_INTERVAL);
					} catch (IllegalStateException ise) {
						// ignore
					} catch (Exception exception) {
						Log.e(TAG, exception.getMessage(), exception);
					}
				}
			});
			// Playback starts as soon as a file is prepared, so selecting a row also plays it.
			MEDIA_PLAYER.start();
			binding.audioPausePlay.setImageResource(R.drawable.audio_to_pause);
		}
	};
	
	private final MediaPlayer.OnCompletionListener ON_COMPLETION_LISTENER = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (repeatMode == RepeatMode.ALL) {
    			int indexOfNextPlaylistItem = getNextIndex();
				selectInPlaylist(indexOfNextPlaylistItem);
				scrollToSelection();
    			prepare(resourceFilesInUnit.get(indexOfNextPlaylistItem));
			} else {
				// After completion, start replays the same track from its beginning.
				mp.start();
			}
		}
	};
	
	/**
	 * Created while the activity is constructed, so it posts to the UI thread's looper.
	 */
	private final Handler PROGRESS_SEEK_BAR_HANDLER = new Handler();

	private RepeatMode repeatMode = RepeatMode.ALL;

	/**
	 * -1 means no row is selected yet, so selectInPlaylist skips restoring a previously selected
	 * row.
	 */
	private int currentSelection = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_audio);
		// Listeners are attached before any prepare, so the first prepare already reaches
		// ON_PREPARED_LISTENER.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(ON_ERROR_LISTENER);
		mediaPlayer.setOnPreparedListener(ON_PREPARED_LISTENER);
		mediaPlayer.setOnCompletionListener(ON_COMPLETION_LISTENER);
		// Posted so it runs after layout; before that the scroll view width, and with it the row
		// height, would be zero.
		binding.audioScrollView.post(new Runnable() {
			@Override
			public void run() {
				initialize();
				// Runs while currentSelection is still -1, so the select-all listener checks every
				// row, including row 0. getNextIndex and getPreviousIndex then find the selection
				// among the checked rows.
				binding.audioCheckBoxSelectAll.setChecked(true);
				selectInPlaylist(0);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Resumes only playback that onPause interrupted.
			if (mediaPlayerPaused && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
				mediaPlayerPaused = false;
			}
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayerPaused = true;
				mediaPlayer.pause();
			}
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Listeners are detached first so no callback reaches this activity during teardown. Each
		// step below has its own try, so a failing stop or reset still lets release run.
		mediaPlayer.setOnPreparedListener(null);
		mediaPlayer.setOnCompletionListener(null);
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
	public void onClick(View v) {  
		super.onClick(v);
		switch (v.getId()) {
			case R.id.audio_back:
				finish();
				break;
			default:
				break;
		}
	}

	@SuppressLint ("InflateParams")
	private void initialize() {
		final int LIST_ITEM_HEIGHT = (int) (binding.audioScrollView.getWidth() / LIST_ITEM_ASPECT_RATIO);
		layoutParamsForListItems = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LIST_ITEM_HEIGHT);

		// A null list leaves no rows built.
		resourceFilesInUnit = UNIT.getResourceFiles(ContentType.AUDIO);
		if (resourceFilesInUnit != null) {
			playlistItems = new ArrayList<>(resourceFilesInUnit.size());
			for (int i = 0; i < resourceFilesInUnit.size(); i++) {
				ResourceFile resourceFile = resourceFilesInUnit.get(i);
				// Rows that are not audio are logged and skipped, and no row is added for them.
				if (resourceFile instanceof AudioResourceFile) {
					PercentRelativeLayout item = createPlaylistItem((AudioResourceFile) resourceFile, i, false, false);
					binding.audioScrollArea.addView(item, layoutParamsForListItems);
					playlistItems.add(item);
				} else {
					Log.e(TAG, "\"" + resourceFile + "\" is of type " + resourceFile.getClass().getName() + " while is expected to be an " + AudioResourceFile.class.getName());
				}
			}
		}
		binding.audioPausePlay.setOnClickListener(ON_CLICK_PAUSE_PLAY_LISTENER);
		binding.audioPrevious.setOnClickListener(ON_CLICK_PREVIOUS_LISTENER);
		binding.audioNext.setOnClickListener(ON_CLICK_NEXT_LISTENER);
		binding.audioRepeatMode.setOnClickListener(ON_CLICK_REPEAT_MODE_LISTENER);
		binding.audioSeekBarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// do nothing
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// do nothing
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only drags by the user seek the player. The progress runnable's own setProgress
				// calls pass false here, so they do not seek playback onto itself.
				if (mediaPlayer != null && fromUser) {
					mediaPlayer.seekTo(progress);
				}
			}
		});
		final SharedPreferences SHARED_PREFERENCES = Global.getSharedPreferences();
		binding.audioSeekBarVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// do nothing
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// do nothing
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user changes are saved, so the restore below (fromUser false) does not
				// write them back. A zero is never stored under the non-zero key, so muting keeps
				// the last audible level.
				if (fromUser) {
					SharedPreferences.Editor editor = SHARED_PREFERENCES.edit();
					editor.putInt(INTEGER_KEY_FOR_AUDIO_ACTIVITY_VOLUME, progress);
					if (progress > 0) {
						editor.putInt(INTEGER_KEY_FOR_AUDIO_ACTIVITY_NON_ZERO_VOLUME, progress);
					}
        			editor.apply();
				}
				// For example, progress 50 on a bar with max 100 gives 0.5 for both channels.
				float volumeRate = (float) progress / (float) seekBar.getMax();
				mediaPlayer.setVolume(volumeRate, volumeRate);
				if (progress == 0) {
					binding.audioVolumeMuter.setImageResource(R.drawable.audio_muted);
					AudioActivity.this.mediaPlayerMuted = true;
				} else {
					binding.audioVolumeMuter.setImageResource(R.drawable.audio_unmuted);
					AudioActivity.this.mediaPlayerMuted = false;
				}
			}
		});
		// -1 marks a missing value, and anything outside 0..100 falls back to 50. setProgress runs
		// the listener above with fromUser false, which applies the volume and the mute icon.
		int savedVolumeValue = SHARED_PREFERENCES.getInt(INTEGER_KEY_FOR_AUDIO_ACTIVITY_VOLUME, -1);
		if (savedVolumeValue >= 0 && savedVolumeValue <= 100) {
			binding.audioSeekBarVolume.setProgress(savedVolumeValue);
		} else {
			binding.audioSeekBarVolume.setProgress(50);
		}
		binding.audioVolumeMuter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayerMuted) {
					// Restores the last stored non-zero level, or 50 if none has been stored yet.
					int savedNonZeroVolumeValue = SHARED_PREFERENCES.getInt(INTEGER_KEY_FOR_AUDIO_ACTIVITY_NON_ZERO_VOLUME, 50);
					binding.audioSeekBarVolume.setProgress(savedNonZeroVolumeValue);
				} else {
					binding.audioSeekBarVolume.setProgress(0);
				}
			}
		});
		binding.audioScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Maps the scroll offset to list seek bar progress. For example, an area of 2000
				// px in a view of 800 px gives a range of 1200; scrollY 300 gives 0.25, which is
				// progress 25 on a max of 100, and a stored position of 300.
				int contentHeight = binding.audioScrollArea.getHeight() - binding.audioScrollView.getHeight();
				float positionInFraction = (float) binding.audioScrollView.getScrollY() / (float) contentHeight;
				int max = binding.audioSeekBarList.getMax();
				int progress = Math.round(max * positionInFraction);
				// Kept in pixels, as updatePlaylistScroll maps this progress back, so the seek bar
				// following the list does not scroll the list again.
				playlistScrollPosition = Math.round(contentHeight * ((float) progress / (float) max));
				binding.audioSeekBarList.setProgress(progress);
			}
		});
		binding.audioSeekBarList.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// do nothing
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// do nothing
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Runs for both user drags and the scroll listener's setProgress;
				// updatePlaylistScroll tells the two apart by comparing positions.
				updatePlaylistScroll(seekBar, progress);
			}
		});
		binding.audioCheckBoxSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				for (int i = 0; i < playlistItems.size(); i++) {
					// The selected row is left checked because getPreviousIndex and getNextIndex
					// throw when the current selection is not among the checked rows.
					if (i != currentSelection) {
						PercentRelativeLayout playListItem = playlistItems.get(i);
						CheckBox checkBox = (CheckBox) playListItem.findViewById(R.id.audio_list_item_check_box);
						checkBox.setChecked(isChecked);
					}
				}
			}
		});
	}

	@SuppressLint ("InflateParams")
	private PercentRelativeLayout createPlaylistItem(final AudioResourceFile AUDIO_RESOURCE_FILE, final int INDEX, boolean selected, boolean checked) {
		PercentRelativeLayout playlistItem;
		LayoutInflater layoutInflater = getLayoutInflater();
		if (selected) {
			final AudioListItemSelectedBinding AUDIO_LIST_ITEM_SELECTED_BINDING = DataBindingUtil.inflate(layoutInflater, R.layout.audio_list_item_selected, null, false);
			// Posted so the track label is laid out. Its measured text size in pixels is then
			// copied to the name, so both lines match.
			AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemTrackIndex.post(new Runnable() {
				@Override
				public void run() {
					AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemTrackIndex.setText("Track " + String.valueOf(AUDIO_RESOURCE_FILE.getIndex() + 1));
					float textSize = AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemTrackIndex.getTextSize();
					Log.w(TAG, "textSize: " + textSize);
					AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.setHorizontallyScrolling(true);
					AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					// A limit of -1 repeats the marquee forever, and setSelected(true) is what
					// lets the marquee run.
					AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.setMarqueeRepeatLimit(-1);
					AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.setSelected(true);
					AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.setText(AUDIO_RESOURCE_FILE.getName());
				}

			});
			AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.post(new Runnable() {

				@Override
				public void run() {
					Log.w(TAG, "textSize (post): " + AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemName.getTextSize());
				}
			});

			// The duration is read from the local file itself, not from the MediaPlayer.
			AUDIO_LIST_ITEM_SELECTED_BINDING.audioListItemDuration.
					setText(Global.formatTime(Global.getAudioDurationInMillis(this, AUDIO_RESOURCE_FILE.getLocalFilePath())));

			if (!checked) {
				Log.w(TAG, "\"checked = false\" would affect none.", new Throwable());
			}			playlistItem = (PercentRelativeLayout) AUDIO_LIST_ITEM_SELECTED_BINDING.getRoot();
		} else {
			final AudioListItemBinding AUDIO_LIST_ITEM_BINDING = DataBindingUtil.inflate(layoutInflater, R.layout.audio_list_item, null, false);
			AUDIO_LIST_ITEM_BINDING.audioListItemTrackIndex.post(new Runnable() {
				@Override
				public void run() {
					AUDIO_LIST_ITEM_BINDING.audioListItemTrackIndex.setText("Track " + String.valueOf(AUDIO_RESOURCE_FILE.getIndex() + 1));
					float textSize = AUDIO_LIST_ITEM_BINDING.audioListItemTrackIndex.getTextSize();
					AUDIO_LIST_ITEM_BINDING.audioListItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
					AUDIO_LIST_ITEM_BINDING.audioListItemName.setHorizontallyScrolling(true);
					AUDIO_LIST_ITEM_BINDING.audioListItemName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					AUDIO_LIST_ITEM_BINDING.audioListItemName.setMarqueeRepeatLimit(-1);
					AUDIO_LIST_ITEM_BINDING.audioListItemName.setSelected(true);
					AUDIO_LIST_ITEM_BINDING.audioListItemName.setText(AUDIO_RESOURCE_FILE.getName());
				}
			});
			AUDIO_LIST_ITEM_BINDING.audioListItemDuration.
					setText(Global.formatTime(Global.getAudioDurationInMillis(this, AUDIO_RESOURCE_FILE.getLocalFilePath())));
			AUDIO_LIST_ITEM_BINDING.audioListItemCheckBox.setChecked(checked);
			playlistItem = (PercentRelativeLayout) AUDIO_LIST_ITEM_BINDING.getRoot();
			// Backgrounds alternate by index; index 0, shown as "Track 1", gets the odd drawable.
			playlistItem.setBackgroundResource((INDEX % 2) == 0 ? R.drawable.audio_list_item_odd : R.drawable.audio_list_item_even);
		}
		// Tapping any row selects it, which also prepares and plays its file.
		playlistItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectInPlaylist(INDEX);
			}
		});
		return playlistItem;
	}

	/**
	 * Rebuilds the old selected row as a plain, checked row at its position, then rebuilds the new
	 * one from the selected layout and prepares it. Selecting the index that is already selected
	 * does nothing.
	 */
	private void selectInPlaylist(int index) {
		if (index != currentSelection) {
			if (currentSelection >= 0) {
				binding.audioScrollArea.removeViewAt(currentSelection);
				ResourceFile lastSelectedResourceFile = resourceFilesInUnit.get(currentSelection);
				if (!(lastSelectedResourceFile instanceof AudioResourceFile)) {
					throw new RuntimeException("Non-AudioResourceFile!");
				}
				final AudioResourceFile audioResourceFile = (AudioResourceFile) lastSelectedResourceFile;
				final PercentRelativeLayout PLAY_LIST_ITEM = createPlaylistItem(audioResourceFile, currentSelection, false, true);
				playlistItems.set(currentSelection, PLAY_LIST_ITEM);
				// Uses the old currentSelection, so the assignment at the end of the method must
				// stay last.
				binding.audioScrollArea.addView(PLAY_LIST_ITEM, currentSelection, layoutParamsForListItems);
			}

			binding.audioScrollArea.removeViewAt(index);
			ResourceFile newSelectedResourceFile = resourceFilesInUnit.get(index);
			if (!(newSelectedResourceFile instanceof AudioResourceFile)) {
				throw new RuntimeException("Non-AudioResourceFile!");
			}
			final AudioResourceFile audioResourceFile = (AudioResourceFile) newSelectedResourceFile;
			final PercentRelativeLayout PLAY_LIST_ITEM = createPlaylistItem(audioResourceFile, index, true, true);
			PLAY_LIST_ITEM.post(new Runnable() {
				@Override
				public void run() {
					Log.d(TAG, "playListItem.height = " + PLAY_LIST_ITEM.getHeight());
				}
			});
			playlistItems.set(index, PLAY_LIST_ITEM);
			binding.audioScrollArea.addView(PLAY_LIST_ITEM, index, layoutParamsForListItems);

			prepare(audioResourceFile);

			currentSelection = index;
		}
	}

	/**
	 * The inverse of the scroll listener's mapping. With a range of 1200 and progress 25 of 100,
	 * it gives 300, which equals the stored position, so no scrollTo echoes back.
	 */
	private void updatePlaylistScroll(SeekBar seekBar, int progress) {
		int scrollAreaHeight = binding.audioScrollArea.getHeight();
		int listHeight = binding.audioScrollView.getHeight();
		int contentHeight = scrollAreaHeight - listHeight;
		float progressInFraction = (float) progress / (float) seekBar.getMax(); 
		int position = Math.round(contentHeight * progressInFraction);
		if (position != playlistScrollPosition) {
			binding.audioScrollView.scrollTo(0, position);
			playlistScrollPosition = position; 
		}
	}

	private void scrollToSelection() {
		final View CURRENT_PLAYLIST_ITEM = binding.audioScrollArea.getChildAt(currentSelection);
		// Posted so the row has its final bounds. The scroll target puts the row's bottom at
		// mid-height; for example, bottom 920 in an 800 px view scrolls to 520.
		CURRENT_PLAYLIST_ITEM.post(new Runnable() {
			@Override
			public void run() {
				int listHeight = binding.audioScrollView.getHeight();
				int bottom = CURRENT_PLAYLIST_ITEM.getBottom();
				int destination = bottom - listHeight / 2;
				binding.audioScrollView.smoothScrollTo(0, destination);
			}
		});
	}

	/**
	 * Stops the player if it is playing and resets it to idle, so setDataSource is legal.
	 * prepare() then loads synchronously, and ON_PREPARED_LISTENER starts playback. Returns false
	 * if opening or preparing the file fails.
	 */
	private boolean prepare(ResourceFile resourceFile) {
		Log.d(TAG, "prepare(" + resourceFile + ")");
		boolean mediaPlayerPlaying;
		try {
			mediaPlayerPlaying = mediaPlayer.isPlaying();
		} catch (Exception exception) {
			Log.w(TAG, exception.getMessage(), exception);
			mediaPlayerPlaying = false;
		}
		if (mediaPlayerPlaying) {
			mediaPlayer.stop();
		}
		mediaPlayer.reset();
		boolean prepared;
        String path = resourceFile.getLocalFilePath();
		FileInputStream fileInputStream = null;
        try {
        	fileInputStream = new FileInputStream(path);
        	mediaPlayer.setDataSource(fileInputStream.getFD());
            Log.d(TAG, "Preparing to play \"" + path + "\".");
			mediaPlayer.prepare();
        	prepared = true;
        } catch (Exception exception) {
        	Log.e(TAG, exception.getMessage(), exception);
        	prepared = false;
        } finally {
        	// The stream can be closed once setDataSource has returned, because the player keeps
        	// its own copy of the descriptor.
        	if (fileInputStream != null) {
        		try {
					fileInputStream.close();
				} catch (Exception e) {
					// ignore
				}
        	}        	
        }
        return prepared;
	}

	/**
	 * Collects indices in list order, so previous and next follow the on-screen order of the
	 * checked rows.
	 */
	private List<Integer> getCheckedIndices() {
		List<Integer> result = new ArrayList<>();
		for (int i = 0; i < playlistItems.size(); i++) {
			PercentRelativeLayout playListItem = playlistItems.get(i); 
			CheckBox checkBox = (CheckBox) playListItem.findViewById(R.id.audio_list_item_check_box); 
			if (checkBox.isChecked()) {
				result.add(i);
			}
		}
		return result;
	}

	private int getPreviousIndex() {
		List<Integer> checkedIndices = getCheckedIndices();
		int index = checkedIndices.indexOf(currentSelection);
		if (index < 0) {
			throw new RuntimeException("Current selection (" + currentSelection + ") isn't considered checked!");
		}
		// Wraps to the last checked row. For example, with checked rows [1, 3, 4] and current 1,
		// it returns 4.
		return index > 0 ? checkedIndices.get(index - 1) : checkedIndices.get(checkedIndices.size() - 1);
	}

	private int getNextIndex() {
		List<Integer> checkedIndices = getCheckedIndices();
		int index = checkedIndices.indexOf(currentSelection);
		if (index < 0) {
			throw new RuntimeException("Current selection (" + currentSelection + ") isn't considered checked!");
		}
		// Wraps to the first checked row. For example, with [1, 3, 4] and current 4, 2 + 1 is not
		// below 3, so it returns 1.
		return index + 1 < checkedIndices.size() ? checkedIndices.get(index + 1) : checkedIndices.get(0);
	}
}
