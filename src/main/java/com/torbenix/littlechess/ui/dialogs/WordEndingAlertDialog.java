/*
 * Paged dialog that shows the words of a list of stages three at a time, each as an image that
 * animates and plays its sound when tapped. show sizes the window and draws the current page
 * through showPage, which rebuilds the previous and next arrows, a new SoundPool and the three
 * word slots. Turning a page changes currentPage and calls showPage again. Three flags track
 * running tap animations and block page turns while any is set. The sound pool is released on each
 * page change and on cancel, and the back key finishes the owning activity instead of closing the
 * dialog.
 */
package com.torbenix.littlechess.ui.dialogs;

import android.app.AlertDialog;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.ActivityBase;
import com.torbenix.littlechess.databinding.WordEndingDialogBinding;
import com.torbenix.littlechess.helpers.AnimationHelper;
import com.torbenix.littlechess.resources.Stage;
import com.torbenix.littlechess.resources.Word;

import java.util.List;

public class WordEndingAlertDialog extends AlertDialog {

    private static final String TAG = WordEndingAlertDialog.class.getSimpleName();

    private static final float DEFAULT_WIDTH_RATIO_IN_SCREEN = 0.83671874f;
    private static final float DEFAULT_HEIGHT_RATIO_IN_SCREEN = 0.74722224f;

    /**
     * Owning activity; it supplies the layout inflater and is finished by the back key.
     */
    private final ActivityBase ACTIVITY;

    private List<Stage> stages;
    /**
     * Zero-based page index; page p covers stages 3p to 3p+2.
     */
    private int currentPage;
    private int indexOfLastPage;

    private WordEndingDialogBinding binding;

    /**
     * Replaced on each page, so it only holds the sounds of the page on screen.
     */
    private SoundPool soundPool;

    /**
     * Set and cleared by the runnables each slot's tap handler passes to AnimationHelper. A slot
     * ignores taps while its own flag is true, and isGoodToTurnPage refuses page turns while any
     * flag is true.
     */
    private boolean firstAnimationRunning;
    private boolean secondAnimationRunning;
    private boolean thirdAnimationRunning;

    private WordEndingAlertDialog(ActivityBase activity) {
        super(activity);

        ACTIVITY = activity;
    }

    public WordEndingAlertDialog(ActivityBase activity, List<Stage> stages) {
        this(activity);

        this.stages = stages;

        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final LayoutInflater INFLATER = LayoutInflater.from(ACTIVITY);

        binding = DataBindingUtil.inflate(INFLATER, R.layout.word_ending_dialog, null, false);

        setContentView(binding.getRoot());

        initialize();
    }

    @Override
    public void show() {
        super.show();

        final int WIDTH = (int) (Global.getScreenWidth() * DEFAULT_WIDTH_RATIO_IN_SCREEN);
        final int HEIGHT = (int) (Global.getScreenHeight() * DEFAULT_HEIGHT_RATIO_IN_SCREEN);

        final Window WINDOW = getWindow();

        // The Throwable only captures a stack trace for the warning; the page is still drawn at
        // the window's default size.
        if (WINDOW == null) {
            Log.w(TAG, "window is null!", new Throwable());
        } else {
            WINDOW.setLayout(WIDTH, HEIGHT);
        }

        // super.show runs onCreate on the first call, so binding and indexOfLastPage are ready
        // here; each later show redraws the current page.
        showPage();
    }

