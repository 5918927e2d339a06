/*
 * Static helpers that build View animations for the app, mostly with ViewPropertyAnimator and, for
 * the repeating effects, with AnimatorSet. Most effects register a listener from
 * getAnimatorListener, which sets the view's WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING tag to
 * true while the animation runs and back to false when it ends or is cancelled. Multi-phase
 * effects start the next phase from the previous phase's end action. When removeMe is true, an end
 * action detaches the view through removeViewFromParent. A ViewPropertyAnimator starts on its own
 * once configured, while the AnimatorSet results of tremble and translateFluttering do nothing
 * until the caller starts them.
 */
package com.torbenix.littlechess.helpers;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.torbenix.littlechess.Global;

import java.util.Random;

public class AnimationHelper
{
    private static final String TAG = AnimationHelper.class.getSimpleName();

    //--------------------------------------------------------------------------------
    //    Simple Animations
    //--------------------------------------------------------------------------------

    private static final long MILLISECONDS_TO_FADE_AWAY = 666;
    /**
     * Fades the view to fully transparent over 666 ms. This sets no listener of its own, so
     * whatever listener the view's shared ViewPropertyAnimator already holds from an earlier call
     * stays in place.
     */
    public static ViewPropertyAnimator fadeAway(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        anim.alpha(0.0f)
                .setDuration(MILLISECONDS_TO_FADE_AWAY)
                .setInterpolator(new DecelerateInterpolator());
        if (removeMe)
        {
            // End actions apply only to the animation now being configured, so removal happens
            // once, after the fade finishes.
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    /**
     * Fades out over 666 ms while growing to 1.3 times size and turning to an absolute rotation of
     * 360 degrees.
     */
    public static ViewPropertyAnimator fadeAwayGrowingRotating(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        // Rotation is an absolute target, so a view already at 0 degrees makes one full turn, and
        // a view already at 360 degrees does not turn at all.
        anim.scaleX(1.3f)
                .scaleY(1.3f)
                .alpha(0)
                .rotation(360)
                .setDuration(MILLISECONDS_TO_FADE_AWAY)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    /**
     * Shrinks the view to zero scale and fades it out together over 666 ms, decelerating toward
     * the end.
     */
    public static ViewPropertyAnimator fadeAwayShrinking(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        anim.scaleX(0)
                .scaleY(0)
                .alpha(0)
                .setDuration(MILLISECONDS_TO_FADE_AWAY)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    //--------------------------------------------------------------------------------
    //    Dent Animations
    //--------------------------------------------------------------------------------
    private static final long MILLISECONDS_TO_GET_DENTED_OR_RECOVER = 147;
    /**
     * Keeps the current x and uses minus the view height as the target y, so the final slide
     * leaves the view just above the top of its parent.
     */
    public static ViewPropertyAnimator getDentedAndSlideUpwards(final View view, final boolean removeMe)
    {
        return getDentedAndSlide(view, view.getX(), -view.getHeight(), removeMe);
    }

    /**
     * Runs three chained phases: a squash, a recovery, then a linear move to (toX, toY). The
     * listener is set again in each phase, so the running tag is true during each phase and false
     * after each phase ends.
     */
    public static ViewPropertyAnimator getDentedAndSlide(final View view, final float toX, final float toY,
                                                                        final boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        // Phase one takes 147 ms and squashes the view to 60 % height while moving it down by 20 %
        // of its height. For a view 100 px tall, this is 20 px down.
        anim.scaleY(0.6f)
                .yBy(view.getHeight() * 0.2f)
                .setDuration(MILLISECONDS_TO_GET_DENTED_OR_RECOVER)
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Phase two undoes phase one over another 147 ms. It restores the scale to
                        // 1 and moves the view back up by the same 20 % of its height.
                        view.animate().scaleY(1).yBy(-(view.getHeight() * 0.2f))
                                .setDuration(MILLISECONDS_TO_GET_DENTED_OR_RECOVER)
                                .setInterpolator(new AccelerateInterpolator())
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        // Phase three is the 123 ms linear move to the absolute
                                        // target. x(toX) and y(toY) set absolute positions, so the
                                        // 20 px down and back in the earlier phases has no effect
                                        // on where the view ends up.
                                        view.animate().x(toX).y(toY)
                                                .setDuration(MILLISECONDS_TO_FAST_TRANSLATE)
                                                .setInterpolator(new LinearInterpolator())
                                                .setListener(getAnimatorListener(view));
                                        if (removeMe)
                                        {
                                            // view.animate() returns the same animator the slide
                                            // was just configured on, so this end action attaches
                                            // to the slide rather than starting a new animation.
                                            view.animate().withEndAction(new Runnable() {
                                                @Override
                                                public void run()
                                                {
                                                    AnimationHelper.removeViewFromParent(view);
                                                }
                                            });
                                        }
                                    }
                                })
                                .setListener(getAnimatorListener(view));
                    }
                })
                .setListener(getAnimatorListener(view));
        return anim;
    }

    //--------------------------------------------------------------------------------
    //    Slide Animations
    //--------------------------------------------------------------------------------

    private static final long MILLISECONDS_TO_FAST_TRANSLATE = 123;
    private static final long MILLISECONDS_TO_SLOW_TRANSLATE = 666;


    /**
     * Moves the view to (toX, toY) over 666 ms with the caller's interpolator, spinning it to a
     * random absolute angle on the way.
     */
    public static ViewPropertyAnimator slideAwayRotating(final View view, float toX, float toY,
                                                          Interpolator interpolator,
                                                          boolean removeMe)
    {
        // The angle is between 360 and 719 degrees in either direction, so the view makes one or
        // two full turns.
        final float toRotation = getRandomAngle();
        ViewPropertyAnimator anim = view.animate();
        anim.x(toX).y(toY)
                .rotation(toRotation)
                .setDuration(MILLISECONDS_TO_SLOW_TRANSLATE)
                .setInterpolator(interpolator)
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    /**
     * The half-egg moves reuse the slow 666 ms timing.
     */
    private static final long MILLISECONDS_TO_TRANSLATE_HALF_EGG = MILLISECONDS_TO_SLOW_TRANSLATE;

    /**
     * Drops the view below the bottom of the screen, one view height past the edge, with a linear
     * 666 ms motion. It ends near the left side and turned a quarter turn counterclockwise.
     */
    public static ViewPropertyAnimator putOffLeftHalfOfEgg(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        int screenWidth = Global.getScreenWidth();
        int screenHeight = Global.getScreenHeight();
        // The target x is 10 % of the screen width. On a screen 1080 px wide, this is x = 108.
        anim.x(screenWidth * 0.1f)
                .y(view.getHeight() + screenHeight)
                .rotation(-90)
                .setDuration(MILLISECONDS_TO_TRANSLATE_HALF_EGG)
                .setInterpolator(new LinearInterpolator())
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    /**
     * Mirror of putOffLeftHalfOfEgg: the view ends at 90 % of the screen width (972 on a 1080 px
     * screen), turned a quarter turn clockwise.
     */
    public static ViewPropertyAnimator putOffRightHalfOfEgg(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        final int screenWidth = Global.getScreenWidth();
        final int screenHeight = Global.getScreenHeight();
        anim.x(screenWidth * 0.9f)
                .y(view.getHeight() + screenHeight)
                .rotation(90)
                .setDuration(MILLISECONDS_TO_TRANSLATE_HALF_EGG)
                .setInterpolator(new LinearInterpolator())
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    /**
     * The target y of minus the view height places the view's bottom edge at y = 0. The anticipate
     * interpolator with tension 1.2 first pulls the view slightly the other way, then throws it up
     * over 123 ms.
     */
    public static ViewPropertyAnimator slideUpwardsWithAnticipateInterpolator(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        anim.y(-view.getHeight())
                .setDuration(MILLISECONDS_TO_FAST_TRANSLATE)
                .setInterpolator(new AnticipateInterpolator(1.2f))
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    /**
     * Same quick anticipate motion as the upward slide, but horizontal: x = minus the view width
     * leaves the view just past the left edge.
     */
    public static ViewPropertyAnimator slideToLeftWithAnticipateInterpolator(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        anim.x(-view.getWidth())
                .setDuration(MILLISECONDS_TO_FAST_TRANSLATE)
                .setInterpolator(new AnticipateInterpolator(1.2f))
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    public static ViewPropertyAnimator slideToRightWithAnticipateInterpolator(final View view, boolean removeMe)
    {
        ViewPropertyAnimator anim = view.animate();
        // Screen width plus the view width sends the view's left edge one full view width past the
        // right edge of the screen, so none of the view stays visible.
        anim.x(Global.getScreenWidth() + view.getWidth())
                .setDuration(MILLISECONDS_TO_FAST_TRANSLATE)
                .setInterpolator(new AnticipateInterpolator(1.2f))
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    //--------------------------------------------------------------------------------
    //    Flash Animations
    //--------------------------------------------------------------------------------
    private static final long MILLISECONDS_TO_FLASH = 222;
    /**
     * Blows the view up to several times the size needed to cover the screen, accelerating over
     * 222 ms, so it appears to burst outward.
     */
    public static ViewPropertyAnimator flash(final View view, final boolean removeMe)
    {
        int screenWidth = Global.getScreenWidth();
        int screenHeight = Global.getScreenHeight();
        int width = view.getWidth();
        int height = view.getHeight();
        // These are float divisions. A view that has not been laid out yet has a width or height
        // of 0, which gives an infinite scale.
        float scaleX = (float) screenWidth / width;
        float scaleY = (float) screenHeight / height;
        // The larger of the two ratios is the scale at which the view covers both screen
        // dimensions. Example: a 100 × 100 view on a 1080 × 1920 screen gives 10.8 and 19.2, so
        // 19.2 is kept.
        float scale = scaleX > scaleY ? scaleX : scaleY;
        // Five times the covering scale; in the example above, this is 96.
        scale *= 5;

        ViewPropertyAnimator anim = view.animate();
        anim.scaleX(scale)
                .scaleY(scale)
                .setDuration(MILLISECONDS_TO_FLASH)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(getAnimatorListener(view));
        if (removeMe)
        {
            anim.withEndAction(new Runnable() {
                @Override
                public void run()
                {
                    AnimationHelper.removeViewFromParent(view);
                }
            });
        }
        return anim;
    }

    //--------------------------------------------------------------------------------
    //    Medium Animations
    //--------------------------------------------------------------------------------
    private static final long MILLISECONDS_TO_RESIZE = 333;
    /**
     * Grows the view to 1.2 times size over 333 ms. It then shrinks the view to zero scale while
     * fading it out over 666 ms.
     */
    public static ViewPropertyAnimator growAndFadeAwayShrinking(final View view, final boolean removeMe)
    {
        final ViewPropertyAnimator anim = view.animate();
        anim.scaleX(1.2f)
                .scaleY(1.2f)
                .setDuration(MILLISECONDS_TO_RESIZE)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Both scale targets are absolute, so the view always passes through 1.2
                        // and ends at 0, whatever scale it started from.
                        view.animate()
                                .scaleX(0)
                                .scaleY(0)
                                .alpha(0)
                                .setDuration(MILLISECONDS_TO_SLOW_TRANSLATE)
                                .setInterpolator(new LinearInterpolator())
                                .setListener(getAnimatorListener(view));
                        if (removeMe)
                        {
                            // anim is the view's shared ViewPropertyAnimator, the same object
                            // view.animate() returned above, so this end action attaches to the
                            // shrink-and-fade phase.
                            anim.withEndAction(new Runnable() {
                                @Override
                                public void run()
                                {
                                    AnimationHelper.removeViewFromParent(view);
                                }
                            });
                        }
                    }
                })
                .setListener(getAnimatorListener(view));
        return anim;
    }

    /**
     * Moves the view in two 123 ms linear phases, each turning it a further 90 degrees. The path
     * is an arc that rises and comes back down while moving right.
     */
    public static ViewPropertyAnimator openLid(final View view, final boolean removeMe)
    {
        int[] location = Global.getGlobalLocation(view);
        // The gaps are measured from the location that Global.getGlobalLocation reports for the
        // view to the screen's right and bottom edges.
        final int rightGap = Global.getScreenWidth() - location[0];
        final int bottomGap = Global.getScreenHeight() - location[1];
        final ViewPropertyAnimator anim = view.animate();
        // Phase one covers half the right gap and rises by half the bottom gap. With a location of
        // (200, 1000) on a 1080 × 1920 screen, the gaps are 880 and 920, so the view moves +440 in
        // x and -460 in y. Integer division drops an odd pixel.
        anim.xBy(rightGap / 2)
                .yBy(-(bottomGap / 2))
                .rotationBy(90)
                .setDuration(MILLISECONDS_TO_FAST_TRANSLATE)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run()
                    {
                        // Phase two reuses the same animator. It moves right by the other half and
                        // down by the same amount, so y ends where it started, x has moved by the
                        // right gap, and the view has turned 180 degrees in total.
                        anim.xBy(rightGap / 2)
                                .yBy(bottomGap / 2)
                                .rotationBy(90)
                                .setDuration(MILLISECONDS_TO_FAST_TRANSLATE)
                                .setInterpolator(new LinearInterpolator())
                                .setListener(getAnimatorListener(view));
                        if (removeMe)
                        {
                            anim.withEndAction(new Runnable() {
                                @Override
                                public void run()
                                {
                                    AnimationHelper.removeViewFromParent(view);
                                }
                            });
                        }
                    }
                })
                .setListener(getAnimatorListener(view));
        return anim;
    }

    public static ViewPropertyAnimator slideAwayBelow(final View view, Runnable endAction)
    {
        ViewPropertyAnimator anim = view.animate();
        // The target is below the screen bottom by one view height. endAction is handed straight to
        // withEndAction.
        anim.y(Global.getScreenHeight() + view.getHeight())
                .setDuration(MILLISECONDS_TO_SLOW_TRANSLATE)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(endAction)
                .setListener(getAnimatorListener(view));
        return anim;
    }

    public static ViewPropertyAnimator shrinkAndGrow(final View view, final float scale)
    {
        // The By-variants add to the current scale, so scale must be turned into an offset. For
        // example, 1.3 gives 0.3: the view shrinks by 0.3 and grows back by 0.3, the mirror of
        // growAndShrinkFromCurrentScale. The view returns to whatever scale it had before, not
        // necessarily 1.
        final float scaleOffset = scale - 1;
        ViewPropertyAnimator anim = view.animate();
        anim.scaleXBy(-scaleOffset)
                .scaleYBy(-scaleOffset)
                .setDuration(MILLISECONDS_TO_RESIZE)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The second phase has no listener call of its own, but the listener set
                        // above stays on the view's shared animator.
                        view.animate()
                                .scaleXBy(scaleOffset)
                                .scaleYBy(scaleOffset)
                                .setDuration(MILLISECONDS_TO_RESIZE)
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                })
                .setListener(getAnimatorListener(view));
        return anim;
    }

    /**
     * Convenience overload with no start hook and no completion hook.
     */
    public static ViewPropertyAnimator growAndShrink(View view, final float scale)
    {
        return growAndShrink(view, scale, null, null);
    }
    /**
     * Scales the view to the absolute value scale, then back to exactly 1, over two phases of 333
     * ms each. The view ends at 1 even if it started at a different scale.
     */
    public static ViewPropertyAnimator growAndShrink(final View view, final float scale, final Runnable update,
                                                     final Runnable finishing)
    {
        ViewPropertyAnimator anim = view.animate();
        anim.scaleX(scale)
                .scaleY(scale)
                .setDuration(MILLISECONDS_TO_RESIZE)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Runs after the first phase ends, so the return to 1 always starts from
                        // the requested scale.
                        view.animate()
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(MILLISECONDS_TO_RESIZE)
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                        if (finishing != null)
                        {
                            // The finishing hook attaches to the return phase, so it runs once the
                            // view is back at scale 1, not after the first phase.
                            view.animate().withEndAction(finishing);
                        }
                    }
                });
        if (update != null)
        {
            // The update hook is a start action, so it runs once when the first phase begins.
            anim.withStartAction(update);
        }
        return anim;
    }

    /**
     * Relative version of growAndShrink: the view returns to the scale it had before. Example: at
     * 0.8 with scale 1.3, the view goes to 1.1 and back to 0.8.
     */
    public static ViewPropertyAnimator growAndShrinkFromCurrentScale(final View view, final float scale)
    {
        // A factor of 1 gives an offset of 0, and both phases then run without changing the size.
        final float scaleOffset = scale - 1;
        ViewPropertyAnimator anim = view.animate();
        anim.scaleXBy(scaleOffset)
                .scaleYBy(scaleOffset)
                .setDuration(MILLISECONDS_TO_RESIZE)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withEndAction(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.animate()
                                .scaleXBy(-scaleOffset)
                                .scaleYBy(-scaleOffset)
                                .setDuration(MILLISECONDS_TO_RESIZE)
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                    }
                });
        return anim;
    }

    /**
     * Single relative scale step, linear over 333 ms, with no return phase. Example: scale 0.5
     * takes a view at 1.0 to 0.5.
     */
    public static ViewPropertyAnimator scaleBy(View view, float scale)
    {
        float scaleOffset = scale - 1;
        ViewPropertyAnimator anim = view.animate();
        anim.scaleXBy(scaleOffset)
                .scaleYBy(scaleOffset)
                .setDuration(MILLISECONDS_TO_RESIZE)
                .setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * A duration of 0 makes the reset to scale 1 happen at once, on the next animation frame.
     */
    public static ViewPropertyAnimator scaleToOne(View view)
    {
        ViewPropertyAnimator anim = view.animate();
        anim.scaleX(1)
                .scaleY(1)
                .setDuration(0);
        return anim;
    }

    //--------------------------------------------------------------------------------
    //    Complex Animations
    //--------------------------------------------------------------------------------
    private static final long MILLISECONDS_TO_TREMBLE = 22;
    /**
     * Make the view "tremble".
     * @param view The view to tremble.
     * @param amplitudeRate How much it will tremble, relative to the view's width.
     * @param duration How long it will tremble. (milliseconds)
     * @param runnableAfterFinish The operation after finishing the animation.
     */
    public static AnimatorSet tremble(final View view, float amplitudeRate, final long duration,
                                      final Runnable runnableAfterFinish)
    {
        // The amplitude is half the view width times the rate. For a 200 px wide view with rate
        // 0.1, the view swings 10 px to each side.
        float amplitude = amplitudeRate * view.getWidth() / 2;
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator toLeft = ObjectAnimator.ofFloat(view, "translationX", -amplitude);
        toLeft.setInterpolator(new LinearInterpolator());
        toLeft.setDuration(MILLISECONDS_TO_TREMBLE);
        ObjectAnimator leftToRight = ObjectAnimator.ofFloat(view, "translationX", amplitude);
        leftToRight.setInterpolator(new LinearInterpolator());
        leftToRight.setDuration(2 * MILLISECONDS_TO_TREMBLE);
        ObjectAnimator rightToCenter = ObjectAnimator.ofFloat(view, "translationX", 0);
        rightToCenter.setInterpolator(new LinearInterpolator());
        rightToCenter.setDuration(MILLISECONDS_TO_TREMBLE);
        // One cycle goes to the left, across to the right over twice the time, and back to center:
        // 22 + 44 + 22 = 88 ms, ending at translation 0.
        animSet.playSequentially(toLeft, leftToRight, rightToCenter);
        animSet.addListener(new Animator.AnimatorListener()
        {
            // These fields belong to this listener instance only, so each tremble keeps its own
            // deadline.
            private boolean firstRun = true;
            private long stopAt;

            @Override
            public void onAnimationStart(Animator animation)
            {
                // The deadline is set only at the first start, so restarting for the next cycle
                // does not push it further out.
                if (firstRun)
                {
                    stopAt = System.currentTimeMillis() + duration;
                    firstRun = false;
                }
                // The running tag is set again at each restart, because each cycle end resets it
                // to false.
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, true);
            }

            @Override
            public void onAnimationEnd(final Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
                // The check happens only at a cycle boundary, so whole cycles always finish.
                // Example: a duration of 100 ms runs two 88 ms cycles, about 176 ms in total.
                if (System.currentTimeMillis() >= stopAt)
                {
                    // Listeners are removed before end() so that this listener gets no further
                    // callbacks, including any from end().
                    animation.removeAllListeners();
                    animation.end();
                    // The handler is built on the thread that delivers this callback, so
                    // runnableAfterFinish runs as a later message on that thread instead of inside
                    // the animator callback.
                    new Handler().post(runnableAfterFinish);
                }
                else
                {
                    // Starting the same set again repeats the cycle. Each cycle ends at
                    // translation 0, so the restart begins from the center.
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
            }

            @Override
            public void onAnimationRepeat(Animator animation){}
        });
        return animSet;
    }

    private static final long MILLISECONDS_TO_FLY_FLUTTERING = 888;
    /**
     * Moves the view to (toX, toY) in a straight line over 888 ms while repeatedly squeezing its
     * width. When the outer set ends, the view is removed from its parent.
     */
    public static AnimatorSet translateFluttering(final View view, float toX, float toY)
    {
        AnimatorSet animSet = new AnimatorSet();
        // One flutter cycle narrows the view to 10 % width over 222 ms, then restores full width
        // over 222 ms, so one cycle takes 444 ms.
        AnimatorSet flutter = new AnimatorSet();
        ObjectAnimator shrink = ObjectAnimator.ofFloat(view, "scaleX", 0.1f);
        shrink.setInterpolator(new DecelerateInterpolator());
        shrink.setDuration(MILLISECONDS_TO_FLASH);
        ObjectAnimator recover = ObjectAnimator.ofFloat(view, "scaleX", 1.0f);
        recover.setInterpolator(new DecelerateInterpolator());
        recover.setDuration(MILLISECONDS_TO_FLASH);
        flutter.playSequentially(shrink, recover);
        flutter.addListener(new Animator.AnimatorListener()
        {
            private boolean firstRun = true;
            private long stopAt;

            @Override
            public void onAnimationStart(Animator animation)
            {
                if (firstRun)
                {
                    // Same deadline scheme as tremble, but the deadline is the 888 ms flight time.
                    // This gives two full flutter cycles.
                    stopAt = System.currentTimeMillis() + MILLISECONDS_TO_FLY_FLUTTERING;
                    firstRun = false;
                }
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, true);
            }

            @Override
            public void onAnimationEnd(final Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
                // Checking at the cycle end means the view is always back at full width when
                // fluttering stops.
                if (System.currentTimeMillis() >= stopAt)
                {
                    animation.removeAllListeners();
                    animation.end();
                }
                else
                {
                    animation.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
            }

            @Override
            public void onAnimationRepeat(Animator animation){}
        });

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "x", toX);
        xAnimator.setInterpolator(new LinearInterpolator());
        xAnimator.setDuration(MILLISECONDS_TO_FLY_FLUTTERING);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "y", toY);
        yAnimator.setInterpolator(new LinearInterpolator());
        yAnimator.setDuration(MILLISECONDS_TO_FLY_FLUTTERING);
        // The flutter set and both movement animators start together. x and y are absolute targets
        // with equal durations, so the path is a straight line.
        animSet.playTogether(flutter, xAnimator, yAnimator);
        animSet.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, true);
            }

            @Override
            public void onAnimationEnd(final Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
                // Removal is unconditional here; there is no removeMe flag.
                removeViewFromParent(view);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
            }

            @Override
            public void onAnimationRepeat(Animator animation){}
        });
        return animSet;
    }

    /**
     * Builds the shared listener that keeps the running tag in step with the animation. It sets
     * the tag to true on start and to false on end or cancel, so code reading the tag can tell
     * whether the view is mid-animation.
     */
    private static Animator.AnimatorListener getAnimatorListener(final View view)
    {
        return new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(final Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, true);
            }

            @Override
            public void onAnimationEnd(final Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
            }

            @Override
            public void onAnimationCancel(final Animator animation)
            {
                view.setTag(WordLayoutCreator.KEY_FOR_ANIMATION_RUNNING, false);
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {}
        };
    }

    /**
     * Detaches the view only when its parent is a ViewGroup. A view that is already detached has a
     * null parent and falls into the warning branch, so a second call logs a warning and changes
     * nothing.
     */
    public static void removeViewFromParent(View view)
    {
        ViewParent parent = view.getParent();
        // Exceptions from removeView are logged rather than rethrown, so a failure inside an end
        // action does not propagate out of the animation callback.
        if (parent instanceof ViewGroup)
        {
            try
            {
                ((ViewGroup) parent).removeView(view);
            }
            catch (Exception e)
            {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        else
        {
            // The new Throwable is never thrown. It only records in the log the stack trace of the
            // call that tried the removal.
            Log.w(TAG, "Failed to remove view since the parent isn't a ViewGroup.", new Throwable());
        }
    }

    /**
     * @return One random angle from [-720,-360), [360,720)
     */
    private static float getRandomAngle()
    {
        // Seeding with the current time means two calls in the same millisecond return the same
        // angle.
        Random r = new Random(System.currentTimeMillis());
        // Picks an integer from 360 to 719 inclusive.
        int doubleRotation = r.nextInt(360) + 360;
        // The parity of the value decides the sign: 500 gives +500, and 401 gives -401.
        int direction = doubleRotation % 2 == 0 ? 1 : -1;
        return direction * doubleRotation;
    }

    /**
     * Pairs each pivot kind with the integer value 0, 1 or 2, which is returned by getValue.
     */
    private enum PivotType
    {
        ABSOLUTE(0),
        RELATIVE_TO_SELF(1),
        RELATIVE_TO_PARENT(2);

        private final int VALUE;

        PivotType(int value)
        {
            this.VALUE = value;
        }

        public int getValue()
        {
            return this.VALUE;
        }
    }
}
