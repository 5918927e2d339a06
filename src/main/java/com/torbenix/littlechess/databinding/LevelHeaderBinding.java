/*
 * Ties the level_header root and its three id-bearing views to typed fields when the binding is
 * built from an inflated root. The constructor maps the tree into four slots using the static id
 * table, casts each slot and marks the binding dirty. A later binding pass has no expressions to
 * run and only clears the mark.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbenix.littlechess.R;

/**
 * Holds the views of the level_header layout, included by activity_level.
 */
public class LevelHeaderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 go in the order level_options, level_help, level_d_day, and the constructor
        // must read the same numbers.
        sViewsWithIds.put(R.id.level_options, 1);
        sViewsWithIds.put(R.id.level_help, 2);
        sViewsWithIds.put(R.id.level_d_day, 3);
    }

    /**
     * All bits stay set until the constructor's invalidateAll makes the value 1; executeBindings
     * then sets it to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView levelDDay;
    @NonNull
    public final View levelHelp;
    @NonNull
    public final ImageView levelOptions;
    @NonNull
    private final View mboundView0;

    public LevelHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus three ids; moving an id's slot past 3 would need this count
        // raised too.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // Clearing the layout tag means a second bind on this root throws.
        this.mboundView0.setTag(null);
        this.levelDDay = (TextView) bindings[3];
        // Typed only as View, so a view of any type with this id fits.
        this.levelHelp = (View) bindings[2];
        this.levelOptions = (ImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions: a pass only clears the flags.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LevelHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/level_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LevelHeaderBinding(bindingComponent, view);
    }
}
