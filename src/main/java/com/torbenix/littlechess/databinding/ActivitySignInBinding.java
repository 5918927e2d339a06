/*
 * Ties the activity_sign_in root and its four id-bearing views to typed fields once, when the
 * binding is built from a root that is already inflated. The constructor walks the tree into a
 * five-slot array using the static id table, casts each slot to its field and then marks the
 * binding dirty. The layout has no variables or expressions, so a later binding pass only clears
 * that mark.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torbenix.littlechess.R;

/**
 * Holds the views of the activity_sign_in layout.
 */
public class ActivitySignInBinding extends ViewDataBinding {

    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 4.
        sViewsWithIds = new SparseIntArray();
        // Each id maps to its slot in the array that mapBindings returns, and the constructor
        // reads the fields back by these same numbers.
        sViewsWithIds.put(R.id.sign_in_access_number, 1);
        sViewsWithIds.put(R.id.sign_in_pin_number, 2);
        sViewsWithIds.put(R.id.sign_in_check_box, 3);
        sViewsWithIds.put(R.id.sign_in_button, 4);
    }

    /**
     * All bits stay set until the constructor's invalidateAll narrows the value to 1, and
     * executeBindings then brings it to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final EditText signInAccessNumber;
    @NonNull
    public final View signInButton;
    @NonNull
    public final CheckBox signInCheckBox;
    @NonNull
    public final EditText signInPinNumber;
    @NonNull
    private final View mboundView0;

    public ActivitySignInBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Five is the root slot plus four id slots; a new id at slot 5 would need this count
        // raised as well.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // Clears the layout tag that bind checks, so calling bind again on this same root throws.
        this.mboundView0.setTag(null);
        this.signInAccessNumber = (EditText) bindings[1];
        this.signInButton = (View) bindings[4];
        this.signInCheckBox = (CheckBox) bindings[3];
        this.signInPinNumber = (EditText) bindings[2];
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
    public static ActivitySignInBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_sign_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySignInBinding(bindingComponent, view);
    }
}
