/*
 * Models the three content levels, each with a display name, a numeric data directory name and the
 * code used by the API, plus lookups from each of those keys back to a constant. setState pushes
 * an activation state to every unit of the level, then redraws the header of a LevelActivity,
 * taken from the context or from Global, with a D-day countdown from the level's sign-in
 * parameters. hasAnyFiles and deleteFiles work on the level's directory under Global's data
 * directory, and deleteFiles also clears each unit's " ONCE DOWNLOADED" preference.
 */
package com.torbenix.littlechess.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.torbenix.littlechess.Global;
import com.torbenix.littlechess.activities.LevelActivity;
import com.torbenix.littlechess.databinding.ActivityLevelBinding;

import java.io.File;

import org.apache.commons.io.FileUtils;

public enum Level {
    A(0),
    B(1),
    C(2)
    ;
    /**
     * As an instance field its initializer has run by the time the constructor body adds it to the
     * cardinal; a static field that isn't a compile-time constant would still be 0 there. It holds
     * the same value for every constant.
     */
    private final int OFFSET_FOR_RESULT_CODE = Math.abs((Level.class.getName().hashCode()));

    public static final String NAME_PREFIX = "Level ";

    private final int CARDINAL;

    private final int RESULT_CODE;

    private final String NAME;

    private final String DIRECTORY_NAME;

    private final String CODE_FROM_API;

    private static final String TAG = Level.class.getSimpleName();

    Level(int cardinal) {
        this.CARDINAL = cardinal;
        this.RESULT_CODE = OFFSET_FOR_RESULT_CODE + cardinal;
        // Directory names are the cardinal plus one: A is "1", B is "2", C is "3", which is what
        // byDirectoryName matches.
        this.DIRECTORY_NAME = String.valueOf(cardinal + 1);
        // API codes map A, B and C to "Pre-K", "K" and "K1"; byCodeName compares them
        // case-sensitively, and any other code, null included, throws.
        switch (cardinal) {
            case 0:
                this.NAME = NAME_PREFIX + "A";
                this.CODE_FROM_API = "Pre-K";
                break;
            case 1:
                this.NAME = NAME_PREFIX + "B";
                this.CODE_FROM_API = "K";
                break;
            case 2:
                this.NAME = NAME_PREFIX + "C";
                this.CODE_FROM_API = "K1";
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static Level byCardinal(int cardinal) {
        for (Level level : values()) {
            if (level.CARDINAL == cardinal)
                return level;
        }
        throw new IllegalArgumentException();
    }

    public static Level byCodeName(String code) {
        for (Level level : values()) {
            if (level.CODE_FROM_API.equals(code))
                return level;
        }
        throw new IllegalArgumentException();
    }

    public static Level byDirectoryName(String directoryName) {
        for (Level level : values()) {
            if (level.DIRECTORY_NAME.equals(directoryName))
                return level;
        }
        throw new IllegalArgumentException();
    }

    public int getCardinal() {
        return this.CARDINAL;
    }

    public int getResultCode() {
        return this.RESULT_CODE;
    }

    public String getName() {
        return this.NAME;
    }

    public void setState(Context context, Unit.ActivationState activationState) {
        // Units are updated first, so their state changes even when no LevelActivity is found and
        // the method returns early.
        for (Unit unit : Unit.getInstancesOfLevel(this)) {
            unit.setState(context, activationState);
        }

        LevelActivity levelActivity;

        // When called from another context it falls back to a LevelActivity that Global tracks; if
        // neither exists only a warning is logged.
        if (context instanceof LevelActivity)
            levelActivity = (LevelActivity) context;
        else
            levelActivity = (LevelActivity) Global.getActivityInstanceOfType(LevelActivity.class);

        if (levelActivity == null) {
            Log.w(TAG, "The context isn't a " +
                    LevelActivity.class.getName() +
                    ", and no stacked " +
                    LevelActivity.class.getName() +
                    " found!");
            return;
        }

        ActivityLevelBinding binding = levelActivity.getBinding();

        Spannable dDaySpannable = null;

        if (activationState == Unit.ActivationState.ACTIVE) {
            int daysAvailable = Global.getSignInParameters(this).getDaysAvailable();

            Log.d(TAG, "daysAvailable = " + daysAvailable);
            // The sign only shows for positive counts, since 0 or less ends in the "expired!"
            // branch: 45 days gives "D-45".
            char operator = daysAvailable >= 0 ? '-' : '+';
            dDaySpannable = new SpannableString("D" + operator + daysAvailable);
            // Over 30 days the text is yellow with the first two characters, "D-", white; 1 to 30
            // days is all red, as in "D-12".
            if (daysAvailable > 30) {
                binding.levelHeader.levelDDay.setTextColor(Color.argb(255, 255, 235, 1));
                dDaySpannable.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                binding.levelHeader.levelDDay.setText(dDaySpannable, TextView.BufferType.SPANNABLE);
            } else if (daysAvailable > 0){
                binding.levelHeader.levelDDay.setTextColor(Color.argb(255, 255, 0, 0));
                binding.levelHeader.levelDDay.setText(dDaySpannable, TextView.BufferType.SPANNABLE);
            } else {
                Log.w(TAG, "How can this happen?", new Throwable());
                binding.levelHeader.levelDDay.setTextColor(Color.argb(255, 255, 0, 0));
                // Replacing the spannable here is what makes the final setText show "expired!".
                dDaySpannable = new SpannableString("expired!");
            }
        }
        // Help shows only while the level isn't active, while options and the D-day show only
        // while it is.
        binding.levelHeader.levelHelp.setVisibility(activationState == Unit.ActivationState.ACTIVE ? View.GONE : View.VISIBLE);
        binding.levelHeader.levelOptions.setVisibility(activationState == Unit.ActivationState.ACTIVE ? View.VISIBLE : View.GONE);
        binding.levelHeader.levelDDay.setVisibility(activationState == Unit.ActivationState.ACTIVE ? View.VISIBLE : View.GONE);
        // This last setText covers every branch: for an inactive state it sets the text to null,
        // and for active states it repeats or replaces what was set above.
        binding.levelHeader.levelDDay.setText(dDaySpannable, TextView.BufferType.SPANNABLE);
    }

    public boolean hasAnyFiles() {
        File file = getDirectory();
        // True only when the level directory exists and holds at least one entry; list() is null
        // for a directory that isn't there.
        String[] entries = file.list();
        return entries != null && entries.length > 0;
    }
    
    public void deleteFiles() {
        File file = getDirectory();
        boolean result;
        try {
            // deleteDirectory removes the whole tree; any failure is caught so the preference
            // cleanup below still runs.
            FileUtils.deleteDirectory(file);
            result = true;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            result = false;
        }

        SharedPreferences.Editor editor = Global.getSharedPreferences().edit();
        // Each unit's " ONCE DOWNLOADED" flag is cleared whether or not the deletion worked; apply
        // writes the edits asynchronously.
        for (Unit unit : Unit.getInstancesOfLevel(this))
            try {
                editor.remove(unit.toString() + " ONCE DOWNLOADED");
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        editor.apply();

        // The failure is reported only after the preferences are cleared.
        if (!result)
            Log.e(TAG, "Failed to delete " + file.toString());
    }

    private File getDirectory() {
        // The digit is appended directly to the data directory string with no separator added, so
        // the path is only a child of that directory when the string ends with one.
        String directoryPath = Global.getDataDirectory() + DIRECTORY_NAME;
        return new File(directoryPath);
    }

}
