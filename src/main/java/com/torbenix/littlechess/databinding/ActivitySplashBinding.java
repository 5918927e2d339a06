/*
 * Ties the activity_splash root and its single GifView to typed fields when the binding is built
 * from an inflated root. The constructor maps the tree into a two-slot array using the static id
 * table, casts slot 1 to GifView and marks the binding dirty. There is nothing to bind, so a later
 * pass just clears the mark.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.ui.views.GifView;

/**
 * Holds the views of the activity_splash layout.
 */
public class ActivitySplashBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the id takes slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.splash_gif_view, 1);
    }

    /**
     * All bits stay set until invalidateAll in the constructor makes the value 1; a binding pass
     * resets it to 0, and after that hasPendingBindings returns false.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final GifView splashGifView;
    @NonNull
    private final View mboundView0;

    public ActivitySplashBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 holds the root and 1 holds splash_gif_view.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // Removes the layout tag that bind looks for, so a second bind on the same root throws a
        // RuntimeException.
        this.mboundView0.setTag(null);
        // The view with this id must be a GifView, or the cast throws ClassCastException.
        this.splashGifView = (GifView) bindings[1];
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
    public static ActivitySplashBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_splash_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySplashBinding(bindingComponent, view);
    }
}
