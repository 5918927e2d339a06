/*
 * Builds the touch-driven layout for one word stage and decides what each tap on it does.
 * initialize() loads two sound effects, inflates the layout that matches the Stage.Type, and puts
 * the tappable views in the objects list. It also stores, as view tags under hashed keys, the
 * Runnable or transformation value that each view should react with. The single onTouchListener on
 * the root takes each finger lift and finds the topmost listed view under it by z-order. It plays
 * the current sound, shows a yellow-stars burst at the touch point, and then runs either that
 * view's tagged runnable or its next egg or star step. Most runnables animate their view away and
 * remove it from objects, and the removal that empties the list runs speakingRunnable on the UI
 * thread. The egg, the star and the gift box start speech at fixed points of their own sequences
 * instead. speakingRunnable is read from the field whenever it is used, so a value given later
 * through setSpeakingRunnable still takes effect.
 */
package com.torbenix.littlechess.helpers;

import android.animation.AnimatorSet;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.contentactivities.WordActivity;
import com.torbenix.littlechess.databinding.ActivityWordBinding;
import com.torbenix.littlechess.databinding.Word10Binding;
import com.torbenix.littlechess.databinding.Word11Binding;
import com.torbenix.littlechess.databinding.Word12Binding;
import com.torbenix.littlechess.databinding.Word13Binding;
import com.torbenix.littlechess.databinding.Word14Binding;
import com.torbenix.littlechess.databinding.Word15Binding;
import com.torbenix.littlechess.databinding.Word16Binding;
import com.torbenix.littlechess.databinding.Word1Binding;
import com.torbenix.littlechess.databinding.Word2Binding;
import com.torbenix.littlechess.databinding.Word3Binding;
import com.torbenix.littlechess.databinding.Word4Binding;
import com.torbenix.littlechess.databinding.Word6Binding;
import com.torbenix.littlechess.databinding.Word7Binding;
import com.torbenix.littlechess.databinding.Word8Binding;
import com.torbenix.littlechess.resources.Stage;
import com.torbenix.littlechess.resources.Word;
import com.torbenix.littlechess.ui.views.ZOrderedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for {@link com.torbenix.littlechess.activities.contentactivities.WordActivity},
 * which creates the actual layout used in the word stage.
 */
public class WordLayoutCreator {
    /**
     * Log tag used by the touch listener's debug, warning and error messages.
     */
    private static final String TAG = WordLayoutCreator.class.getSimpleName();

    /**
     * Tag key for the Runnable that animates a view away; the touch listener falls back to it when
     * none of the transformation keys below holds a value on the touched view.
     */
    private static final int KEY_FOR_OBJECT_ANIMATION = "OBJECT ANIMATION".hashCode();
    /**
     * Tag key for an Integer index into DRAWABLE_IDS_FOR_THE_EGG; only the hatching egg gets it,
     * starting at 0, and its presence makes the listener take the egg branch before any other.
     */
    private static final int KEY_FOR_EGG_TRANSFORMATION = "EGG TRANSFORMATION".hashCode();
    /**
     * Tag key holding a drawable resource id for the star's first tap; the listener applies that
     * image and then clears the tag so that the next tap falls through to the second stage.
     */
    private static final int KEY_FOR_STAR_TRANSFORMATION_TO_1 = "STAR TRANSFORMATION TO 1".hashCode();
    /**
     * Tag key holding the Runnable for the star's second tap, checked only when neither the egg
     * key nor the first star key has a value on the touched view.
     */
    private static final int KEY_FOR_STAR_TRANSFORMATION_TO_2 = "STAR TRANSFORMATION TO 2".hashCode();

    /**
     * Egg images shown tap by tap; the trailing 0 is the end marker the listener tests for,
     * looking one and two entries ahead of the current index, so it has to stay last and no real
     * drawable entry may be 0.
     */
    private static final int[] DRAWABLE_IDS_FOR_THE_EGG = {R.drawable.egg1, R.drawable.egg2, R.drawable.egg3, R.drawable.egg4, R.drawable.egg5, 0};

    /**
     * Milliseconds between starting an object's exit animation and removing it from objects; the
     * speaking runnable can only fire after this wait, so speech begins at least this long after
     * the last tap.
     */
    private static final int DELAY_TO_START_SPEAKING = 444;
    /**
     * Milliseconds the bitten ice cream image stays in place before it slides away; with
     * DELAY_TO_START_SPEAKING added, removal from objects comes 666 + 444 = 1110 ms after the tap.
     */
    private static final int EATEN_ICECREAM_SHOWING_DURATION = 666;
    /**
     * Length in milliseconds given to AnimationHelper.tremble for the egg and for both gift box
     * parts.
     */
    public static final int MILLISECONDS_TO_TREMBLE = 666;

    /**
     * Public tag key the listener reads on the touched view; a Boolean true under it makes the tap
     * be ignored completely, with no sound and no star burst. This class only reads the key and
     * never writes it.
     */
    public static final int KEY_FOR_ANIMATION_RUNNING = "ANIMATION RUNNING".hashCode();

    /**
     * Views that can still be hit by a tap; getTopmostViewContaining scans only this list, and
     * most object runnables start the speaking runnable when it becomes empty. A view that has
     * left the list can no longer be tapped, even while it is still drawn during its exit.
     */
    private List<View> objects;

    /**
     * Activity that supplies the sound pool, resources, package name, context for new views, its
     * own binding and the UI thread for speaking.
     */
    private final WordActivity WORD_ACTIVITY;
    /**
     * Word whose literal picks the trump drawables in the SLIDING_ROTATING_TRUMPS case; no other
     * case reads it.
     */
    private final Word WORD;
    /**
     * Stage type that chooses the layout, the per-view animations and the two sound resources.
     */
    private final Stage.Type TYPE;

    /**
     * Root of the inflated layout for TYPE; the touch listener is set on it, and star bursts and
     * camera flashes are added to it as extra children while the stage runs.
     */
    private PercentRelativeLayout layout;
    /**
     * Run when the stage is finished; it is read from this field at the moment it is needed, not
     * captured at construction, so a value set later through setSpeakingRunnable is the one used.
     */
    private Runnable speakingRunnable;
    /**
     * Pool shared with WordActivity, used for loading both effects at construction and for playing
     * one on each accepted tap.
     */
    private SoundPool soundPool;
    /**
     * Sound ids returned by SoundPool.load; soundEffectIdToPlay starts equal to
     * primarySoundEffectId and is switched to secondarySoundEffectId by the egg walk or by the
     * gift box straps, so later taps play the other effect.
     */
    private int primarySoundEffectId, secondarySoundEffectId, soundEffectIdToPlay;

