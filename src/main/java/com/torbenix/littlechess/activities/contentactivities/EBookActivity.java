/*
 * Shows a book one page at a time, where each page is an image with optional narration audio.
 * onCreate calls the subclass's initialize to bind views and pick resource files, builds the page
 * list from numbered files, and then prepares page 0. prepare resets the media player and starts
 * loading the audio asynchronously; the prepared listener then shows the page image and plays.
 * When the audio ends, auto-turn mode posts a delayed turn to the next page, while manual mode
 * pauses. Every posted turn goes through the one handler, so lifecycle calls, button presses and
 * page changes can cancel it.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.resources.resourcefiles.ResourceFile;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public abstract class EBookActivity extends ContentActivity {
	/**
	 * Delay in milliseconds between the end of a page's audio and the automatic turn to the next
	 * page.
	 */
	private static final int INTERVAL_BETWEEN_PAGES = 1234;

	protected ViewDataBinding binding;
	protected View bookArea;
	protected ImageView buttonAutoTurn, buttonNext, buttonPrevious;
	protected List<ResourceFile> resourceFiles;
	protected MediaPlayer mediaPlayer;
	protected List<Page> pages;
	/**
	 * Index into pages of the shown page. It starts at 0 and is moved only by goToPreviousPage and
	 * goToNextPage, which check the bounds first.
	 */
	protected int pagePointer;
	/**
	 * Auto-turn starts on. mediaPlayerPaused records that onPause paused playback, so onResume
	 * knows to restart it.
	 */
	private boolean autoturning = true, mediaPlayerPaused;
	private final Handler HANDLER = new Handler();
	protected final MediaPlayer.OnPreparedListener ON_PREPARED_LISTENER = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			Log.d(TAG, "onPrepared");

			// The image is set only now, so the new page appears together with its sound rather
			// than before the sound has loaded.
			final Page currentPage = pages.get(pagePointer);
			bookArea.setBackground(currentPage.getDrawable());

			operate(MediaPlayerOperations.TO_RESUME);
		}
	};
	protected final MediaPlayer.OnCompletionListener ON_COMPLETION_LISTENER = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			Log.d(TAG, "onCompletion");

			// With auto-turn on and the last page reached, nothing is posted and the player stays
			// at the end of that page.
			if (autoturning) {
				if (hasNextPage()) {
					HANDLER.postDelayed(new Runnable() {
						@Override
						public void run() {
							goToNextPage();
						}
					}, INTERVAL_BETWEEN_PAGES);
				}
			} else operate(MediaPlayerOperations.TO_PAUSE);
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initialize must run first, because it sets the views and resourceFiles that
		// initializePages and prepare read.
		initialize();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(ON_PREPARED_LISTENER);
		mediaPlayer.setOnCompletionListener(ON_COMPLETION_LISTENER);
		initializePages();

		// prepare reads pages.get(pagePointer), so with no pages it is skipped and the screen
		// stays without content.
		if (pages == null || pages.size() < 1)
			Log.e(TAG, "Pages aren't properly initialized!");
		else // Only here is it safe to prepare.
			prepare();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set only by onPause, so playback restarts when the screen comes back.
		if (mediaPlayerPaused) {
			operate(MediaPlayerOperations.TO_RESUME);
			mediaPlayerPaused = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A pending automatic turn is dropped: resuming the ended page ends it again, which
		// posts the turn anew.
		HANDLER.removeCallbacksAndMessages(null);
		operate(MediaPlayerOperations.TO_PAUSE);
		mediaPlayerPaused = true;
	}

	@Override protected void onDestroy() {
		Log.d(TAG, "onDestroy");

		// Drop any pending automatic page turn before the media player is released.
		HANDLER.removeCallbacksAndMessages(null);

		// Each step has its own try, so a failure in one step still lets the later steps run and
		// the player is released.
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

	@Override public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.book_autoturn:
			// Turning auto-turn off cancels any pending turn. Turning it on re-prepares the
			// current page, which restarts its audio so that its completion can trigger the next
			// turn.
			autoturning = !autoturning;
			HANDLER.removeCallbacksAndMessages(null);
			if (autoturning) { // If to turn the pages automatically...
				buttonAutoTurn.setImageResource(R.drawable.book_autoturn_enabled);
				prepare(); // Prepare for preparing to play.
			} else
				buttonAutoTurn.setImageResource(R.drawable.book_autoturn_disabled);
			break;
		case R.id.book_close:
			finish();
			break;
		case R.id.book_next:
			if (hasNextPage()) {
				goToNextPage();
			}
			break;
		case R.id.book_pause_resume:
			// Plays or pauses depending on what the player is doing right now.
			operate(MediaPlayerOperations.SWITCH);
			break;
		case R.id.book_previous:
			if (hasPreviousPage()) {
				goToPreviousPage();
			}
			break;
		}
	}

	protected enum MediaPlayerOperations {
		TO_RESUME, TO_PAUSE, SWITCH;
	}

	/**
	 * One book page: its decoded image and the local path of its audio. The audio path stays null
	 * when no mp3 was matched to the page.
	 */
	protected static class Page {
		private Drawable image;
		private String pathToAudio;

		public Page() {}

		public Page(Drawable image, String pathToAudio) {
			this.image = image;
			this.pathToAudio = pathToAudio;
		}

		public Drawable getDrawable() {
			return image;
		}

		public String getPathToAudio() {
			return pathToAudio;
		}

		public void setImage(Drawable image) {
			this.image = image;
		}

		public void setPathToAudio(String pathToAudio) {
			this.pathToAudio = pathToAudio;
		}
	}

	/**
	 * This method will be called in {@link #onCreate(Bundle)} before anything else.
	 */
	protected abstract void initialize();

	/**
	 * Groups resource files by the integer in their base name. A jpg opens a page, and a later mp3
	 * with the same number adds its audio. Files whose base name is not an integer are skipped.
	 * The list must give each jpg before its mp3, because an mp3 that comes first is dropped with
	 * a warning. SparseArray keeps its keys sorted, so pages come out in numeric order: files
	 * 2.jpg, 1.jpg, 1.mp3 give pages [1 with audio, 2 without].
	 */
	private void initializePages() {
		SparseArray<Page> sparseArray = new SparseArray<>();

		for (ResourceFile resourceFile : resourceFiles) {
			String PATH = resourceFile.getPath();
			String BASE_NAME = FilenameUtils.getBaseName(PATH);
			String EXTENSION = FilenameUtils.getExtension(PATH);
			int INDEX;

			try {
				// Leading zeros don't matter: "01" and "1" both give index 1.
				INDEX = Integer.parseInt(BASE_NAME);
			} catch (NumberFormatException numberFormatException) {
				Log.e(TAG, numberFormatException.getMessage(), numberFormatException);
				continue;
			}

			Page page = sparseArray.get(INDEX);

			if (page == null) {
				page = new Page();

				if (EXTENSION.equalsIgnoreCase("jpg")) {
					page.setImage(Global.decodeBitmap(resourceFile.getLocalFilePath()));
					sparseArray.put(INDEX, page);
				} else Log.w(TAG, "Some files are missing or the list isn't sorted.", new Throwable());

				continue;
			}

			// A second mp3 for the same index replaces the first path. Any other extension only
			// logs a warning.
			if (EXTENSION.equalsIgnoreCase("mp3")) {
				page.setPathToAudio(resourceFile.getLocalFilePath());
			} else Log.w(TAG, "Some files are missing or the list isn't sorted.", new Throwable());
		}

		pages = new ArrayList<>(sparseArray.size());

		for (int i = 0; i < sparseArray.size(); i++)
			pages.add(sparseArray.valueAt(i));
	}

	/**
	 * It is supposed that the current page is valid.
	 */
	private void prepare() {
		// A page turned by hand takes the place of a pending automatic turn.
		HANDLER.removeCallbacksAndMessages(null);

		// Reset media player.
		try {
			mediaPlayer.stop();
			mediaPlayer.reset();
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
		}

		// Update previous and next button visibility.
		updatePreviousNextButtons();

		Page pageToShow = pages.get(pagePointer);

		try {
			mediaPlayer.setDataSource(pageToShow.getPathToAudio());
			mediaPlayer.prepareAsync();
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage(), exception);
			// A page without playable audio, e.g. one with no mp3, shows its image at once.
			bookArea.setBackground(pageToShow.getDrawable());
		}
	}

	private boolean hasPreviousPage() {
		return (pagePointer > 0);
	}

	/**
	 * With three pages and pagePointer 1 there is a next page, since 3 > 2; at pointer 2 there is
	 * not.
	 */
	private boolean hasNextPage() {
		return (pages.size() > (pagePointer + 1));
	}

	/**
	 * Throws when there is no previous page, so callers test hasPreviousPage before calling.
	 */
	private void goToPreviousPage() {
		if (hasPreviousPage())
			pagePointer--;
		else throw new RuntimeException();

		prepare();
	}

	private void goToNextPage() {
		if (hasNextPage())
			pagePointer++;
		else throw new RuntimeException();

		prepare();
	}

	/**
	 * INVISIBLE hides a button but still keeps its space in the layout.
	 */
	private void updatePreviousNextButtons() {
		if (hasPreviousPage())
			buttonPrevious.setVisibility(View.VISIBLE);
		else buttonPrevious.setVisibility(View.INVISIBLE);

		if (hasNextPage())
			buttonNext.setVisibility(View.VISIBLE);
		else buttonNext.setVisibility(View.INVISIBLE);
	}

	/**
	 * @return {@code true} if the media player has been started, {@code false} if it has been paused.
	 */
	protected boolean operate(MediaPlayerOperations mediaPlayerOperations) {
		// TO_RESUME starts and TO_PAUSE pauses. SWITCH starts only when isPlaying reports false,
		// and an isPlaying that throws counts as not playing. The result is true exactly when
		// start was called.
		boolean toResume = true;

		if (mediaPlayerOperations == MediaPlayerOperations.SWITCH) {
			boolean isMediaPlayerPlaying;

			try {
				isMediaPlayerPlaying = mediaPlayer.isPlaying();
			} catch (Exception exception) {
				Log.w(TAG, exception.getMessage(), exception);
				isMediaPlayerPlaying = false;
			}

			toResume =
					!isMediaPlayerPlaying;
		} else if (mediaPlayerOperations != MediaPlayerOperations.TO_RESUME) toResume = false;

		if (toResume) mediaPlayer.start();
		else mediaPlayer.pause();

		return toResume;
	}
}
