/*
 * Runs the level-selection screen. It shows three level tabs (A, B, C), swaps the chosen level's
 * units layout into the units area, and can lay an options overlay on top for deleting a level's
 * downloaded files, signing out or opening the homepage. Every registered view sends its clicks
 * through one single-click listener into onClick, which dispatches on view id and, for unit
 * buttons, on a numeric string tag. Each openLevel call saves the level to Global, starts that
 * level's animations and launches a KeyCodeCheckingTask; onStart calls it with the last saved
 * level. The level field, optionsShowing and the three level bindings are state shared by onClick,
 * openLevel, updateUnitButtonIndicators and the options methods.
 */
package com.torbenix.littlechess.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.OnSingleClickListener;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.asynctasks.KeyCodeCheckingTask;
import com.torbenix.littlechess.databinding.ActivityLevelBinding;
import com.torbenix.littlechess.databinding.LevelABinding;
import com.torbenix.littlechess.databinding.LevelBBinding;
import com.torbenix.littlechess.databinding.LevelCBinding;
import com.torbenix.littlechess.databinding.OptionsBinding;
import com.torbenix.littlechess.helpers.HttpRequestHelper;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.Level;
import com.torbenix.littlechess.resources.Unit;

public class LevelActivity extends ActivityBase
{
    /**
     * Derived from the identity hash of the Class object, so the value holds for the life of the
     * process but is not a compile-time constant.
     */
    public static final int REQUEST_CODE = Math.abs(LevelActivity.class.hashCode());

    /**
     * Every view registered in registerOnClickListeners reaches onClick only through this wrapper.
     * reset() is called at the end of onClick, openLevel and closeOptions, and in onResume.
     */
    private final OnSingleClickListener ON_SINGLE_CLICK_LISTENER = new OnSingleClickListener()
    {
        @Override
        public void onSingleClick(View v)
        {
            LevelActivity.this.onClick(v);
        }
    };

    private ActivityLevelBinding binding;
    /**
     * The three level bindings are inflated up front in onCreate because registerOnClickListeners
     * attaches listeners to their unit buttons. openLevel re-inflates one only if it is null.
     */
    private LevelABinding levelABinding;
    private LevelBBinding levelBBinding;
    private LevelCBinding levelCBinding;
    private OptionsBinding optionsBinding;

    /**
     * Root of the main layout binding, kept from onCreate and returned by getRootView.
     */
    private View rootView;

    /**
     * Becomes true only when LEVEL_BUTTON_UPDATING_RUNNABLE_IN_OPTIONS runs and false only in
     * closeOptions. onBackPressed and closeOptions branch on it.
     */
    private boolean optionsShowing;
    private PercentRelativeLayout optionsLayout;

    /**
     * Set only by openLevel and null until the first openLevel in onStart.
     * updateUnitButtonIndicators, unit clicks and signOut all read it, and a switch on a null enum
     * throws NullPointerException.
     */
    private Level level;