    @Override
    public void cancel() {
        // Releases the current page's sound pool when the dialog is cancelled; any failure is
        // logged and swallowed.
        super.cancel();

        if (soundPool != null) {
            try {
                Log.i(TAG, "Trying to release soundPool.");
                soundPool.release();
                Log.i(TAG, "Successfully released sondPool.");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the owning activity rather than dismissing the dialog.
        if (ACTIVITY != null) {
            ACTIVITY.finish();
        }
    }

    /**
     * Integer division maps the stage count to pages. 7 stages give (7-1)/3 = 2, so pages 0 to 2,
     * and the last page holds only stage 6; 3 stages give 0, a single page. An empty list also
     * gives 0, so showPage needs at least one stage for its first slot.
     */
    private void initialize() {
        // Three stages per page.
        indexOfLastPage = (stages.size() - 1) / 3;
    }

    private void showPage() {
        // Rejects a currentPage beyond the last page; the Throwable records where the call came
        // from.
        if (currentPage > indexOfLastPage) {
            Log.e(TAG, "You're trying to go too far away!", new Throwable());

            return;
        }

        // The previous page's sound pool is released before a new one is built, so loaded sounds
        // do not pile up across pages.
        if (soundPool != null) {
            try {
                soundPool.release();
            } catch (Exception exception) {
                Log.e(TAG, exception.getMessage(), exception);
            }
        }

        if (hasPreviousPage()) {
            binding.wordEndingDialogPrevious.setVisibility(View.VISIBLE);

            // The listeners are replaced on each redraw. A click re-checks the animation flags and
            // hasPreviousPage, so a tap during a running animation is ignored.
            binding.wordEndingDialogPrevious.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGoodToTurnPage() && hasPreviousPage()) {
                        currentPage--;
                        showPage();
                    }
                }
            });
        } else {
            binding.wordEndingDialogPrevious.setVisibility(View.INVISIBLE);
        }

        if (hasNextPage()) {
            binding.wordEndingDialogNext.setVisibility(View.VISIBLE);

            binding.wordEndingDialogNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGoodToTurnPage() && hasNextPage()) {
                        currentPage++;
                        showPage();
                    }
                }
            });
        } else {
            binding.wordEndingDialogNext.setVisibility(View.INVISIBLE);
        }

        // Sized to the whole stage list, although a page loads at most three sounds.
        final int MAX_STREAMS = stages.size();

        // SoundPool.Builder and AudioAttributes exist only from API 21; older devices use the
        // deprecated constructor with the notification stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes aAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).setAudioAttributes(aAttributes).build();
        } else {
            soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_NOTIFICATION, 0);
        }

        // Example: page 1 starts at stage 3 and fills its slots with stages 3, 4 and 5 where they
        // exist. The first slot is always filled, because every page up to indexOfLastPage has a
        // stage at index 3p.
        final int startingIndexOfStages = currentPage * 3;
        final Word firstWord = stages.get(startingIndexOfStages).getWord();
        final String firstAudioPath = firstWord.getFullyQualifiedPathOfSound();

        final Drawable firstDrawable = Global.decodeBitmap(firstWord.getFullyQualifiedPathOfImage());

        binding.wordEndingDialogFirstWord.setImageDrawable(firstDrawable);

        // load returns the sound ID that the tap handler later plays; loading completes
        // asynchronously.
        final int FIRST_AUDIO_ID = soundPool.load(firstAudioPath, 1);

        binding.wordEndingDialogFirstWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!firstAnimationRunning) {
                    AnimationHelper.growAndShrink(binding.wordEndingDialogFirstWord
                            , 1.3f
                            , new Runnable() {

                                @Override
                                public void run() {
                                    firstAnimationRunning = true;
                                }
                            }
                            , new Runnable() {

                                @Override
                                public void run() {
                                    firstAnimationRunning = false;
                                }
                            });

                    // Plays at full volume on both channels, at the highest priority, with no loop
                    // and at normal rate. A return of 0 means playback failed, which is logged and
                    // reported as an analytics event carrying the stack trace.
                    final int RESULT = soundPool.play(FIRST_AUDIO_ID, 1, 1, Integer.MAX_VALUE, 0, 1);

                    if (RESULT == 0) { // If failed to play sound...
                        Log.w(TAG, "onClick: SoundPool#play failed.");

                        final Bundle bundle = new Bundle();

                        bundle.putString("exception", Global.getStackTrace(new Throwable()));

                        Global.firebaseAnalytics.logEvent("exception", bundle);
                    }
                }
            }
        });

        // The second and third slots are filled only if the list reaches that far. Otherwise their
        // image and listener are cleared, so nothing from the previous page remains.
        if (stages.size() > startingIndexOfStages + 1) {
            final Word secondWord = stages.get(startingIndexOfStages + 1).getWord();
            final String secondAudioPath = secondWord.getFullyQualifiedPathOfSound();

            final int SECOND_AUDIO_ID = soundPool.load(secondAudioPath, 1);

            final Drawable secondDrawable = Global.decodeBitmap(secondWord.getFullyQualifiedPathOfImage());

            binding.wordEndingDialogSecondWord.setImageDrawable(secondDrawable);
            binding.wordEndingDialogSecondWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!secondAnimationRunning) {
                        AnimationHelper.growAndShrink(binding.wordEndingDialogSecondWord
                                , 1.3f
                                , new Runnable() {

                                    @Override
                                    public void run() {
                                        secondAnimationRunning = true;
                                    }
                                }
                                , new Runnable() {

                                    @Override
                                    public void run() {
                                        secondAnimationRunning = false;
                                    }
                                });

                        final int RESULT = soundPool.play(SECOND_AUDIO_ID, 1, 1, Integer.MAX_VALUE, 0, 1);

                        if (RESULT == 0) { // If failed to play sound...
                            Log.w(TAG, "onClick: SoundPool#play failed.");

                            final Bundle bundle = new Bundle();

                            bundle.putString("exception", Global.getStackTrace(new Throwable()));

                            Global.firebaseAnalytics.logEvent("exception", bundle);
                        }
                    }
                }
            });
        } else {
            binding.wordEndingDialogSecondWord.setImageDrawable(null);
            binding.wordEndingDialogSecondWord.setOnClickListener(null);
        }

        if (stages.size() > startingIndexOfStages + 2) {
            final Word thirdWord = stages.get(startingIndexOfStages + 2).getWord();
            final String thirdAudioPath = thirdWord.getFullyQualifiedPathOfSound();

            final int THIRD_AUDIO_ID = soundPool.load(thirdAudioPath, 1);

            final Drawable thirdDrawable = Global.decodeBitmap(thirdWord.getFullyQualifiedPathOfImage());

            binding.wordEndingDialogThirdWord.setImageDrawable(thirdDrawable);
            binding.wordEndingDialogThirdWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!thirdAnimationRunning) {
                        AnimationHelper.growAndShrink(binding.wordEndingDialogThirdWord
                                , 1.3f
                                , new Runnable() {

                                    @Override
                                    public void run() {
                                        thirdAnimationRunning = true;
                                    }
                                }
                                , new Runnable() {

                                    @Override
                                    public void run() {
                                        thirdAnimationRunning = false;
                                    }
                                });

                        final int RESULT = soundPool.play(THIRD_AUDIO_ID, 1, 1, Integer.MAX_VALUE, 0, 1);

                        if (RESULT == 0) { // If failed to play sound...
                            Log.w(TAG, "onClick: SoundPool#play failed.");

                            final Bundle bundle = new Bundle();

                            bundle.putString("exception", Global.getStackTrace(new Throwable()));

                            Global.firebaseAnalytics.logEvent("exception", bundle);
                        }
                    }
                }
            });
        } else {
            binding.wordEndingDialogThirdWord.setImageDrawable(null);
            binding.wordEndingDialogThirdWord.setOnClickListener(null);
        }
    }

    /**
     * hasNextPage holds while currentPage + 1 is at most indexOfLastPage; with pages 0 to 2 it is
     * true on pages 0 and 1.
     */
    private boolean hasPreviousPage() { return currentPage > 0; }
    private boolean hasNextPage() { return (currentPage + 1) <= indexOfLastPage; }

    /**
     * True only when none of the three slot animation flags is set.
     */
    private boolean isGoodToTurnPage() { return !firstAnimationRunning && !secondAnimationRunning && !thirdAnimationRunning; }
}
