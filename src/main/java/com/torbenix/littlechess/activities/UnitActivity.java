/*
 * Shows one unit's menu over an animated background chosen by the unit's level, and opens the
 * content the user picks. onCreate reads Global.getLastSelectedUnit and makes the level's
 * background layout the content view. It then lays the inflated activity_unit layout over it with
 * addContentView. Every tappable view shares one OnSingleClickListener, which stores the chosen
 * ContentType in intendedContentType. The first unit opens that content directly; any other unit
 * starts a KeyCodeCheckingTask and hands it a runnable that re-registers the listeners. Unit
 * background music starts in onCreate, pauses and resumes with the activity, and stops in
 * onDestroy.
 */
package com.torbenix.littlechess.activities;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.OnSingleClickListener;
import com.torbenix.littlechess.R;
import com.torbenix.littlechess.activities.contentactivities.ContentActivity;
import com.torbenix.littlechess.asynctasks.KeyCodeCheckingTask;
import com.torbenix.littlechess.databinding.ActivityUnitBinding;
import com.torbenix.littlechess.databinding.UnitBackgroundLevelABinding;
import com.torbenix.littlechess.databinding.UnitBackgroundLevelBBinding;
import com.torbenix.littlechess.databinding.UnitBackgroundLevelCBinding;
import com.torbenix.littlechess.resources.ContentType;
import com.torbenix.littlechess.resources.Unit;

public class UnitActivity extends ActivityBase {
    public static final int REQUEST_CODE = Math.abs(UnitActivity.class.hashCode());

