/*
 * Wraps a stage layout made of a PercentRelativeLayout root and three views with ids, exposing
 * each view as a final field. The constructor maps the views through the slot table, clears the
 * root's marker tag and attaches the binding to the root, then marks itself dirty. With no
 * variables to bind, a rebind pass only resets the dirty flag that hasPendingBindings reports.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.torbenix.littlechess.R;

/**
 * Holds the views of the word13 stage layout.
 */
public class Word13Binding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.object1, 1);
        sViewsWithIds.put(R.id.object2, 2);
        sViewsWithIds.put(R.id.object3, 3);
    }

    /**
     * All bits set, so the binding counts as pending from the moment it exists.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final View object1;
    @NonNull
    public final View object2;
    @NonNull
    public final View object3;
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public Word13Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 4 covers the root slot and the three id slots.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // The marker tag is removed once the mapping no longer needs it; after this, bind rejects
        // the same view.
        this.mboundView0.setTag(null);
        this.object1 = (View) bindings[1];
        this.object2 = (View) bindings[2];
        this.object3 = (View) bindings[3];
        // Attaches this binding to the root view, after the plain tag has been cleared.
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

    /**
     * Reads the flags under the same lock that invalidateAll and executeBindings use to write
     * them; right after construction it returns true, because the flags hold 0x1.
     */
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
    public static Word13Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A missing or already cleared tag fails the string comparison and throws.
        if (!"layout/word13_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Word13Binding(bindingComponent, view);
    }
}