    /**
     * Single listener on the root layout; it picks the touched object itself from objects by
     * z-order, so overlapping objects resolve to the one with the highest z rather than to
     * whichever child Android would report.
     */
    private View.OnTouchListener onTouchListener =  new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // ACTION_DOWN skips this block and reaches the final return true, which tells Android
            // the view wants the rest of the gesture; without that, the ACTION_UP that does all
            // the work would not be delivered. Every other action returns false.
            if (event.getAction() != MotionEvent.ACTION_DOWN) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Raw screen coordinates are compared with each object's global visible
                    // rectangle; they are final because the posted runnable below reads them after
                    // this method has returned.
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();

                    // Only views still in objects are candidates, so taps on background decoration
                    // or on views already on their way out are ignored.
                    final View VIEW_TOUCHED = getTopmostViewContaining(X, Y);

                    // Leaves the event unconsumed and plays no sound when no listed view lies
                    // under the finger.
                    if (VIEW_TOUCHED == null)
                        return false;

                    // Debug aid only: a ZOrderedImageView that has a debugging tag gets its name
                    // logged, and nothing below depends on it.
                    if (VIEW_TOUCHED instanceof ZOrderedImageView) {
                        ZOrderedImageView zOrderedImageView = (ZOrderedImageView) VIEW_TOUCHED;

                        String debuggingTag = zOrderedImageView.getDebuggingTag();
                        if (debuggingTag != null)
                            Log.d(TAG, "VIEW_TOUCHED == " + debuggingTag);
                    }

                    // Lets an animation in progress lock its view: a Boolean true stops the tap
                    // before any sound or burst, while a missing tag, a false or a non-Boolean
                    // value lets it through.
                    Object tag = VIEW_TOUCHED.getTag(KEY_FOR_ANIMATION_RUNNING);

                    if (tag instanceof Boolean) {

                        if ((Boolean) tag)
                            return false;

                    }

                    // Each accepted tap creates a fresh yellow-stars burst view, added hidden so
                    // that it is not seen at its default top-left position before being moved to
                    // the touch point.
                    final Drawable drawable = ResourcesCompat.getDrawable(WORD_ACTIVITY.getResources(), R.drawable.word_effect_yellow_stars, null);
                    final ImageView IMAGE_VIEW = new ImageView(WORD_ACTIVITY);
                    IMAGE_VIEW.setVisibility(View.INVISIBLE);
                    IMAGE_VIEW.setImageDrawable(drawable);
                    layout.addView(IMAGE_VIEW, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

                    // The rest is posted to the burst view because centering reads its width and
                    // height, which stay 0 until the newly added view has been laid out; the
                    // tapped object's own reaction is also started from inside this posted run,
                    // after the sound.
                    IMAGE_VIEW.post(new Runnable() {
                        @Override
                        public void run() {

                            // Plays the current effect once at full volume on both channels, with
                            // the highest priority, no loop and normal rate; SoundPool returns 0
                            // when it could not play, for example when the sound has not finished
                            // loading.
                            int result = soundPool.play(soundEffectIdToPlay, 1.0f, 1.0f, Integer.MAX_VALUE, 0, 1.0f);

                            if (result == 0) {
                                Log.w(TAG, "onTouch: SoundPool#play failed.");

                                // A failed play is reported to analytics as an "exception" event
                                // carrying the stack trace of a new Throwable, which points at
                                // this call site; the tap is still processed as usual.
                                Bundle firebaseAnalyticsBundle = new Bundle();
                                firebaseAnalyticsBundle.putString("exception", Global.getStackTrace(new Throwable()));
                                Global.firebaseAnalytics.logEvent("exception", firebaseAnalyticsBundle);
                            }

                            // Centers the burst on the touch point: a touch at (500, 800) with a
                            // 200 by 200 burst puts its top-left corner at (400, 700).
                            IMAGE_VIEW.setX(X - IMAGE_VIEW.getWidth() / 2);
                            IMAGE_VIEW.setY(Y - IMAGE_VIEW.getHeight() / 2);

                            // The burst animation is started before the view is made visible, but
                            // both calls happen within the same posted run, so no frame is drawn
                            // between them.
                            AnimationHelper.fadeAwayGrowingRotating(IMAGE_VIEW, true);
                            IMAGE_VIEW.setVisibility(View.VISIBLE);

                            // Branch order matters: an egg index wins over both star keys, and
                            // only a view with none of the three transformation tags runs its
                            // plain object animation.
                            Object tag = VIEW_TOUCHED.getTag(KEY_FOR_EGG_TRANSFORMATION);

                            if (tag != null) {
                                // Egg walk: the tag starts at 0, and each tap shows
                                // DRAWABLE_IDS_FOR_THE_EGG[index]. Taps 1 to 4 show egg1 to
                                // egg4 and store 1 to 4. On tap 4 the entry two ahead is the 0, so
                                // the sound switches. Tap 5 shows egg5, finds 0 next, and posts
                                // the hatching runnable.
                                int index = (Integer) tag;

                                // Egg images can only be set on an ImageView; any other view is
                                // logged and its index left unchanged. Because the else branch
                                // below runs only while NEXT_INDEX is at most 4, reading
                                // NEXT_INDEX + 1 there stays within the six entries.
                                if (VIEW_TOUCHED instanceof ImageView) {
                                    final int NEXT_INDEX = index + 1;
                                    final int IMAGE_RESOURCE = DRAWABLE_IDS_FOR_THE_EGG[index];
                                    final int NEXT_IMAGE_RESOURCE = DRAWABLE_IDS_FOR_THE_EGG[NEXT_INDEX];

                                    ((ImageView) VIEW_TOUCHED).setImageResource(IMAGE_RESOURCE);

                                    // Reaching the 0 marker means the last egg image is now
                                    // showing, so the hatching runnable is posted instead of
                                    // advancing the index, which stays at 4.
                                    if (NEXT_IMAGE_RESOURCE == 0) {
                                        // The hatching runnable is the egg's
                                        // KEY_FOR_OBJECT_ANIMATION tag set in initialize; a
                                        // missing tag or one of another type is only logged.
                                        tag = VIEW_TOUCHED.getTag(KEY_FOR_OBJECT_ANIMATION);

                                        if (tag instanceof Runnable) {
                                            // new Handler() binds to the current thread's looper,
                                            // here the UI thread that runs view posts, so the
                                            // hatching runnable executes after this run returns
                                            // rather than inside it.
                                            Runnable objectAnimationRunnable = (Runnable) tag;
                                            (new Handler()).post(objectAnimationRunnable);

                                        }
                                        else
                                            Log.e(TAG, "The tag isn't an instance of Runnable!", new Throwable());
                                    }
                                    else {

                                        // The switch only affects later taps, since this tap's
                                        // sound was already played at the top of the posted run.
                                        if (DRAWABLE_IDS_FOR_THE_EGG[NEXT_INDEX + 1] == 0)
                                            soundEffectIdToPlay = secondarySoundEffectId;

                                        // Stores the advanced index as a boxed Integer, which the
                                        // (Integer) cast above reads back on the next tap.
                                        VIEW_TOUCHED.setTag(KEY_FOR_EGG_TRANSFORMATION, NEXT_INDEX);
                                    }

                                }
                                else
                                    Log.e(TAG, "VIEW_TOUCHED isn't an ImageView!", new Throwable());

                            }
                            else {
                                // Star first stage: the tag's value is a drawable resource id,
                                // applied to the view and then cleared.
                                tag = VIEW_TOUCHED.getTag(KEY_FOR_STAR_TRANSFORMATION_TO_1);

                                if (tag != null) {
                                    final int IMAGE_RESOURCE = (int) tag;

                                    if (VIEW_TOUCHED instanceof ImageView) {

                                        ((ImageView) VIEW_TOUCHED).setImageResource(IMAGE_RESOURCE);

                                        // Setting the key to null makes getTag return null next
                                        // time, so the following tap on the star reaches the
                                        // KEY_FOR_STAR_TRANSFORMATION_TO_2 check.
                                        VIEW_TOUCHED.setTag(KEY_FOR_STAR_TRANSFORMATION_TO_1, null);
                                    }
                                    else
                                        Log.e(TAG, "VIEW_TOUCHED isn't an ImageView!", new Throwable());

                                }
                                else {
                                    // Star second stage: this tag is left in place, but its
                                    // runnable removes the star from objects, so the view cannot
                                    // be hit again.
                                    tag = VIEW_TOUCHED.getTag(KEY_FOR_STAR_TRANSFORMATION_TO_2);

                                    if (tag != null) {
                                        Runnable objectAnimationRunnable = (Runnable) tag;

                                        (new Handler()).post(objectAnimationRunnable);

                                    }
                                    else {
                                        // Default path; every object that reaches this branch was
                                        // given a KEY_FOR_OBJECT_ANIMATION runnable in initialize,
                                        // so the cast holds for every stage type.
                                        tag = VIEW_TOUCHED.getTag(KEY_FOR_OBJECT_ANIMATION);

                                        Runnable objectAnimationRunnable = (Runnable) tag;

                                        (new Handler()).post(objectAnimationRunnable);
                                    }
                                }
                            }
                        }
                    });
                }