    /**
     * Inflated rather than set as the content view, so it can be laid over the level background.
     */
    private ActivityUnitBinding binding;
    private Unit unit;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent and not attached, because the level switch below sets the
        // content view first; this root is added on top of it afterwards.
        binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_unit, null, false);

        unit = Global.getLastSelectedUnit();

        switch (unit.getLevel()) {
            case A:
                UnitBackgroundLevelABinding unitBackgroundLevelABinding = DataBindingUtil.setContentView(this, R.layout.unit_background_level_a);
                Global.startAnimation(unitBackgroundLevelABinding.unitAAirplane);
                Global.startAnimation(unitBackgroundLevelABinding.unitATrain);
                Global.startAnimation(unitBackgroundLevelABinding.unitAHorse);
                binding.unitCopyright.setTextColor(Color.rgb(0, 0, 0));
                break;
            case B:
                UnitBackgroundLevelBBinding unitBackgroundLevelBBinding = DataBindingUtil.setContentView(this, R.layout.unit_background_level_b);
                Global.startAnimation(unitBackgroundLevelBBinding.unitBCactus);
                Global.startAnimation(unitBackgroundLevelBBinding.unitBRedPlant);
                Global.startAnimation(unitBackgroundLevelBBinding.unitBSunflower);
                binding.unitCopyright.setTextColor(Color.rgb(255, 255, 255));
                break;
            case C:
                UnitBackgroundLevelCBinding unitBackgroundLevelCBinding = DataBindingUtil.setContentView(this, R.layout.unit_background_level_c);
                Global.startAnimation(unitBackgroundLevelCBinding.unitCCaterpillar);
                Global.startAnimation(unitBackgroundLevelCBinding.unitCMushroom);
                Global.startAnimation(unitBackgroundLevelCBinding.unitCSnail);
                binding.unitCopyright.setTextColor(Color.rgb(244, 206, 140));
                break;
            default:
                throw new RuntimeException();
        }

        View contentView = binding.getRoot();
        // addContentView adds the menu on top of the background already set, filling the screen in
        // both directions.
        addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        binding.unitStorybook.setImageDrawable(unit.getStorybookThumbnailDrawable());
        binding.unitStudentBook.setImageDrawable(unit.getStudentBookThumbnailDrawable());

        // SPANNABLE allows styling spans to be applied to the title text after it is set.
        binding.unitIndicator.setText(unit.getTitle(), TextView.BufferType.SPANNABLE);
        binding.unitCopyright.setText(getString(R.string.copyright, "1.0.16a"));

        Global.startAnimation(binding.unitAnimation);
        Global.startAnimation(binding.unitAudio);
        Global.startAnimation(binding.unitSingAndDance);
        Global.startAnimation(binding.unitSong);
        Global.startAnimation(binding.unitWord);

        Global.startUnitActivityBgm();

        registerOnClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.resumeUnitActivityBgm();

        // The shared single-click listener is reset whenever the activity returns to the
        // foreground, as registerOnClickListeners also does.
        onSingleClickListener.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Global.pauseUnitActivityBgm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.stopUnitActivityBgm();
    }

    /**
     * Shared by all ten tappable views. A thumbnail and its frame map to the same ContentType, so
     * either one works. Home finishes the activity before any content logic runs, and an unknown
     * view id sets UNASSIGNED and throws.
     */
    private OnSingleClickListener onSingleClickListener = new OnSingleClickListener() {
        @Override public void onSingleClick(View v) {
            UnitActivity.super.onClick(v);

            switch (v.getId()) {
                case R.id.unit_storybook:
                case R.id.unit_storybook_frame:
                    intendedContentType = ContentType.STORYBOOK;
                    break;
                case R.id.unit_student_book:
                case R.id.unit_student_book_frame:
                    intendedContentType = ContentType.STUDENT_BOOK;
                    break;
                case R.id.unit_animation:
                    intendedContentType = ContentType.ANIMATION;
                    break;
                case R.id.unit_song:
                    intendedContentType = ContentType.SONG;
                    break;
                case R.id.unit_sing_and_dance:
                    intendedContentType = ContentType.SING_AND_DANCE;
                    break;
                case R.id.unit_word:
                    intendedContentType = ContentType.WORD;
                    break;
                case R.id.unit_audio:
                    intendedContentType = ContentType.AUDIO;
                    break;
                case R.id.unit_home:
                    finish();
                    return;
                default:
                    intendedContentType = ContentType.UNASSIGNED;
                    throw new IllegalArgumentException();
            }

            // The first unit opens without a key code check.
            if(unit.getZeroBasedIndex() == 0) {
                // The activity class comes from the ContentType and is started for a result with
                // ContentActivity.REQUEST_CODE.
                final Intent intent = new Intent(UnitActivity.this, intendedContentType.getClazz());
                startActivityForResult(intent, ContentActivity.REQUEST_CODE);
                return;
            }

            // Handed to the task to run; it resets the listener and attaches it to every view
            // again.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    registerOnClickListeners();
                }
            };

            // The task gets the unit's level and the chosen ContentType, so the content it opens
            // matches the tap.
            KeyCodeCheckingTask task = new KeyCodeCheckingTask(UnitActivity.this, unit.getLevel(), intendedContentType, true, runnable);
            task.execute();
        }
    };

    /**
     * Resets the listener and then attaches that one instance to all ten views. It is called from
     * onCreate and again from the runnable given to KeyCodeCheckingTask.
     */
    private void registerOnClickListeners() {
        onSingleClickListener.reset();
        binding.unitStorybook.setOnClickListener(onSingleClickListener);
        binding.unitStorybookFrame.setOnClickListener(onSingleClickListener);
        binding.unitStudentBook.setOnClickListener(onSingleClickListener);
        binding.unitStudentBookFrame.setOnClickListener(onSingleClickListener);
        binding.unitAnimation.setOnClickListener(onSingleClickListener);
        binding.unitSong.setOnClickListener(onSingleClickListener);
        binding.unitSingAndDance.setOnClickListener(onSingleClickListener);
        binding.unitWord.setOnClickListener(onSingleClickListener);
        binding.unitAudio.setOnClickListener(onSingleClickListener);
        binding.unitHome.setOnClickListener(onSingleClickListener);
    }

}
