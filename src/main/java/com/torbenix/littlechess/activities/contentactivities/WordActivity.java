/*
 * Runs a word-learning round. Each word of the unit is doubled, shuffled so that no word appears
 * twice in a row, and queued as Stage objects. show() draws a stage's text and one or three copies
 * of its image, loads its sound effects into the shared SoundPool, and adds a layout from
 * WordLayoutCreator whose speaking runnable calls speak(). speak() plays the word's audio through
 * a MediaPlayer several times while pulsing the views. end() then removes the layout, unloads the
 * effects, and shows either the next queued stage or the ending dialog, whose buttons onClick
 * handles along with the close button.
 */
package com.torbenix.littlechess.activities.contentactivities;

import android.databinding.DataBindingUtil;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.databinding.ActivityWordBinding;
import com.torbenix.littlechess.helpers.AnimationHelper;
import com.torbenix.littlechess.helpers.WordLayoutCreator;
import com.torbenix.littlechess.resources.Stage;
import com.torbenix.littlechess.resources.Word;
import com.torbenix.littlechess.ui.dialogs.WordEndingAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class WordActivity extends ContentActivity {

    /**
     * Total number of plays of each word's audio, including the first. With 3, the completion
     * listener restarts playback twice before the stage ends.
     */
    private static final int AUDIO_LOOPING_COUNT = 3;
    /**
     * Pause in milliseconds between one playback completing and the next one starting.
     */
    private static final long AUDIO_LOOPING_DELAY = 88L;

    /**
     * initializeStages draws one of these at random for each round, with an index from 0 to length
     * - 1, here 0 to 15.
     */
    private static Integer[] BACKGROUND_RESOURCE_ID_LIST = {R.drawable.word_background1,
            R.drawable.word_background2,
            R.drawable.word_background3,
            R.drawable.word_background4,
            R.drawable.word_background5,
            R.drawable.word_background6,
            R.drawable.word_background7,
            R.drawable.word_background8,
            R.drawable.word_background9,
            R.drawable.word_background10,
            R.drawable.word_background11,
            R.drawable.word_background12,
            R.drawable.word_background13,
            R.drawable.word_background14,
            R.drawable.word_background15,
            R.drawable.word_background16
    };

    private ActivityWordBinding binding;

    /**
     * Root of the binding. Each stage's word layout is added to it in show and removed from it in
     * end, and its background is picked in initializeStages.
     */
    private PercentRelativeLayout contentView;

    /**
     * Built in onCreate and released in onDestroy. show loads each stage's effects into it and end
     * unloads them.
     */
    private SoundPool soundPool;
    /**
     * Holds the player for the current stage's audio. Each speak call replaces it, and the
     * completion listener releases it after the last repeat.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set by onPause only when audio was actually playing, so onResume restarts only playback that
     * the pause interrupted.
     */
    private boolean mediaPlayerPaused;

    private WordEndingAlertDialog wordEndingAlertDialog;

    /**
     * Stages not yet shown. show is always fed from the head, and end checks for emptiness to
     * decide between the next stage and the ending dialog.
     */
    private Deque<Stage> stages;
    /**
     * Stages shown in this round, in order of first display, handed to the ending dialog.
     */
    private List<Stage> stagesShown;

    /**
     * True from the start of speak until end completes. The speaking runnable checks it so that a
     * second trigger does not start another player while one stage is still speaking.
     */
    private boolean isSpeaking;

    /**
     * Exposes the pool into which show loads each stage's sound effects.
     */
    public SoundPool getSoundPool() {
        return soundPool;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_word);

        contentView = (PercentRelativeLayout) binding.getRoot();

        // API 21 and later use the builder with audio attributes. Older versions use the
        // deprecated constructor, hence the suppressed warning. Both variants allow 32
        // simultaneous streams.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(32)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(32, AudioManager.STREAM_NOTIFICATION, 0);
        }

        // Must follow the binding setup, because initializeStages sets the background on
        // contentView.
        initializeStages();

        // An empty word list leaves the queue empty, so nothing is shown and no dialog appears.
        if (!stages.isEmpty()) {
            // retrieve a stage
            show(stages.poll());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayerPaused) {
            // Any exception from restarting is logged instead of thrown, so resuming cannot crash
            // the activity over audio.
            try {
                mediaPlayer.start();
                mediaPlayerPaused = false;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a player that is playing at this moment is paused and flagged. An idle or completed
        // player is left alone.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayerPaused = true;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Listeners are cleared before release so that no further prepared or completion callback
        // reaches this activity.
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnCompletionListener(null);
            Log.i(TAG, "Trying to release mediaPlayer.");
            try {
                mediaPlayer.release();
                mediaPlayer = null;
                Log.i(TAG, "Successfully released mediaPlayer.");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        if (soundPool != null) {
            try {
                Log.i(TAG, "Trying to release soundPool.");
                soundPool.release();
                Log.i(TAG, "Successfully released sondPool.");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        // The superclass runs last, after both audio players have been released.
        super.onDestroy();
    }

    public ActivityWordBinding getBinding() {
        return binding;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.word_ending_dialog_replay:
                if (wordEndingAlertDialog != null) {
                    if (wordEndingAlertDialog.isShowing()) {
                        wordEndingAlertDialog.cancel();
                    }
                }
                // Replay builds fresh lists, so the previous round's stagesShown is dropped, a new
                // background is drawn, and the words are reshuffled before the first stage is
                // shown again.
                initializeStages();
                if (!stages.isEmpty()) {
                    show(stages.poll());
                }

                break;

            case R.id.word_ending_dialog_end:
            case R.id.word_close:
                if (wordEndingAlertDialog != null) {
                    if (wordEndingAlertDialog.isShowing()) {
                        wordEndingAlertDialog.cancel();
                    }
                }
                finish();
                break;
        }
    }

    /**
     * Picks a background and rebuilds both stage lists. It queues two stages per word of UNIT in a
     * shuffled order with no equal neighbours.
     */
    private void initializeStages() {
        // randomly used and chosen background
        Random random = new Random(System.nanoTime());
        int index = random.nextInt(BACKGROUND_RESOURCE_ID_LIST.length);
        contentView.setBackgroundResource(BACKGROUND_RESOURCE_ID_LIST[index]);

        stages = new LinkedList<>();
        stagesShown = new ArrayList<>();

        // shuffle the word pack
        final List<Word> duplicatedWords = new ArrayList<>(UNIT.getWords());
        // ArrayList.addAll copies its argument into an array before growing, so adding the list to
        // itself doubles it. For example, A, B, C becomes A, B, C, A, B, C.
        duplicatedWords.addAll(duplicatedWords); // duplicate

        // Reshuffles until no two adjacent words are equal. For example, A, A, B, B is rejected
        // and A, B, A, B is accepted. An empty list passes on the first try.
        do {
            Collections.shuffle(duplicatedWords, new Random(System.nanoTime()));
        } while (hasConsecutiveElements(duplicatedWords));

        Stage stage;
        for (final Word word : duplicatedWords) {
            stage = new Stage(word);
            stages.add(stage);
        }
    }

    /**
     * Shows one stage. It sets the text and image views, loads the sound effects, and inserts the
     * stage's layout, whose speaking runnable later starts speak with this stage's audio path and
     * effect ids.
     */
    private void show(final Stage stage) {
        // Avoids listing a stage twice. Whether a word's two stages count as one depends on
        // Stage.equals.
        if (!stagesShown.contains(stage)) {
            stagesShown.add(stage);
        }

        // retrieve the word from the stage
        final Word word = stage.getWord();

        Drawable wordText = Global.decodeBitmap(word.getFullyQualifiedPathOfText());
        Drawable wordIcon = Global.decodeBitmap(word.getFullyQualifiedPathOfImage());
        final String pathToAudioFile = word.getFullyQualifiedPathOfSound();

        // retrieve the stage type from the stage
        Stage.Type type = stage.getType();

        binding.wordText.setImageDrawable(wordText);

        // The stage type's image count selects the layout. With 1, the image sits in the middle
        // slot at normal scale. With 3, it fills all slots at 0.6 scale. Any other count throws.
        switch (type.getNumberOfImages()) {
            case 1:
                binding.wordFirstImage.setImageDrawable(null);
                binding.wordSecondImage.setImageDrawable(wordIcon);
                binding.wordThirdImage.setImageDrawable(null);

                // put back to scaleXY 1.0 just in case
                binding.wordFirstImage.animate().scaleX(1).scaleY(1);
                binding.wordSecondImage.animate().scaleX(1).scaleY(1);
                binding.wordThirdImage.animate().scaleX(1).scaleY(1);
                break;
            case 3:
                // first set the visibilities invisible
                binding.wordFirstImage.setVisibility(View.INVISIBLE);
                binding.wordSecondImage.setVisibility(View.INVISIBLE);
                binding.wordThirdImage.setVisibility(View.INVISIBLE);

                binding.wordFirstImage.setImageDrawable(wordIcon);
                binding.wordSecondImage.setImageDrawable(wordIcon);
                binding.wordThirdImage.setImageDrawable(wordIcon);

                // set scaleXY to 0.6 then when endAction() make it visible back
                binding.wordFirstImage.animate().scaleX(0.6f).scaleY(0.6f).setDuration(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        binding.wordFirstImage.setVisibility(View.VISIBLE);
                    }
                });
                binding.wordSecondImage.animate().scaleX(0.6f).scaleY(0.6f).setDuration(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        binding.wordSecondImage.setVisibility(View.VISIBLE);
                    }
                });
                binding.wordThirdImage.animate().scaleX(0.6f).scaleY(0.6f).setDuration(0).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        binding.wordThirdImage.setVisibility(View.VISIBLE);
                    }
                });
                break;
            default:
                // something is wrong
                throw new RuntimeException();
        }

        final int primarySoundEffectResourceId = type.getPrimarySoundEffectResourceId();
        // The effects are loaded with priority 1 for this stage only, and end unloads both ids
        // once the stage finishes.
        final int primarySoundEffectId = soundPool.load(WordActivity.this, primarySoundEffectResourceId, 1);

        int secondarySoundEffectResourceId = type.getSecondarySoundEffectResourceId();
        int secondarySoundEffectId;
        // A resource id of 0 means the type has no secondary effect. Integer.MIN_VALUE marks that
        // case and is still passed to end, which hands it to unload.
        if (secondarySoundEffectResourceId == 0) {
            secondarySoundEffectId = Integer.MIN_VALUE;
        } else {
            secondarySoundEffectId = soundPool.load(WordActivity.this, secondarySoundEffectResourceId, 1);
        }

        final WordLayoutCreator wordLayoutCreator = new WordLayoutCreator(this, word, type);
        final View wordLayout = wordLayoutCreator.getLayout();

        // The value is copied into a final local so that the anonymous Runnable below can capture
        // it.
        final int finalSecondarySoundEffectId = secondarySoundEffectId;
        Runnable speakingRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isSpeaking) {
                    speak(pathToAudioFile, wordLayout, primarySoundEffectId, finalSecondarySoundEffectId);
                }
            }
        };

        // set the speaking runnable that will be invoked along with doing animation.
        wordLayoutCreator.setSpeakingRunnable(speakingRunnable);

        // Inserting at the close button's index places the layout before that button in child
        // order, so the button stays drawn above the full-screen layout.
        int index = contentView.indexOfChild(binding.wordClose); // put the layouts below wordClose button

        contentView.addView(wordLayoutCreator.getLayout(),
                index,
                new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Plays the word's audio AUDIO_LOOPING_COUNT times with pulse animations, then hands over to
     * end. If no player can be created, it ends the stage at once.
     */
    private void speak(final String pathToAudioFile, final View wordLayout, final int primarySoundEffectId, final int secondarySoundEffectId) {

        Log.d(TAG, "speak(\"" + pathToAudioFile + "\")");

        // Resets all images to scale 1 first, so a three-image stage shrunk to 0.6 in show grows
        // back before the 1.5x animations below.
        binding.wordFirstImage.animate().scaleX(1).scaleY(1);
        binding.wordSecondImage.animate().scaleX(1).scaleY(1);
        binding.wordThirdImage.animate().scaleX(1).scaleY(1);
        isSpeaking = true;

        mediaPlayer = MediaPlayer.create(WordActivity.this, Uri.parse(pathToAudioFile));
        // MediaPlayer.create returns null when the source cannot be opened. The log records
        // whether the file exists, and the stage ends immediately so that the round moves on.
        if (mediaPlayer == null) {
            Log.e(TAG, "MediaPlayer.create(" + pathToAudioFile + ") failed!");
            File file = new File(pathToAudioFile);
            Log.w(TAG, "\"" + pathToAudioFile + "\".exist()? " + file.exists());
            end(wordLayout, primarySoundEffectId, secondarySoundEffectId);
        } else {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // beginning
                    AnimationHelper.scaleBy(binding.wordText, 1.5f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.growAndShrinkFromCurrentScale(binding.wordText, 1.5f);
                        }
                    });

                    AnimationHelper.scaleBy(binding.wordFirstImage, 1.5f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.growAndShrinkFromCurrentScale(binding.wordFirstImage, 1.3f);
                        }
                    });

                    AnimationHelper.scaleBy(binding.wordSecondImage, 1.5f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.growAndShrinkFromCurrentScale(binding.wordSecondImage, 1.3f);
                        }
                    });

                    AnimationHelper.scaleBy(binding.wordThirdImage, 1.5f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            AnimationHelper.growAndShrinkFromCurrentScale(binding.wordThirdImage, 1.3f);
                        }
                    });

                    mp.start();
                }
            }
            );

            // we only want to loop the audio (AUDIO_LOOPING_COUNT - 1) times more.
            // No need to set setLooping(true).
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                // repeatCount has to start with 1.
                private int repeatCount = 1;
                // Keeps repeatCount per player, since each speak call registers a new listener.
                // With AUDIO_LOOPING_COUNT at 3, the first two completions schedule restarts,
                // raising the count to 2 and then 3. The third completion releases the player.
                private final Handler repeatingHandler = new Handler();

                @Override
                public void onCompletion(final MediaPlayer mp) {
                    // try to repeat the audio (AUDIO_LOOPING_COUNT - 1) times.
                    if (repeatCount < AUDIO_LOOPING_COUNT) {
                        // rest for interval milliseconds before repeating play().
                        repeatingHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                AnimationHelper.growAndShrinkFromCurrentScale(binding.wordText, 1.5f);
                                AnimationHelper.growAndShrinkFromCurrentScale(binding.wordFirstImage, 1.3f);
                                AnimationHelper.growAndShrinkFromCurrentScale(binding.wordSecondImage, 1.3f);
                                AnimationHelper.growAndShrinkFromCurrentScale(binding.wordThirdImage, 1.3f);

                                // A failed restart is logged and also reported to Firebase
                                // Analytics as an "exception" event with the stack trace. The
                                // count still increases, so the loop still reaches its end.
                                try {
                                    mp.start();
                                } catch (Exception e) {
                                    Log.e(TAG, e.getMessage(), e);

                                    Bundle bundle = new Bundle();
                                    bundle.putString("exception", Global.getStackTrace(e));

                                    if (mp == null) {
                                        Log.e(TAG, "MEDIA_PLAYER is null!");
                                        bundle.putString("message", "MEDIA_PLAYER is null!");
                                    }

                                    Global.firebaseAnalytics.logEvent("exception", bundle);
                                }

                                // increase count of looping
                                repeatCount++;
                            }
                        }, AUDIO_LOOPING_DELAY);
                    } else {
                        // After the final play, the text is hidden and the listeners are cleared
                        // before release, so the released player reports nothing further.
                        binding.wordText.setVisibility(View.INVISIBLE);

                        mp.setOnPreparedListener(null);
                        mp.setOnCompletionListener(null);
                        Log.i(TAG, "Trying to release MEDIA_PLAYER.");
                        try {
                            mp.release();
                            Log.i(TAG, "Successfully released MEDIA_PLAYER.");
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }

                        // finish once the last sound has ended
                        end(wordLayout, primarySoundEffectId, secondarySoundEffectId);
                    }
                }
            });

            // change the visibility
            binding.wordText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the finished layout, unloads this stage's effects and resets the views to scale 1.
     * It then shows the next stage or, when the queue is empty, clears the images and opens the
     * ending dialog.
     */
    private void end(View wordLayout, int primarySoundEffectId, int secondarySoundEffectId) {

        contentView.removeView(wordLayout);

        // Each unload is wrapped separately, so a failure on the primary effect still lets the
        // secondary one be unloaded.
        try {
            soundPool.unload(primarySoundEffectId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        try {
            soundPool.unload(secondarySoundEffectId);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        binding.wordText.setVisibility(View.INVISIBLE);
        AnimationHelper.scaleToOne(binding.wordText);
        AnimationHelper.scaleToOne(binding.wordFirstImage);
        AnimationHelper.scaleToOne(binding.wordSecondImage);
        AnimationHelper.scaleToOne(binding.wordThirdImage);

        if (stages.isEmpty()) {
            binding.wordText.setImageDrawable(null);
            binding.wordFirstImage.setImageDrawable(null);
            binding.wordSecondImage.setImageDrawable(null);
            binding.wordThirdImage.setImageDrawable(null);
            showEndingPopup();
        } else {
            // retrieve a stage
            show(stages.poll());
        }

        // The flag is cleared only after the next stage or the dialog has been set up.
        isSpeaking = false;
    }

    /**
     * Cancels any earlier dialog before creating a new one for this round's shown stages.
     */
    private void showEndingPopup() {
        if (wordEndingAlertDialog != null) {
            wordEndingAlertDialog.cancel();
        }
        wordEndingAlertDialog = new WordEndingAlertDialog(this, stagesShown);
        wordEndingAlertDialog.show();
    }

    /**
     * Returns true when two neighbouring elements are equal by equals, and false for null, empty
     * or single-element lists. The first comparison is against null, which equals treats as
     * unequal. For example, B, A, A gives true.
     */
    private static <T> boolean hasConsecutiveElements(List<T> list) {
        boolean result = false;

        if (list != null) {
            T previousElement = null;

            for (T currentElement : list) {
                if (currentElement.equals(previousElement)) {
                    result = true;
                    break;
                }
                previousElement = currentElement;
            }
        }

        return result;
    }
}