    /**
     * The rocket's Y position as first recorded after onCreate. Level C lifts the rocket relative
     * to this value rather than to its current Y, so reopening level C does not push the rocket
     * higher each time.
     */
    private float initialRocketY;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_level);

        //SET COPYRIGHT TEXT
        binding.levelCopyright.setText(getString(R.string.copyright, "1.0.16a"));

        //MARK THE OPTIONS BUTTON IF A NEWER APP VERSION IS AVAILABLE
        if (isAppUpToDate())
        {
            // isAppUpToDate is false when no latest version is stored yet, so the exclamation icon
            // shows in that case too.
            binding.levelHeader.levelOptions.setImageResource(R.drawable.level_options);
        }
        else
        {
            binding.levelHeader.levelOptions.setImageResource(R.drawable.level_options_with_exclamation);
        }

        //INFLATE ALL POSSIBLE LAYOUTS
        optionsBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.options, null, false);
        // All three layouts are inflated before registerOnClickListeners runs at the end of
        // onCreate, since that method dereferences every unit button in them.
        levelABinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.level_a, null, false);
        levelBBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.level_b, null, false);
        levelCBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.level_c, null, false);

        // The Y position is read in a posted Runnable, not immediately, so it is taken after the
        // view has been processed rather than from the freshly inflated state. This post is queued
        // before the one openLevel(C) makes in onStart, so initialRocketY is normally set before
        // the lift uses it.
        levelCBinding.rocket.post(new Runnable()
        {
            @Override
            public void run()
            {
                initialRocketY = levelCBinding.rocket.getY();
            }
        });

        rootView = binding.getRoot();

        // Music is started here, resumed in onResume, paused in onPause and stopped in onDestroy,
        // always through Global.
        Global.startLevelActivityBgm();

        registerOnClickListeners();
    }

    @Override
    protected void onStart()
    {
        //LET'S ASSUME THAT: "the chapter with which LevelActivity is to be opened might have changed"
        final Level level = Global.getLastOpenLevel();
        // Runs on every start, including a return from UnitActivity, so the layout swap,
        // animations and key-code check are all redone for the saved level.
        openLevel(level);

        super.onStart();
    }

    @Override
    protected void onResume()
    {
        Global.resumeLevelActivityBgm();

        // Clears any pending click state, so a click made just before leaving the activity does
        // not block clicks after returning.
        ON_SINGLE_CLICK_LISTENER.reset();

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        Global.pauseLevelActivityBgm();

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        Global.stopLevelActivityBgm();

        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // While the overlay is showing, Back only removes it; the activity finishes on a second
        // press.
        if (optionsShowing)
        {
            closeOptions();
        } else
        {
            super.onBackPressed();
        }
    }

    public View getRootView()
    {
        return rootView;
    }

    @Override
    public void onClick(View v)
    {
        // ActivityBase handles the click first, then the switch below handles the ids this screen
        // owns.
        super.onClick(v);

        switch (v.getId())
        {
            // The three tabs each call openLevel, which also reruns the key-code check for the
            // chosen level.
            case R.id.level_button_a:
                openLevel(Level.A);
                break;

            case R.id.level_button_b:
                openLevel(Level.B);
                break;

            case R.id.level_button_c:
                openLevel(Level.C);
                break;
            // The help icon in the header and the help button in the overlay share one action.
            case R.id.level_help:
            case R.id.options_help:
                HttpRequestHelper.openHomepageWithDefaultBrowser(this);
                break;
            case R.id.level_options:
                showOptions();
                break;
            case R.id.options_close:
                closeOptions();
                break;
            case R.id.options_level_a:
                // Deletion is offered only when the level has files. The confirm listener deletes
                // them and refreshes the unit buttons of the level currently open, which need not
                // be the level deleted. It then dismisses the dialog and refreshes the overlay
                // icons so the deleted level shows its empty image.
                if (Level.A.hasAnyFiles())
                {
                    final View.OnClickListener
                            ON_CLICK_DELETE_LISTENER =
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Level.A.deleteFiles();
                                    updateUnitButtonIndicators();

                                    Global.cancelAlertDialog();
                                    // The refresh runnable also sets optionsShowing to true, which
                                    // still holds because the overlay remains on screen.
                                    runOnUiThread(LEVEL_BUTTON_UPDATING_RUNNABLE_IN_OPTIONS);
                                }
                            };

                    Global.showYesOrNoAlertDialog(this, getString(R.string.question_delete_contents), ON_CLICK_DELETE_LISTENER, false);
                }
                break;
            case R.id.options_level_b:
                // Same confirm-then-delete flow as level A, applied to level B's files.
                if (Level.B.hasAnyFiles())
                {
                    final View.OnClickListener
                            ON_CLICK_DELETE_LISTENER =
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Level.B.deleteFiles();
                                    updateUnitButtonIndicators();

                                    Global.cancelAlertDialog();
                                    runOnUiThread(LEVEL_BUTTON_UPDATING_RUNNABLE_IN_OPTIONS);
                                }
                            };

                    Global.showYesOrNoAlertDialog(this, getString(R.string.question_delete_contents), ON_CLICK_DELETE_LISTENER, false);
                }
                break;
            case R.id.options_level_c:
                // Same confirm-then-delete flow as level A, applied to level C's files.
                if (Level.C.hasAnyFiles())
                {
                    final View.OnClickListener
                            ON_CLICK_DELETE_LISTENER =
                            new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    Level.C.deleteFiles();
                                    updateUnitButtonIndicators();

                                    Global.cancelAlertDialog();
                                    runOnUiThread(LEVEL_BUTTON_UPDATING_RUNNABLE_IN_OPTIONS);
                                }
                            };

                    Global.showYesOrNoAlertDialog(this, getString(R.string.question_delete_contents), ON_CLICK_DELETE_LISTENER, false);
                }
                break;
            case R.id.options_sign_out:
                // signOut reopens the current level, and then the overlay is removed.
                signOut();
                closeOptions();
                break;
            case R.id.options_update:
                HttpRequestHelper.openHomepageWithDefaultBrowser(this);
                break;
            default:
                // Unit buttons have no case of their own; they carry a string tag holding their
                // 1-based index. A tag that is not a number throws IllegalArgumentException. A
                // missing or non-string tag only logs a warning.
                final Object tag = v.getTag();
                if (tag != null && tag instanceof String)
                {
                    final String tagString = ((String) tag);
                    int oneBasedUnitIndex;
                    try
                    {
                        oneBasedUnitIndex = Integer.parseInt(tagString);
                    } catch (Exception e)
                    {
                        throw new IllegalArgumentException();
                    }

                    // Converts to the 0-based index that Unit.getInstance takes; for example, tag
                    // "3" gives index 2.
                    final Unit UNIT = Unit.getInstance(level, oneBasedUnitIndex - 1);

                    Log.d(TAG, "onClick " + UNIT);

                    //SAVE THE UNIT ACTIVITY THAT WILL BE OPENED
                    //SHALL THE USER KILL THE LITTLE-CHESS PROCESS BEFORE WHAT HIS INTENT TO DO HAS BEEN COMPLETED
                    Global.saveLastOpenLevel(level);
                    // Saved before anything is launched, so a later onStart reopens this level
                    // even if the process was killed on the way.
                    Global.saveLastOpenUnit(oneBasedUnitIndex);

                    //RESET THE CONTENT TYPE TO BE VALIDATED
                    intendedContentType = ContentType.UNASSIGNED;

                    //ONLY UNIT 1 DOESN'T REQUIRE KEY-CODE-VALIDATION ON CLICK
                    //THE OTHER UNITS REQUIRE TO CHECK IF USER IS REALLY UNIT-ASSIGNED
                    if (oneBasedUnitIndex == 1)
                    {
                        // Unit 1 opens UnitActivity directly when its resources are up to date;
                        // otherwise the user is asked whether to download them.
                        if (UNIT.getResourcesState() == Unit.ResourcesState.UP_TO_DATE)
                        {
                            final Intent intent = new Intent(this, UnitActivity.class);
                            startActivityForResult(intent, UnitActivity.REQUEST_CODE);
                        } else
                        {
                            Global.showYesOrNoToDownloadAlertDialog(this, UNIT);
                        }
                    } else //USE THE SAVED KEY CODE TO VALIDATE THE USER IS REALLY ASSIGNED TO THE UNIT ON CLICK
                    {
                        // Units 2 and up go through the key-code check. The trailing true
                        // separates this click-driven check from the one openLevel starts.
                        new KeyCodeCheckingTask(this, level, intendedContentType, true).execute();
                    }
                } else
                {
                    Log.w(TAG, "You have a view(" + v.getId() + ") with OnClickListener unassigned.");
                }
                break;
        }

        // Runs after every click that returns normally, including unrecognised views. An exception
        // from a bad tag skips it.
        ON_SINGLE_CLICK_LISTENER.reset();
    }

    public ActivityLevelBinding getBinding()
    {
        return binding;
    }

    public Level getLevel()
    {
        return level;
    }

    /**
     * Called from onStart, the tab clicks and signOut. The chosen level is saved and stored before
     * the switch so every later step reads the same value.
     */
    public void openLevel(final Level level)
    {
        Global.saveLastOpenLevel(level);

        this.level = level;

        final ViewGroup unitsLayout;
        switch (level)
        {
            case A:
                // Normally already inflated in onCreate; the null check only covers a missing
                // binding.
                if (levelABinding == null)
                {
                    levelABinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.level_a, null, false);
                }
                unitsLayout = (ViewGroup) levelABinding.getRoot();

                binding.levelButtonA.setImageResource(R.drawable.level_a_active);
                binding.levelButtonB.setImageResource(R.drawable.level_b_inactive);
                binding.levelButtonC.setImageResource(R.drawable.level_c_inactive);

                binding.levelFooter.setImageResource(R.drawable.level_a_footer);

                Global.startAnimation(levelABinding.postman);
                Global.startAnimation(levelABinding.farmer);
                Global.startAnimation(levelABinding.drinker);
                break;
            case B:
                if (levelBBinding == null)
                {
                    levelBBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.level_b, null, false);
                }
                unitsLayout = (ViewGroup) levelBBinding.getRoot();

                binding.levelButtonA.setImageResource(R.drawable.level_a_inactive);
                binding.levelButtonB.setImageResource(R.drawable.level_b_active);
                binding.levelButtonC.setImageResource(R.drawable.level_c_inactive);

                binding.levelFooter.setImageResource(R.drawable.level_b_footer);

                Global.startAnimation(levelBBinding.boat);
                Global.startAnimation(levelBBinding.duck);
                Global.startAnimation(levelBBinding.transformingBoat);
                Global.startAnimation(levelBBinding.tube);
                break;
            case C:
                if (levelCBinding == null)
                {
                    levelCBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.level_c, null, false);
                }
                unitsLayout = (ViewGroup) levelCBinding.getRoot();

                binding.levelButtonA.setImageResource(R.drawable.level_a_inactive);
                binding.levelButtonB.setImageResource(R.drawable.level_b_inactive);
                binding.levelButtonC.setImageResource(R.drawable.level_c_active);

                // Level C has no footer image, so the previous level's footer is cleared.
                binding.levelFooter.setImageDrawable(null);

                Global.startAnimation(levelCBinding.archery);
                Global.startAnimation(levelCBinding.colorChangingCaterpillar);
                Global.startAnimation(levelCBinding.hen);
                Global.startAnimation(levelCBinding.rocket);
                Global.startAnimation(levelCBinding.runningSnail);

                // For example, a rocket 200 px tall is lifted by (int)(200 × 0.3) = 60, so its Y
                // becomes initialRocketY − 60. A height of 199 gives 59.7, which the cast
                // truncates to 59.
                levelCBinding.rocket.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final int HEIGHT = levelCBinding.rocket.getHeight();
                        Log.d(TAG, "rocket.height = " + HEIGHT);

                        //lift the rocket by 30% of its height from where it started
                        int MOVE_UPWARD_BY = (int) (HEIGHT * 0.3f);

                        levelCBinding.rocket.setY(initialRocketY - MOVE_UPWARD_BY);
                    }
                });
                break;
            default:
                // Any Level value other than A, B or C throws.
                throw new RuntimeException();
        }

        // The previous layout is removed first. The same inflated layout is re-added whenever a
        // level is reopened, and addView throws if the view still has a parent.
        binding.levelUnitsArea.removeAllViews();
        binding.levelUnitsArea.addView(unitsLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //RESET THE CONTENT TYPE TO BE VALIDATED
        intendedContentType = ContentType.UNASSIGNED;
        // A key-code check runs on every level open, after intendedContentType is reset, so that
        // no content type left from an earlier click is carried into it.
        new KeyCodeCheckingTask(this, level, intendedContentType).execute();

        ON_SINGLE_CLICK_LISTENER.reset();
    }

    /**
     * Refreshes only the buttons of the level currently open: indices 0 to 9 map to unit1 to
     * unit10 of that level's binding. It throws if level is null or not A, B or C.
     */
    public void updateUnitButtonIndicators()
    {
        Log.d(TAG, "updateUnitButtonIndicators");
        switch (level)
        {
            case A:
                Unit.getInstance(level, 0).updateButtonDrawable(this, levelABinding.unit1);
                Unit.getInstance(level, 1).updateButtonDrawable(this, levelABinding.unit2);
                Unit.getInstance(level, 2).updateButtonDrawable(this, levelABinding.unit3);
                Unit.getInstance(level, 3).updateButtonDrawable(this, levelABinding.unit4);
                Unit.getInstance(level, 4).updateButtonDrawable(this, levelABinding.unit5);
                Unit.getInstance(level, 5).updateButtonDrawable(this, levelABinding.unit6);
                Unit.getInstance(level, 6).updateButtonDrawable(this, levelABinding.unit7);
                Unit.getInstance(level, 7).updateButtonDrawable(this, levelABinding.unit8);
                Unit.getInstance(level, 8).updateButtonDrawable(this, levelABinding.unit9);
                Unit.getInstance(level, 9).updateButtonDrawable(this, levelABinding.unit10);
                break;
            case B:
                Unit.getInstance(level, 0).updateButtonDrawable(this, levelBBinding.unit1);
                Unit.getInstance(level, 1).updateButtonDrawable(this, levelBBinding.unit2);
                Unit.getInstance(level, 2).updateButtonDrawable(this, levelBBinding.unit3);
                Unit.getInstance(level, 3).updateButtonDrawable(this, levelBBinding.unit4);
                Unit.getInstance(level, 4).updateButtonDrawable(this, levelBBinding.unit5);
                Unit.getInstance(level, 5).updateButtonDrawable(this, levelBBinding.unit6);
                Unit.getInstance(level, 6).updateButtonDrawable(this, levelBBinding.unit7);
                Unit.getInstance(level, 7).updateButtonDrawable(this, levelBBinding.unit8);
                Unit.getInstance(level, 8).updateButtonDrawable(this, levelBBinding.unit9);
                Unit.getInstance(level, 9).updateButtonDrawable(this, levelBBinding.unit10);
                break;
            case C:
                Unit.getInstance(level, 0).updateButtonDrawable(this, levelCBinding.unit1);
                Unit.getInstance(level, 1).updateButtonDrawable(this, levelCBinding.unit2);
                Unit.getInstance(level, 2).updateButtonDrawable(this, levelCBinding.unit3);
                Unit.getInstance(level, 3).updateButtonDrawable(this, levelCBinding.unit4);
                Unit.getInstance(level, 4).updateButtonDrawable(this, levelCBinding.unit5);
                Unit.getInstance(level, 5).updateButtonDrawable(this, levelCBinding.unit6);
                Unit.getInstance(level, 6).updateButtonDrawable(this, levelCBinding.unit7);
                Unit.getInstance(level, 7).updateButtonDrawable(this, levelCBinding.unit8);
                Unit.getInstance(level, 8).updateButtonDrawable(this, levelCBinding.unit9);
                Unit.getInstance(level, 9).updateButtonDrawable(this, levelCBinding.unit10);
                break;
            default:
                throw new RuntimeException();
        }
    }

    /**
     * Marks the overlay as showing, then gives each level button its full or empty image according
     * to whether that level has files. It is posted from showOptions and run again after a
     * deletion.
     */
    private final Runnable LEVEL_BUTTON_UPDATING_RUNNABLE_IN_OPTIONS = new Runnable()
    {
        @Override
        public void run()
        {
            optionsShowing = true;

            if (Level.A.hasAnyFiles())
            {
                optionsBinding.optionsLevelA.setImageResource(R.drawable.options_level_a);
            } else
            {
                optionsBinding.optionsLevelA.setImageResource(R.drawable.options_level_a_empty);
            }
            if (Level.B.hasAnyFiles())
            {
                optionsBinding.optionsLevelB.setImageResource(R.drawable.options_level_b);
            } else
            {
                optionsBinding.optionsLevelB.setImageResource(R.drawable.options_level_b_empty);
            }
            if (Level.C.hasAnyFiles())
            {
                optionsBinding.optionsLevelC.setImageResource(R.drawable.options_level_c);
            } else
            {
                optionsBinding.optionsLevelC.setImageResource(R.drawable.options_level_c_empty);
            }
        }
    };

    /**
     * The overlay is added with addContentView above the existing content rather than replacing
     * it. optionsShowing becomes true only when the posted runnable runs.
     */
    private void showOptions()
    {
        if (optionsBinding == null)
        {
            optionsBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.options, null, false);
        }
        optionsLayout = (PercentRelativeLayout) optionsBinding.getRoot();

        // The update button appears only when the stored latest version differs from this build's
        // version string.
        optionsBinding.optionsUpdate.setVisibility(isAppUpToDate() ? View.GONE : View.VISIBLE);

        addContentView(optionsLayout, new PercentRelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //THE POST() IS 100% NECESSARY
        optionsLayout.post(LEVEL_BUTTON_UPDATING_RUNNABLE_IN_OPTIONS);
    }

    private void closeOptions()
    {
        // A close before the posted runnable has run, or a second close, only logs. Otherwise the
        // overlay is detached from whatever parent addContentView gave it.
        if (!optionsShowing)
        {
            Log.w(TAG, "The options isn't showing.");
        } else if (optionsLayout == null)
        {
            Log.e(TAG, "How can optionsLayout be null??");
        } else
        {
            ((ViewGroup) optionsLayout.getParent()).removeView(optionsLayout);
            optionsShowing = false;

            ON_SINGLE_CLICK_LISTENER.reset();
        }
    }

    /**
     * Registers the tabs, the header icons and all thirty unit buttons. It needs every binding to
     * be non-null, so it must run after the inflations in onCreate.
     */
    private void registerOnClickListeners()
    {
        binding.levelButtonA.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        binding.levelButtonB.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        binding.levelButtonC.setOnClickListener(ON_SINGLE_CLICK_LISTENER);

        binding.levelHeader.levelOptions.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        binding.levelHeader.levelHelp.setOnClickListener(ON_SINGLE_CLICK_LISTENER);

        levelABinding.unit1.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit2.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit3.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit4.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit5.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit6.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit7.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit8.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit9.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelABinding.unit10.setOnClickListener(ON_SINGLE_CLICK_LISTENER);

        levelBBinding.unit1.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit2.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit3.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit4.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit5.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit6.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit7.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit8.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit9.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelBBinding.unit10.setOnClickListener(ON_SINGLE_CLICK_LISTENER);

        levelCBinding.unit1.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit2.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit3.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit4.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit5.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit6.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit7.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit8.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit9.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
        levelCBinding.unit10.setOnClickListener(ON_SINGLE_CLICK_LISTENER);
    }

    /**
     * Clears the sign-in parameters for the current level, then reopens that level, which starts a
     * fresh key-code check.
     */
    private void signOut()
    {
        Global.resetSignInParameters(level, true);
        openLevel(level);
    }

    /**
     * Calling equals on the literal makes a missing stored value count as not up to date instead
     * of throwing.
     */
    private boolean isAppUpToDate()
    {
        final String latestAppVersion = Global.getSharedPreferences().getString(Global.STRING_KEY_FOR_LATEST_APP_VERSION, null);
        return "1.0.16a".equals(latestAppVersion);
    }
}