                // Finger lifts and all other non-down actions report the event as not consumed,
                // including accepted taps.
                return false;
            }

            return true;
        }
    };

    /**
     * Constructs an instance of {@link WordLayoutCreator}.
     *
     * @param wordActivity  an instance of {@link WordActivity}
     * @param word an instance of {@link Word}
     * @param type  an instance of {@link Stage.Type}
     */
    public WordLayoutCreator(WordActivity wordActivity, Word word, Stage.Type type) {
        // With this constructor, speakingRunnable stays null until setSpeakingRunnable is called,
        // and a stage finished before then would hand null to runOnUiThread.
        this(wordActivity, word, type, null);
    }

    /**
     * Constructs an instance of {@link WordLayoutCreator}.
     *
     * @param wordActivity  an instance of {@link WordActivity}
     * @param word an instance of {@link Word}
     * @param type  an instance of {@link Stage.Type}
     * @param speakingRunnable  the runnable used to speak the word
     */
    public WordLayoutCreator(WordActivity wordActivity, Word word, Stage.Type type, Runnable speakingRunnable) {
        // Fields are assigned before initialize runs, because it reads TYPE, WORD and
        // WORD_ACTIVITY directly and the runnables it creates reach this instance's state.
        this.WORD_ACTIVITY = wordActivity;
        this.WORD = word;
        this.TYPE = type;
        this.speakingRunnable = speakingRunnable;

        // Loads sounds and builds the whole layout inside the constructor, so getLayout returns a
        // ready view, listener included, straight after construction.
        initialize();
    }

    /**
     * Sets the speaking runnable.
     *
     * @param speakingRunnable  the speaking runnable
     */
    public void setSpeakingRunnable(Runnable speakingRunnable) {
        // Takes effect for every stage end that has not happened yet, because the runnables read
        // this field when they run, not when they were created.
        this.speakingRunnable = speakingRunnable;
    }

    /**
     * Gets the layout.
     *
     * @return  the layout
     */
    public View getLayout() {
        // Returns the root built in initialize, which already carries the touch listener and all
        // view tags.
        return layout;
    }

    /**
     * Initializes necessary data structures and loads the layout depending on the provided
     * {@link Stage.Type}.
     */
    private void initialize() {
        // Sounds are loaded into the activity's pool, so the activity has to have created that
        // pool before this object is constructed.
        soundPool = WORD_ACTIVITY.getSoundPool();

        int primarySoundEffectResourceId = TYPE.getPrimarySoundEffectResourceId();

        // Chained assignment: both fields get the same id, so taps play the primary effect until
        // something switches soundEffectIdToPlay. SoundPool loads asynchronously, which is why
        // play can fail on an early tap.
        soundEffectIdToPlay = primarySoundEffectId = soundPool.load(WORD_ACTIVITY, primarySoundEffectResourceId, 1);

        int secondarySoundEffectResourceId = TYPE.getSecondarySoundEffectResourceId();

        // A secondary resource id of 0 means the type has no secondary effect; Integer.MIN_VALUE
        // is then stored as the id and no load is attempted.
        if (secondarySoundEffectResourceId == 0)
            secondarySoundEffectId = Integer.MIN_VALUE;
        else
            secondarySoundEffectId = soundPool.load(WORD_ACTIVITY, secondarySoundEffectResourceId, 1);

        // Inflater bound to the activity, shared by every case below.
        final LayoutInflater INFLATER = LayoutInflater.from(WORD_ACTIVITY);

        // Fresh list per instance; the case below fills it before the listener is attached, so no
        // touch can arrive while it is incomplete.
        objects = new ArrayList<>();

        // Screen size in pixels from Global, read once here and captured by the runnables below to
        // compute exit points; a later change in size is not reflected.
        final int SCREEN_WIDTH = Global.getScreenWidth(), SCREEN_HEIGHT = Global.getScreenHeight();

        // Each case inflates its own word layout with a null parent and without attaching, casts
        // the root to PercentRelativeLayout, registers the tappable views in objects and tags them
        // with runnables; every layout used here therefore needs a PercentRelativeLayout root.
        switch (TYPE) {
            case BANGING_BALLOONS:
                /*
                    Inflate the layout via the data-binding object.
                 */
                final Word1Binding WORD1BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word1, null, false);

                layout = (PercentRelativeLayout) WORD1BINDING.getRoot();

                /*
                    Add all the objects to the list so that the speaking runnable can be executed once all of them are gone.
                 */
                objects.add(WORD1BINDING.object1);
                // List order only matters for hit testing: when two overlapping views have equal
                // z, the one added earlier wins in getTopmostViewContaining.
                objects.add(WORD1BINDING.object2);
                objects.add(WORD1BINDING.object3);
                objects.add(WORD1BINDING.object4);
                objects.add(WORD1BINDING.object5);
                objects.add(WORD1BINDING.object6);

                /*
                    Set the tag that tells the program which method for object animation to use.
                 */
                WORD1BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // Starts the fade and shrink at once; the view stays in objects for the
                        // next 444 ms, so speech is not triggered until the last exit has had that
                        // long to play.
                        AnimationHelper.fadeAwayShrinking(WORD1BINDING.object1, true);

                        /*
                            Remove the view from the objects list after a short delay.
                         */
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD1BINDING.object1);

                                /*
                                    Run the speaking runnable if there are no more views in the list.
                                 */
                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                // object2 to object6 repeat object1's pattern, each removing only its own view;
                // whichever removal empties the list starts speaking, whatever order the balloons
                // were tapped in.
                WORD1BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD1BINDING.object2, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD1BINDING.object2);

                                // runOnUiThread runs the action immediately when called on the UI
                                // thread, which is where these Handler posts execute.
                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD1BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD1BINDING.object3, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD1BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD1BINDING.object4.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD1BINDING.object4, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD1BINDING.object4);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD1BINDING.object5.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD1BINDING.object5, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD1BINDING.object5);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD1BINDING.object6.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD1BINDING.object6, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD1BINDING.object6);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // Five clouds, each leaving with the same fade-and-shrink exit as the balloons; speech
            // follows the fifth removal.
            case SHRINKING_CLOUDS:
                final Word2Binding WORD2BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word2, null, false);

                layout = (PercentRelativeLayout) WORD2BINDING.getRoot();

                // Each of the five runnables below removes exactly one cloud, so only the last
                // removal empties the list.
                objects.add(WORD2BINDING.object1);
                objects.add(WORD2BINDING.object2);
                objects.add(WORD2BINDING.object3);
                objects.add(WORD2BINDING.object4);
                objects.add(WORD2BINDING.object5);

                WORD2BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD2BINDING.object1, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD2BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD2BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD2BINDING.object2, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD2BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD2BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD2BINDING.object3, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD2BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD2BINDING.object4.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD2BINDING.object4, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD2BINDING.object4);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD2BINDING.object5.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAwayShrinking(WORD2BINDING.object5, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD2BINDING.object5);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // Three alarms, each getting dented and sliding upward; speech follows the third
            // removal.
            case SLIDING_ALARMS:
                final Word3Binding WORD3BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word3, null, false);

                layout = (PercentRelativeLayout) WORD3BINDING.getRoot();

                objects.add(WORD3BINDING.object1);
                objects.add(WORD3BINDING.object2);
                objects.add(WORD3BINDING.object3);

                WORD3BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // The same dent-and-slide-upward exit is used by the question boxes and by
                        // the middle juice.
                        AnimationHelper.getDentedAndSlideUpwards(WORD3BINDING.object1, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD3BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD3BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.getDentedAndSlideUpwards(WORD3BINDING.object2, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD3BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD3BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.getDentedAndSlideUpwards(WORD3BINDING.object3, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD3BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // Five trumps whose images depend on the word, each sliding away while rotating, with
            // linear timing, toward a different point off the screen.
            case SLIDING_ROTATING_TRUMPS:
                final Word4Binding WORD4BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word4, null, false);

                layout = (PercentRelativeLayout) WORD4BINDING.getRoot();

                /*
                    Getting the resource IDs by constructing the drawable name on the fly.
                 */
                final char FIRST_LETTER = WORD.getLiteral().toLowerCase().charAt(0);

                final Resources RESOURCES = WORD_ACTIVITY.getResources();

                int trumpDrawableId1 = RESOURCES.getIdentifier("trump_" + FIRST_LETTER + String.valueOf(1), "drawable", WORD_ACTIVITY.getPackageName());
                int trumpDrawableId2 = RESOURCES.getIdentifier("trump_" + FIRST_LETTER + String.valueOf(2), "drawable", WORD_ACTIVITY.getPackageName());
                int trumpDrawableId3 = RESOURCES.getIdentifier("trump_" + FIRST_LETTER + String.valueOf(3), "drawable", WORD_ACTIVITY.getPackageName());
                int trumpDrawableId4 = RESOURCES.getIdentifier("trump_" + FIRST_LETTER + String.valueOf(4), "drawable", WORD_ACTIVITY.getPackageName());
                int trumpDrawableId5 = RESOURCES.getIdentifier("trump_" + FIRST_LETTER + String.valueOf(5), "drawable", WORD_ACTIVITY.getPackageName());

                // The five looked-up images replace the ones set in the layout, before the layout
                // is shown.
                WORD4BINDING.object1.setImageResource(trumpDrawableId1);
                WORD4BINDING.object2.setImageResource(trumpDrawableId2);
                WORD4BINDING.object3.setImageResource(trumpDrawableId3);
                WORD4BINDING.object4.setImageResource(trumpDrawableId4);
                WORD4BINDING.object5.setImageResource(trumpDrawableId5);

                objects.add(WORD4BINDING.object1);
                objects.add(WORD4BINDING.object2);
                objects.add(WORD4BINDING.object3);
                objects.add(WORD4BINDING.object4);
                objects.add(WORD4BINDING.object5);

                WORD4BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // Exit point for object1: x is 0.1 times SCREEN_WIDTH and y is minus its
                        // own height, just above the top edge; on a 1080-pixel-wide screen x is
                        // 108. getHeight is read when the runnable runs, after layout, so it is
                        // the real size.
                        AnimationHelper.slideAwayRotating(WORD4BINDING.object1, (int) (0.1f * SCREEN_WIDTH), -WORD4BINDING.object1.getHeight(), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD4BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD4BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object2 keeps its current x and leaves straight up past the top edge.
                        AnimationHelper.slideAwayRotating(WORD4BINDING.object2, (int) WORD4BINDING.object2.getX(), -WORD4BINDING.object2.getHeight(), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD4BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD4BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object3 leaves above the top edge near the right side, at 0.9 times the
                        // width, 972 on a 1080-pixel screen.
                        AnimationHelper.slideAwayRotating(WORD4BINDING.object3, (int) (0.9f * SCREEN_WIDTH), -WORD4BINDING.object3.getHeight(), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD4BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD4BINDING.object4.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object4 leaves past the left edge, with x at minus its width, at 80
                        // percent of the screen height, 1536 on a 1920-pixel screen.
                        AnimationHelper.slideAwayRotating(WORD4BINDING.object4, -WORD4BINDING.object4.getWidth(), (int) (0.8f * SCREEN_HEIGHT), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD4BINDING.object4);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD4BINDING.object5.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object5 leaves past the right edge at the same height as object4.
                        AnimationHelper.slideAwayRotating(WORD4BINDING.object5, SCREEN_WIDTH + WORD4BINDING.object5.getWidth(), (int) (0.8f * SCREEN_HEIGHT), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD4BINDING.object5);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // One egg; the egg walk in the touch listener changes its image on the first five taps
            // and posts this runnable after the fifth.
            case HATCHING_EGG:
                final Word6Binding WORD6BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word6, null, false);

                layout = (PercentRelativeLayout) WORD6BINDING.getRoot();

                objects.add(WORD6BINDING.object);

                // Index 0 starts the walk at the first entry of DRAWABLE_IDS_FOR_THE_EGG.
                WORD6BINDING.object.setTag(KEY_FOR_EGG_TRANSFORMATION, 0);
                WORD6BINDING.object.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // Trembles the egg by 0.1f for MILLISECONDS_TO_TREMBLE; the callback
                        // handed to tremble removes the whole egg from the layout and from
                        // objects, reveals animationLayer and sends both halves off.
                        final AnimatorSet TREMBLE = AnimationHelper.tremble(WORD6BINDING.object, 0.1f, MILLISECONDS_TO_TREMBLE, new Runnable() {
                            @Override
                            public void run() {
                                AnimationHelper.removeViewFromParent(WORD6BINDING.object);

                                objects.remove(WORD6BINDING.object);

                                WORD6BINDING.animationLayer.setVisibility(View.VISIBLE);

                                AnimationHelper.putOffLeftHalfOfEgg(WORD6BINDING.objectLeft, true);
                                AnimationHelper.putOffRightHalfOfEgg(WORD6BINDING.objectRight, true);

                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Unlike the other cases, speaking is scheduled without
                                        // checking objects, because the egg was its only entry and
                                        // has just been removed.
                                        WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                                    }

                                }, (long) DELAY_TO_START_SPEAKING);

                            }

                        });

                        TREMBLE.start();
                    }
                });

                break;
            // Three question boxes, each with the dent-and-slide-upward exit; speech follows the
            // third removal.
            case SLIDING_QUESTION_BOXES:
                final Word7Binding WORD7BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word7, null, false);

                layout = (PercentRelativeLayout) WORD7BINDING.getRoot();

                objects.add(WORD7BINDING.object1);
                objects.add(WORD7BINDING.object2);
                objects.add(WORD7BINDING.object3);

                WORD7BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.getDentedAndSlideUpwards(WORD7BINDING.object1, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD7BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                                }

                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD7BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.getDentedAndSlideUpwards(WORD7BINDING.object2, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD7BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                                }

                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD7BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.getDentedAndSlideUpwards(WORD7BINDING.object3, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD7BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                                }

                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // Three ice creams, each first swapped to a bitten image, then slid away after
            // EATEN_ICECREAM_SHOWING_DURATION.
            case SLIDING_ICECREAMS_EATEN:
                final Word8Binding WORD8BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word8, null, false);

                layout = (PercentRelativeLayout) WORD8BINDING.getRoot();

                objects.add(WORD8BINDING.object1);
                objects.add(WORD8BINDING.object2);
                objects.add(WORD8BINDING.object3);

                WORD8BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // The bitten image appears at once; the view stays in objects for the
                        // whole 1110 ms before removal.
                        WORD8BINDING.object1.setImageResource(R.drawable.icecream1_cut);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The first ice cream leaves to the left, the second upward and
                                // the third to the right, all with an anticipating start.
                                AnimationHelper.slideToLeftWithAnticipateInterpolator(WORD8BINDING.object1, true);

                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        objects.remove(WORD8BINDING.object1);

                                        if (objects.size() == 0)
                                            WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                                    }
                                }, (long) DELAY_TO_START_SPEAKING);

                            }

                        }, (long) EATEN_ICECREAM_SHOWING_DURATION);

                    }
                });

                WORD8BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        WORD8BINDING.object2.setImageResource(R.drawable.icecream2_cut);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimationHelper.slideUpwardsWithAnticipateInterpolator(WORD8BINDING.object2, true);

                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        objects.remove(WORD8BINDING.object2);

                                        if (objects.size() == 0)
                                            WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                                    }
                                }, (long) DELAY_TO_START_SPEAKING);

                            }

                        }, (long) EATEN_ICECREAM_SHOWING_DURATION);

                    }
                });

                WORD8BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        WORD8BINDING.object3.setImageResource(R.drawable.icecream3_cut);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AnimationHelper.slideToRightWithAnticipateInterpolator(WORD8BINDING.object3, true);

                                (new Handler()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        objects.remove(WORD8BINDING.object3);

                                        if (objects.size() == 0)
                                            WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                                    }
                                }, (long) DELAY_TO_START_SPEAKING);

                            }

                        }, (long) EATEN_ICECREAM_SHOWING_DURATION);
                    }
                });

                break;
            // Three cameras; each one shrinks and grows, and then a flash appears beside it while
            // the camera itself is removed.
            case FLASHING_CAMERAS:
                final Word10Binding WORD10BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word10, null, false);

                layout = (PercentRelativeLayout) WORD10BINDING.getRoot();

                objects.add(WORD10BINDING.object1);
                objects.add(WORD10BINDING.object2);
                objects.add(WORD10BINDING.object3);

                WORD10BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // Scale 1.3f is passed to shrinkAndGrow; the duration of the
                        // ViewPropertyAnimator it returns becomes the delay before the flash, so
                        // the flash follows the end of that animation.
                        final ViewPropertyAnimator VIEW_PROPERTY_ANIMATOR = AnimationHelper.shrinkAndGrow(WORD10BINDING.object1, 1.3f);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A new flash view for each camera, placed with percent layout
                                // params: a 10 percent left margin and vertical centering for the
                                // first camera.
                                final ImageView FLASH_IMAGE_VIEW = new ImageView(WORD_ACTIVITY);
                                final PercentRelativeLayout.LayoutParams LAYOUT_PARAMS = new PercentRelativeLayout.LayoutParams(PercentRelativeLayout.LayoutParams.WRAP_CONTENT, PercentRelativeLayout.LayoutParams.WRAP_CONTENT);
                                LAYOUT_PARAMS.getPercentLayoutInfo().leftMarginPercent = 0.1f;
                                LAYOUT_PARAMS.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                                FLASH_IMAGE_VIEW.setImageResource(R.drawable.word_effect_flash);

                                layout.addView(FLASH_IMAGE_VIEW, LAYOUT_PARAMS);

                                // Posted so that the flash view is attached and laid out before it
                                // is animated; the camera leaves the layout and objects in the
                                // same step, with no DELAY_TO_START_SPEAKING wait.
                                FLASH_IMAGE_VIEW.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimationHelper.flash(FLASH_IMAGE_VIEW, true);

                                        AnimationHelper.removeViewFromParent(WORD10BINDING.object1);

                                        objects.remove(WORD10BINDING.object1);

                                        if (objects.size() == 0)
                                            WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                                    }
                                });

                            }

                        }, VIEW_PROPERTY_ANIMATOR.getDuration());

                    }
                });

                WORD10BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        final ViewPropertyAnimator VIEW_PROPERTY_ANIMATOR = AnimationHelper.shrinkAndGrow(WORD10BINDING.object2, 1.3f);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final ImageView FLASH_IMAGE_VIEW = new ImageView(WORD_ACTIVITY);
                                final PercentRelativeLayout.LayoutParams LAYOUT_PARAMS = new PercentRelativeLayout.LayoutParams(PercentRelativeLayout.LayoutParams.WRAP_CONTENT, PercentRelativeLayout.LayoutParams.WRAP_CONTENT);
                                // The second camera's flash is centered in the layout.
                                LAYOUT_PARAMS.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                                FLASH_IMAGE_VIEW.setImageResource(R.drawable.word_effect_flash);

                                layout.addView(FLASH_IMAGE_VIEW, LAYOUT_PARAMS);

                                FLASH_IMAGE_VIEW.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimationHelper.flash(FLASH_IMAGE_VIEW, true);

                                        AnimationHelper.removeViewFromParent(WORD10BINDING.object2);

                                        objects.remove(WORD10BINDING.object2);

                                        if (objects.size() == 0)
                                            WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                                    }
                                });

                            }

                        }, VIEW_PROPERTY_ANIMATOR.getDuration());
                    }
                });

                WORD10BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        final ViewPropertyAnimator VIEW_PROPERTY_ANIMATOR = AnimationHelper.shrinkAndGrow(WORD10BINDING.object3, 1.3f);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final ImageView FLASH_IMAGE_VIEW = new ImageView(WORD_ACTIVITY);
                                final PercentRelativeLayout.LayoutParams LAYOUT_PARAMS = new PercentRelativeLayout.LayoutParams(PercentRelativeLayout.LayoutParams.WRAP_CONTENT, PercentRelativeLayout.LayoutParams.WRAP_CONTENT);
                                // The third camera's flash is right-aligned with a 10 percent
                                // right margin and vertically centered, mirroring the first.
                                LAYOUT_PARAMS.getPercentLayoutInfo().rightMarginPercent = 0.1f;
                                LAYOUT_PARAMS.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                                LAYOUT_PARAMS.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                                FLASH_IMAGE_VIEW.setImageResource(R.drawable.word_effect_flash);

                                layout.addView(FLASH_IMAGE_VIEW, LAYOUT_PARAMS);

                                FLASH_IMAGE_VIEW.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        AnimationHelper.flash(FLASH_IMAGE_VIEW, true);

                                        AnimationHelper.removeViewFromParent(WORD10BINDING.object3);

                                        objects.remove(WORD10BINDING.object3);

                                        if (objects.size() == 0)
                                            WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                                    }
                                });

                            }

                        }, VIEW_PROPERTY_ANIMATOR.getDuration());

                    }
                });

                break;
            // Four leaves, each sliding away rotating with linear timing toward its own point off
            // the screen.
            case SLIDING_ROTATING_LEAVES:
                final Word11Binding WORD11BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word11, null, false);

                layout = (PercentRelativeLayout) WORD11BINDING.getRoot();

                objects.add(WORD11BINDING.object1);
                objects.add(WORD11BINDING.object2);
                objects.add(WORD11BINDING.object3);
                objects.add(WORD11BINDING.object4);

                WORD11BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object1 leaves above the top edge at 0.15 times the width, 162 on a
                        // 1080-pixel screen.
                        AnimationHelper.slideAwayRotating(WORD11BINDING.object1, (int) (0.15f * SCREEN_WIDTH), -WORD11BINDING.object1.getHeight(), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD11BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD11BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object2 leaves past the right edge at 0.15 times the height, 288 on a
                        // 1920-pixel screen.
                        AnimationHelper.slideAwayRotating(WORD11BINDING.object2, SCREEN_WIDTH + WORD11BINDING.object2.getWidth(), (int) (0.15f * SCREEN_HEIGHT), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD11BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD11BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object3 leaves past the left edge at 0.85 times the height, 1632 on a
                        // 1920-pixel screen.
                        AnimationHelper.slideAwayRotating(WORD11BINDING.object3, -WORD11BINDING.object3.getWidth(), (int) (0.85f * SCREEN_HEIGHT), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD11BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD11BINDING.object4.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object4 leaves below the bottom edge at 0.85 times the width, 918 on a
                        // 1080-pixel screen.
                        AnimationHelper.slideAwayRotating(WORD11BINDING.object4, (int) (0.85f * SCREEN_WIDTH), SCREEN_HEIGHT + WORD11BINDING.object4.getHeight(), new LinearInterpolator(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD11BINDING.object4);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);

                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // Five pieces of bread, each growing and then fading away shrinking; speech follows
            // the fifth removal.
            case BREAD_EATEN:
                final Word12Binding WORD12BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word12, null, false);

                layout = (PercentRelativeLayout) WORD12BINDING.getRoot();

                objects.add(WORD12BINDING.object1);
                objects.add(WORD12BINDING.object2);
                objects.add(WORD12BINDING.object3);
                objects.add(WORD12BINDING.object4);
                objects.add(WORD12BINDING.object5);

                WORD12BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.growAndFadeAwayShrinking(WORD12BINDING.object1, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD12BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD12BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.growAndFadeAwayShrinking(WORD12BINDING.object2, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD12BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD12BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.growAndFadeAwayShrinking(WORD12BINDING.object3, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD12BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);
                    }
                });

                WORD12BINDING.object4.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.growAndFadeAwayShrinking(WORD12BINDING.object4, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD12BINDING.object4);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);
                    }
                });

                WORD12BINDING.object5.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.growAndFadeAwayShrinking(WORD12BINDING.object5, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD12BINDING.object5);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);
                    }
                });

                break;
            // Three juices: the outer two slide off past the top corners after getting dented, and
            // the middle one slides straight up.
            case SLIDING_JUICE:
                final Word13Binding WORD13BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word13, null, false);

                layout = (PercentRelativeLayout) WORD13BINDING.getRoot();

                objects.add(WORD13BINDING.object1);
                objects.add(WORD13BINDING.object2);
                objects.add(WORD13BINDING.object3);

                WORD13BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object1 aims past the top-left corner, with x at minus its width and y
                        // at minus its height.
                        AnimationHelper.getDentedAndSlide(WORD13BINDING.object1, -WORD13BINDING.object1.getWidth(), -WORD13BINDING.object1.getHeight(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD13BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD13BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.getDentedAndSlideUpwards(WORD13BINDING.object2, true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD13BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD13BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object3 aims past the top-right corner, with x at SCREEN_WIDTH plus its
                        // width and y at minus its height.
                        AnimationHelper.getDentedAndSlide(WORD13BINDING.object3, SCREEN_WIDTH + WORD13BINDING.object3.getWidth(), -WORD13BINDING.object3.getHeight(), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD13BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // Six butterflies, each fluttering toward its own point off the screen; speech follows
            // the sixth removal.
            case FLUTTERING_BUTTERFLIES:
                final Word14Binding WORD14BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word14, null, false);

                layout = (PercentRelativeLayout) WORD14BINDING.getRoot();

                objects.add(WORD14BINDING.object1);
                objects.add(WORD14BINDING.object2);
                objects.add(WORD14BINDING.object3);
                objects.add(WORD14BINDING.object4);
                objects.add(WORD14BINDING.object5);
                objects.add(WORD14BINDING.object6);

                WORD14BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // translateFluttering returns an animation that is started explicitly
                        // here; object1 heads above the top edge at 0.18 times the width, 194 on a
                        // 1080-pixel screen.
                        AnimationHelper.translateFluttering(WORD14BINDING.object1, 0.18f * SCREEN_WIDTH, -WORD14BINDING.object1.getHeight()).start();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD14BINDING.object1);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD14BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object2 keeps its x and flutters up past the top edge.
                        AnimationHelper.translateFluttering(WORD14BINDING.object2, WORD14BINDING.object2.getX(), -WORD14BINDING.object2.getHeight()).start();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD14BINDING.object2);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD14BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object3 heads past the right edge at y 0, the top of the screen.
                        AnimationHelper.translateFluttering(WORD14BINDING.object3, SCREEN_WIDTH + WORD14BINDING.object3.getWidth(), 0.00f).start();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD14BINDING.object3);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD14BINDING.object4.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object4 heads past the left edge at 60 percent of the height, 1152 on a
                        // 1920-pixel screen.
                        AnimationHelper.translateFluttering(WORD14BINDING.object4, -WORD14BINDING.object4.getWidth(), 0.60f * SCREEN_HEIGHT).start();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD14BINDING.object4);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD14BINDING.object5.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object5 keeps its x and flutters down past the bottom edge.
                        AnimationHelper.translateFluttering(WORD14BINDING.object5, WORD14BINDING.object5.getX(), SCREEN_HEIGHT + WORD14BINDING.object5.getHeight()).start();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD14BINDING.object5);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                WORD14BINDING.object6.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        // object6 heads below the bottom edge at 0.7 times the width, 756 on a
                        // 1080-pixel screen.
                        AnimationHelper.translateFluttering(WORD14BINDING.object6, 0.70f * SCREEN_WIDTH, SCREEN_HEIGHT + WORD14BINDING.object6.getHeight()).start();

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                objects.remove(WORD14BINDING.object6);

                                if (objects.size() == 0)
                                    WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }
                        }, (long) DELAY_TO_START_SPEAKING);

                    }
                });

                break;
            // Sliced star: the first tap on the whole star changes its image, the second removes
            // it and shows animationLayer, and a tap on any piece then sends all pieces away and
            // starts speech.
            case STAR_SLICED:
                final Word15Binding WORD15BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word15, null, false);

                layout = (PercentRelativeLayout) WORD15BINDING.getRoot();

                // The whole star and its five pieces are all listed, but speech does not wait for
                // individual removals, because COMMON_RUNNABLE clears the list in one step.
                objects.add(WORD15BINDING.object);
                objects.add(WORD15BINDING.object1);
                objects.add(WORD15BINDING.object2);
                objects.add(WORD15BINDING.object3);
                objects.add(WORD15BINDING.object4);
                objects.add(WORD15BINDING.object5);

                // The first tap on the star only swaps its image to star1, through the listener's
                // first star branch.
                WORD15BINDING.object.setTag(KEY_FOR_STAR_TRANSFORMATION_TO_1, R.drawable.star1);
                // The second tap removes the star from both the layout and the list and reveals
                // animationLayer; speaking is not triggered here.
                WORD15BINDING.object.setTag(KEY_FOR_STAR_TRANSFORMATION_TO_2, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.removeViewFromParent(WORD15BINDING.object);

                        objects.remove(WORD15BINDING.object);

                        WORD15BINDING.animationLayer.setVisibility(View.VISIBLE);
                    }
                });

                // One runnable shared by all five pieces, so a tap on any of them sends all five
                // away at once; AnticipateInterpolator with tension 1.2f pulls each piece back
                // briefly before it moves.
                final Runnable COMMON_RUNNABLE = new Runnable() {
                    @Override
                    public void run() {
                        // Exit points: piece 1 goes straight up from its current x, pieces 2 and 3
                        // go above the top at 10 and 90 percent of the width, and pieces 4 and 5
                        // go below the bottom at 20 and 80 percent.
                        AnimationHelper.slideAwayRotating(WORD15BINDING.object1, WORD15BINDING.object1.getX(), -WORD15BINDING.object1.getHeight(), new AnticipateInterpolator(1.2f), true);
                        AnimationHelper.slideAwayRotating(WORD15BINDING.object2, 0.10f * SCREEN_WIDTH, -WORD15BINDING.object2.getHeight(), new AnticipateInterpolator(1.2f), true);
                        AnimationHelper.slideAwayRotating(WORD15BINDING.object3, 0.90f * SCREEN_WIDTH, -WORD15BINDING.object3.getHeight(), new AnticipateInterpolator(1.2f), true);
                        AnimationHelper.slideAwayRotating(WORD15BINDING.object4, 0.20f * SCREEN_WIDTH, SCREEN_HEIGHT + WORD15BINDING.object4.getHeight(), new AnticipateInterpolator(1.2f), true);
                        AnimationHelper.slideAwayRotating(WORD15BINDING.object5, 0.80f * SCREEN_WIDTH, SCREEN_HEIGHT + WORD15BINDING.object5.getHeight(), new AnticipateInterpolator(1.2f), true);

                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the list instead of removing the pieces one by one, so
                                // the speaking runnable runs here once for each run of this shared
                                // runnable.
                                objects.clear();

                                WORD_ACTIVITY.runOnUiThread(speakingRunnable);
                            }

                        }, (long) DELAY_TO_START_SPEAKING);

                    }

                };

                WORD15BINDING.object1.setTag(KEY_FOR_OBJECT_ANIMATION, COMMON_RUNNABLE);
                WORD15BINDING.object2.setTag(KEY_FOR_OBJECT_ANIMATION, COMMON_RUNNABLE);
                WORD15BINDING.object3.setTag(KEY_FOR_OBJECT_ANIMATION, COMMON_RUNNABLE);
                WORD15BINDING.object4.setTag(KEY_FOR_OBJECT_ANIMATION, COMMON_RUNNABLE);
                WORD15BINDING.object5.setTag(KEY_FOR_OBJECT_ANIMATION, COMMON_RUNNABLE);

                break;
            case UNPACKING_GIFT_BOX:
                // Uses the activity's own binding: its bottom area is hidden while the box is
                // closed and shown again when the box slides away.
                final ActivityWordBinding ACTIVITY_WORD_BINDING = WORD_ACTIVITY.getBinding();
                ACTIVITY_WORD_BINDING.wordBottomArea.setVisibility(View.INVISIBLE);

                final Word16Binding WORD16BINDING = DataBindingUtil.inflate(INFLATER, R.layout.word16, null, false);

                layout = (PercentRelativeLayout) WORD16BINDING.getRoot();

                // The box's word view gets the drawable currently shown by the activity's
                // wordSecondImage.
                WORD16BINDING.giftBoxWord.setImageDrawable(ACTIVITY_WORD_BINDING.wordSecondImage.getDrawable());

                // Five box parts are tappable; giftBoxWord is not listed, so a tap on it alone
                // hits nothing.
                objects.add(WORD16BINDING.giftBoxRibbon);
                objects.add(WORD16BINDING.giftBoxStraps);
                objects.add(WORD16BINDING.giftBoxLid);
                objects.add(WORD16BINDING.giftBoxBottom);
                objects.add(WORD16BINDING.giftBoxInside);

                // The ribbon fades and leaves objects at once, without the DELAY_TO_START_SPEAKING
                // wait; in this case speech is never triggered by the list becoming empty.
                WORD16BINDING.giftBoxRibbon.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAway(WORD16BINDING.giftBoxRibbon, true);

                        objects.remove(WORD16BINDING.giftBoxRibbon);
                    }
                });

                // The straps also switch soundEffectIdToPlay to the secondary effect, so every
                // later tap in this stage plays it.
                WORD16BINDING.giftBoxStraps.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.fadeAway(WORD16BINDING.giftBoxStraps, true);

                        objects.remove(WORD16BINDING.giftBoxStraps);

                        soundEffectIdToPlay = secondarySoundEffectId;
                    }
                });

                // The lid runs openLid and leaves the list at once.
                WORD16BINDING.giftBoxLid.setTag(KEY_FOR_OBJECT_ANIMATION, new Runnable() {
                    @Override
                    public void run() {
                        AnimationHelper.openLid(WORD16BINDING.giftBoxLid, true);

                        objects.remove(WORD16BINDING.giftBoxLid);
                    }
                });

                // Handed to the bottom's tremble: it shows the bottom area again, slides the
                // bottom away with speakingRunnable passed as its runnable argument, read from the
                // field at this moment and not wrapped in runOnUiThread, and slides the inside
                // away with a cleanup runnable.
                final Runnable SLIDING_AWAY_RUNNABLE = new Runnable() {
                    @Override
                    public void run() {
                        ACTIVITY_WORD_BINDING.wordBottomArea.setVisibility(View.VISIBLE);

                        AnimationHelper.slideAwayBelow(WORD16BINDING.giftBoxBottom, speakingRunnable);
                        AnimationHelper.slideAwayBelow(WORD16BINDING.giftBoxInside, new Runnable() {
                            @Override
                            public void run() {
                                // The cleanup removes the word, the bottom and the inside from the
                                // layout and empties objects, which ends all hit testing for the
                                // stage.
                                AnimationHelper.removeViewFromParent(WORD16BINDING.giftBoxWord);
                                AnimationHelper.removeViewFromParent(WORD16BINDING.giftBoxBottom);
                                AnimationHelper.removeViewFromParent(WORD16BINDING.giftBoxInside);

                                objects.clear();
                            }

                        });

                    }

                };

                // Bottom and inside share this runnable, so a tap on either trembles both. Only the
                // bottom's tremble is given SLIDING_AWAY_RUNNABLE, which slides both parts away.
                final Runnable TREMBLING_RUNNABLE = new Runnable() {
                    @Override
                    public void run() {
                        // Both parts tremble by 0.10f for MILLISECONDS_TO_TREMBLE and are started
                        // together; the inside is given a runnable that does nothing.
                        final AnimatorSet TREMBLE_GIFT_BOX_BOTTOM = AnimationHelper.tremble(WORD16BINDING.giftBoxBottom, 0.10f, MILLISECONDS_TO_TREMBLE, SLIDING_AWAY_RUNNABLE);
                        final AnimatorSet TREMBLE_GIFT_BOX_INSIDE = AnimationHelper.tremble(WORD16BINDING.giftBoxInside, 0.10f, MILLISECONDS_TO_TREMBLE, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                        TREMBLE_GIFT_BOX_BOTTOM.start();
                        TREMBLE_GIFT_BOX_INSIDE.start();
                    }
                };

                // Bottom and inside carry the same runnable, so either one starts the shared
                // tremble.
                WORD16BINDING.giftBoxBottom.setTag(KEY_FOR_OBJECT_ANIMATION, TREMBLING_RUNNABLE);
                WORD16BINDING.giftBoxInside.setTag(KEY_FOR_OBJECT_ANIMATION, TREMBLING_RUNNABLE);

                break;
        }

        // The listener is attached only after all tags are in place; it is the only touch handling
        // in this class.
        layout.setOnTouchListener(onTouchListener);

    }

    /**
     * Gets the topmost view that contains the specified point.
     *
     * @param X the x-coordinate of the point
     * @param Y the y-coordinate of the point
     * @return  the topmost view that contains the point; null if there is no view that contains the point
     */
    @Nullable
    private View getTopmostViewContaining(int X, int Y) {
        // Linear scan over objects that keeps the containing view with the highest z; because the
        // test is a strict greater-than, the earliest listed view wins on equal z.
        View topTouchedView = null;

        // Starts low so that the first containing view is taken; the float value is -2147483648.0,
        // so only a z at or below it would be passed over.
        float maximumZ = (float) Integer.MIN_VALUE;

        for (View view : objects) {
            float zOrder;

            // A ZOrderedImageView supplies its own z order; any other view uses ViewCompat.getZ,
            // which combines its elevation and translation Z.
            if (view instanceof ZOrderedImageView) {
                ZOrderedImageView zOrderedImageView = (ZOrderedImageView) view;

                zOrder = zOrderedImageView.getZOrder();
            }
            else
                zOrder = ViewCompat.getZ(view);

            // A new Rect for each view; getGlobalVisibleRect fills it with the view's visible
            // part, which is then compared with the raw touch point, while its boolean result is
            // not used.
            final Rect RECT = new Rect();

            view.getGlobalVisibleRect(RECT);

            // Example: for views with z 1 and 3 both under the touch, the z 3 view is returned;
            // for two views with z 0, the one added to objects first is returned.
            if (RECT.contains(X, Y) && zOrder > maximumZ) {
                topTouchedView = view;

                maximumZ = zOrder;
            }

        }

        // Null when objects is empty or when no listed view contains the point.
        return topTouchedView;
    }
}
