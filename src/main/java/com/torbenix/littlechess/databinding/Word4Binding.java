/*
 * Wraps an inflated word4 layout. bind checks that the root carries the word4 layout tag, and the
 * constructor maps the root and five ImageViews into final fields, clears the root's tag, stores
 * the binding on the root and calls invalidateAll to schedule a first pass. With no expressions or
 * variables, that pass only zeroes mDirtyFlags, under the same lock that invalidateAll and
 * hasPendingBindings use.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.torbenix.littlechess.R;

/**
 * Holds the views of the word4 stage layout.
 */
public class Word4Binding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.object1, 1);
        sViewsWithIds.put(R.id.object2, 2);
        sViewsWithIds.put(R.id.object3, 3);
        sViewsWithIds.put(R.id.object4, 4);
        sViewsWithIds.put(R.id.object5, 5);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView object1;
    @NonNull
    public final ImageView object2;
    @NonNull
    public final ImageView object3;
    @NonNull
    public final ImageView object4;
    @NonNull
    public final ImageView object5;
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public Word4Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the count of observed fields, so no fields are observed, which is why
        // onFieldChange can return false.
        super(bindingComponent, root, 0);
        // Six slots: the root at 0 and object1 to object5 at 1 to 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each cast needs the view with that id to be an ImageView; any other view type throws
        // ClassCastException here.
        this.object1 = (ImageView) bindings[1];
        this.object2 = (ImageView) bindings[2];
        this.object3 = (ImageView) bindings[3];
        this.object4 = (ImageView) bindings[4];
        this.object5 = (ImageView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting one dirty bit is enough, because executeBindings clears all flags whichever
            // are set.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass runs, and again after each invalidateAll
            // until its pass.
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
    public static Word4Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/word4_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Word4Binding(bindingComponent, view);
    }
}
