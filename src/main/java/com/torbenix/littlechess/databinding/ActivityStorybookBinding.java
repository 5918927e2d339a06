/*
 * Binds the activity_storybook layout and exposes the book_area container and four image views as
 * public final fields. The layout has no variables or observed fields, so the dirty flags only
 * record that the first pass, or a requested one, is still due, and executeBindings just clears
 * them. The factories either let DataBindingUtil inflate the layout or inflate it directly and
 * hand the result to bind, which checks the root's tag before constructing.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbenix.littlechess.R;

public class ActivityStorybookBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 5, with 0 kept for the root. The numbers apply to this layout only:
        // book_autoturn is 2 here, while the student book table puts it at 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.book_area, 1);
        sViewsWithIds.put(R.id.book_autoturn, 2);
        sViewsWithIds.put(R.id.book_previous, 3);
        sViewsWithIds.put(R.id.book_next, 4);
        sViewsWithIds.put(R.id.book_close, 5);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final android.support.percent.PercentRelativeLayout bookArea;
    @NonNull
    public final ImageView bookAutoturn;
    @NonNull
    public final ImageView bookClose;
    @NonNull
    public final ImageView bookNext;
    @NonNull
    public final ImageView bookPrevious;
    @NonNull
    private final android.support.percent.PercentRelativeLayout mboundView0;

    public ActivityStorybookBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 slots: the root plus the five mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.bookArea = (android.support.percent.PercentRelativeLayout) bindings[1];
        this.bookAutoturn = (ImageView) bindings[2];
        this.bookClose = (ImageView) bindings[5];
        this.bookNext = (ImageView) bindings[4];
        this.bookPrevious = (ImageView) bindings[3];
        this.mboundView0 = (android.support.percent.PercentRelativeLayout) bindings[0];
        // Releases the root's layout tag, so a repeated bind on this view fails the tag check.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value is enough, because executeBindings only clears the flags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings runs.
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
        // Nothing is observed, so a change report never leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions to apply; clearing the flags under the lock is the whole pass.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityStorybookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStorybookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityStorybookBinding>inflate(inflater, com.torbenix.littlechess.R.layout.activity_storybook, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityStorybookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStorybookBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root element's layout params are not applied, then
        // checks the tag through bind.
        return bind(inflater.inflate(com.torbenix.littlechess.R.layout.activity_storybook, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityStorybookBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStorybookBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root tagged layout/activity_storybook_0 and throws a RuntimeException for
        // any other view.
        if (!"layout/activity_storybook_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityStorybookBinding(bindingComponent, view);
    }

}
