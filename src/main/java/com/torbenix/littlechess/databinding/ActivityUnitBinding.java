/*
 * Binds the activity_unit layout to typed view fields so callers reach its twelve id-tagged views
 * without findViewById. The static inflate and bind entry points all lead to the constructor,
 * which asks the base class to walk the view tree once and fill an index-ordered array.
 * sViewsWithIds decides which slot each view id lands in. No variables or observables are bound,
 * so the dirty-flag methods only track whether a requested rebind has run: invalidateAll sets the
 * flag, executeBindings clears it, and hasPendingBindings reads it under the same lock.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.ui.views.FontFittingTextView;
import com.torbenix.littlechess.ui.views.JlsTextView;
import com.torbenix.littlechess.ui.views.StretchingImageView;

public class ActivityUnitBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView unitAnimation;
    @NonNull
    public final ImageView unitAudio;
    @NonNull
    public final JlsTextView unitCopyright;
    @NonNull
    public final ImageView unitHome;
    @NonNull
    public final FontFittingTextView unitIndicator;
    @NonNull
    public final ImageView unitSingAndDance;
    @NonNull
    public final ImageView unitSong;
    @NonNull
    public final StretchingImageView unitStorybook;
    @NonNull
    public final View unitStorybookFrame;
    @NonNull
    public final StretchingImageView unitStudentBook;
    @NonNull
    public final View unitStudentBookFrame;
    @NonNull
    public final ImageView unitWord;
    @NonNull
    private final PercentRelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Maps each view id to its slot in the array mapBindings returns; slot 0 is left for the
        // root, so the ids use 1 through 12.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.unit_home, 1);
        sViewsWithIds.put(R.id.unit_storybook, 2);
        sViewsWithIds.put(R.id.unit_storybook_frame, 3);
        sViewsWithIds.put(R.id.unit_animation, 4);
        sViewsWithIds.put(R.id.unit_sing_and_dance, 5);
        sViewsWithIds.put(R.id.unit_student_book, 6);
        sViewsWithIds.put(R.id.unit_student_book_frame, 7);
        sViewsWithIds.put(R.id.unit_word, 8);
        sViewsWithIds.put(R.id.unit_audio, 9);
        sViewsWithIds.put(R.id.unit_song, 10);
        sViewsWithIds.put(R.id.unit_indicator, 11);
        sViewsWithIds.put(R.id.unit_copyright, 12);
    }

    @NonNull
    public static ActivityUnitBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUnitBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then hands the new root to bind, which
        // checks the layout tag before building the binding.
        return bind(inflater.inflate(R.layout.activity_unit, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityUnitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                              boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUnitBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets the data binding library inflate the layout and build the binding for this layout
        // id, so the view can be attached to root when attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.activity_unit, root,
               attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityUnitBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUnitBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged with this layout's marker is accepted; any other view, including an
        // untagged one, falls through to the exception, e.g. a null tag gives a message ending in
        // "null".
        if ("layout/activity_unit_0".equals(view.getTag())) {
            return new ActivityUnitBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public ActivityUnitBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Starts with all bits set until invalidateAll below narrows it to the single flag this
        // binding uses.
        this.mDirtyFlags = -1;
        // 13 slots: the root at index 0 plus the twelve ids registered in sViewsWithIds; each
        // field below is read from the slot that map gave its id.
        Object[] bindings = mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Clears the root's layout marker tag now that the views have been mapped.
        this.mboundView0.setTag(null);
        this.unitAnimation = (ImageView) bindings[4];
        this.unitAudio = (ImageView) bindings[9];
        this.unitCopyright = (JlsTextView) bindings[12];
        this.unitHome = (ImageView) bindings[1];
        this.unitIndicator = (FontFittingTextView) bindings[11];
        this.unitSingAndDance = (ImageView) bindings[5];
        this.unitSong = (ImageView) bindings[10];
        this.unitStorybook = (StretchingImageView) bindings[2];
        this.unitStorybookFrame = (View) bindings[3];
        this.unitStudentBook = (StretchingImageView) bindings[6];
        this.unitStudentBookFrame = (View) bindings[7];
        this.unitWord = (ImageView) bindings[8];
        // Stores this binding on the root view so the library can look it up from the view later.
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Called outside the lock, after the flag is set, so a scheduled pass sees the dirty
        // state.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared here, so any id is reported as handled and nothing is stored.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a change never triggers a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to the views; the pass only clears the dirty flag so
            // hasPendingBindings turns false.
            this.mDirtyFlags = 0;
        }
    }
}
