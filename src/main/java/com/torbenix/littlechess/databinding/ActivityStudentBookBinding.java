/*
 * Binds the activity_student_book layout and exposes six id-bearing views as public final fields:
 * the book_area view and five image views. The layout has no variables or observed fields, so the
 * dirty flag only marks that a pass is due, and executeBindings clears it. The inflate factories
 * end either in DataBindingUtil's inflate or in bind, which checks the root view's tag before
 * calling the constructor.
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

public class ActivityStudentBookBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Uses the same ids as the storybook table but in a different order. Each binding reads
        // slots through its own table, so the constructor below must follow these numbers, for
        // example book_previous at 2.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.book_area, 1);
        sViewsWithIds.put(R.id.book_previous, 2);
        sViewsWithIds.put(R.id.book_autoturn, 3);
        sViewsWithIds.put(R.id.book_next, 4);
        sViewsWithIds.put(R.id.book_close, 5);
        sViewsWithIds.put(R.id.book_pause_resume, 6);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final android.view.View bookArea;
    @NonNull
    public final ImageView bookAutoturn;
    @NonNull
    public final ImageView bookClose;
    @NonNull
    public final ImageView bookNext;
    @NonNull
    public final ImageView bookPauseResume;
    @NonNull
    public final ImageView bookPrevious;
    @NonNull
    private final android.support.percent.PercentRelativeLayout mboundView0;

    public ActivityStudentBookBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 slots: the root at 0 plus the six mapped ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.bookArea = (android.view.View) bindings[1];
        this.bookAutoturn = (ImageView) bindings[3];
        this.bookClose = (ImageView) bindings[5];
        this.bookNext = (ImageView) bindings[4];
        this.bookPauseResume = (ImageView) bindings[6];
        this.bookPrevious = (ImageView) bindings[2];
        this.mboundView0 = (android.support.percent.PercentRelativeLayout) bindings[0];
        // Clears the root's layout tag, so a later bind on this view fails the tag check.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 0x1 and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than ORing is enough, because one nonzero bit triggers the same
                // pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the lock shared with invalidateAll and executeBindings. The result is
            // true until a pass has run since the last invalidation.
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
        // No observed fields, so every change report returns false and no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock. With no expressions to evaluate, clearing is
        // all this pass does.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityStudentBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStudentBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns this binding, attaching the tree to root
        // when attachToRoot is true.
        return android.databinding.DataBindingUtil.<ActivityStudentBookBinding>inflate(inflater, com.torbenix.littlechess.R.layout.activity_student_book, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityStudentBookBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStudentBookBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and attachToRoot false, then validates the root through bind.
        return bind(inflater.inflate(com.torbenix.littlechess.R.layout.activity_student_book, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityStudentBookBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityStudentBookBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged layout/activity_student_book_0 passes; any other view throws before a
        // binding exists.
        if (!"layout/activity_student_book_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityStudentBookBinding(bindingComponent, view);
    }

}
