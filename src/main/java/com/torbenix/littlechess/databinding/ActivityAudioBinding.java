/*
 * Wraps the inflated activity_audio layout and exposes its seventeen id-bearing views as public
 * final fields. The static id table assigns each view a slot, the constructor has mapBindings fill
 * an 18-slot array from the view tree, and each slot is cast into its field. The layout has no
 * variables and no observed fields, so invalidateAll, hasPendingBindings and executeBindings only
 * set, test and clear a single dirty bit. Instances come from the inflate and bind factories,
 * which end either in DataBindingUtil's inflate or in bind's tag check on the root view.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torbenix.littlechess.R;

public class ActivityAudioBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings receives null for the include table.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for
        // the root, so the ids take slots 1 to 17, and the constructor reads back the same
        // numbers: R.id.audio_next is put at 8 and bindings[8] becomes audioNext.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.audio_back, 1);
        sViewsWithIds.put(R.id.audio_scroll_view, 2);
        sViewsWithIds.put(R.id.audio_scroll_area, 3);
        sViewsWithIds.put(R.id.audio_jukebox, 4);
        sViewsWithIds.put(R.id.control1_area, 5);
        sViewsWithIds.put(R.id.audio_previous, 6);
        sViewsWithIds.put(R.id.audio_pause_play, 7);
        sViewsWithIds.put(R.id.audio_next, 8);
        sViewsWithIds.put(R.id.audio_repeat_mode, 9);
        sViewsWithIds.put(R.id.audio_seek_bar_volume, 10);
        sViewsWithIds.put(R.id.audio_volume_muter, 11);
        sViewsWithIds.put(R.id.audio_check_box_select_all, 12);
        sViewsWithIds.put(R.id.audio_progress_area, 13);
        sViewsWithIds.put(R.id.audio_elapsed_time, 14);
        sViewsWithIds.put(R.id.audio_total_time, 15);
        sViewsWithIds.put(R.id.audio_seek_bar_progress, 16);
        sViewsWithIds.put(R.id.audio_seek_bar_list, 17);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    private final android.support.percent.PercentRelativeLayout mboundView0;
    @NonNull
    public final ImageView audioBack;
    @NonNull
    public final CheckBox audioCheckBoxSelectAll;
    @NonNull
    public final com.torbenix.littlechess.ui.views.FontFittingTextView audioElapsedTime;
    @NonNull
    public final ImageView audioJukebox;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView audioNext;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView audioPausePlay;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView audioPrevious;
    @NonNull
    public final android.support.percent.PercentRelativeLayout audioProgressArea;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView audioRepeatMode;
    @NonNull
    public final LinearLayout audioScrollArea;
    @NonNull
    public final ScrollView audioScrollView;
    @NonNull
    public final com.torbenix.littlechess.ui.views.VerticalSeekBar audioSeekBarList;
    @NonNull
    public final android.widget.SeekBar audioSeekBarProgress;
    @NonNull
    public final android.widget.SeekBar audioSeekBarVolume;
    @NonNull
    public final com.torbenix.littlechess.ui.views.FontFittingTextView audioTotalTime;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView audioVolumeMuter;
    @NonNull
    public final android.support.percent.PercentRelativeLayout control1Area;

    /**
     * Passes 0 to the superclass because nothing is observed. Fills the fields from the slot
     * array, releases the root's layout tag, and ends with invalidateAll, which replaces the
     * all-ones starting flag value with 0x1 and schedules the first pass.
     */
    public ActivityAudioBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 18 is the slot count: the root at slot 0 plus the 17 mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.audioBack = (ImageView) bindings[1];
        this.audioCheckBoxSelectAll = (CheckBox) bindings[12];
        this.audioElapsedTime = (com.torbenix.littlechess.ui.views.FontFittingTextView) bindings[14];
        this.audioJukebox = (ImageView) bindings[4];
        this.audioNext = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[8];
        this.audioPausePlay = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[7];
        this.audioPrevious = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[6];
        this.audioProgressArea = (android.support.percent.PercentRelativeLayout) bindings[13];
        this.audioRepeatMode = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[9];
        this.audioScrollArea = (LinearLayout) bindings[3];
        this.audioScrollView = (ScrollView) bindings[2];
        this.audioSeekBarList = (com.torbenix.littlechess.ui.views.VerticalSeekBar) bindings[17];
        this.audioSeekBarProgress = (android.widget.SeekBar) bindings[16];
        this.audioSeekBarVolume = (android.widget.SeekBar) bindings[10];
        this.audioTotalTime = (com.torbenix.littlechess.ui.views.FontFittingTextView) bindings[15];
        this.audioVolumeMuter = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[11];
        this.control1Area = (android.support.percent.PercentRelativeLayout) bindings[5];
        this.mboundView0 = (android.support.percent.PercentRelativeLayout) bindings[0];
        // Slot 0 is the root. Clearing its layout tag means a later bind call on this same view
        // fails the tag check instead of building a second binding.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can look it up from the view
        // later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; one pending bit is enough because executeBindings does
                // the same work for any nonzero value.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for later instead of running it now, so several invalidations
        // before the pass share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock that invalidateAll and executeBindings write under, so a
        // change made on another thread is seen. Returns true from construction until the first
        // pass clears the flags.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the same lock as invalidateAll. A request made after
        // the clear sets the flags again and triggers another rebind.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component set on DataBindingUtil. When attachToRoot is true, the
        // inflated tree is added to root.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityAudioBinding>inflate(inflater, com.torbenix.littlechess.R.layout.activity_audio, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAudioBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the root element's layout params are
        // not applied. Routing through bind keeps the tag check.
        return bind(inflater.inflate(com.torbenix.littlechess.R.layout.activity_audio, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityAudioBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityAudioBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout's root carries the tag layout/activity_audio_0. Any other view is rejected
        // with a RuntimeException, including a root whose tag this class's constructor has already
        // cleared.
        if (!"layout/activity_audio_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAudioBinding(bindingComponent, view);
    }

}
