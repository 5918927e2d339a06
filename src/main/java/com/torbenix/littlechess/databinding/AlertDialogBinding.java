/*
 * Ties the alert_dialog root, its text view and its button area to typed fields when the binding
 * is built from an inflated root. The constructor maps the tree into three slots using the static
 * id table, casts each slot to its field and marks the binding dirty. The layout has no variables,
 * so setVariable stores nothing and a binding pass only clears the mark.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.torbenix.littlechess.R;

/**
 * Holds the views of the alert_dialog layout.
 */
public class AlertDialogBinding extends ViewDataBinding {

    /**
     * Null, since no included layouts take slots.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alert_dialog_text_view, 1);
        sViewsWithIds.put(R.id.alert_dialog_button_area, 2);
    }

    /**
     * All ones at first; invalidateAll sets the value to 1 and a binding pass sets it to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final PercentRelativeLayout alertDialogButtonArea;
    @NonNull
    public final TextView alertDialogTextView;
    @NonNull
    private final View mboundView0;

    public AlertDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three slots: the root at 0, the text view at 1 and the button area at 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // Clearing the layout tag makes a later bind on this same root throw.
        this.mboundView0.setTag(null);
        // The view in slot 2 must be a PercentRelativeLayout in the layout, or the cast fails.
        this.alertDialogButtonArea = (PercentRelativeLayout) bindings[2];
        this.alertDialogTextView = (TextView) bindings[1];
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
        // Reports success for any variable id but keeps nothing.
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
    public static AlertDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/alert_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AlertDialogBinding(bindingComponent, view);
    }
}
