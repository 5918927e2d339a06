/*
 * Ties the unit_background_level_b root and its three image views to typed fields when the binding
 * is built from an inflated root. The constructor maps the tree into four slots using the static
 * id table, casts each slot to ImageView and marks the binding dirty. The layout has no
 * expressions, so a later pass only clears the mark.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.torbenix.littlechess.R;

/**
 * Holds the views of the unit_background_level_b layout.
 */
public class UnitBackgroundLevelBBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        // Slots: cactus 1, red plant 2, sunflower 3; the constructor reads the fields back in the
        // same slot order.
        sViewsWithIds.put(R.id.unit_b_cactus, 1);
        sViewsWithIds.put(R.id.unit_b_red_plant, 2);
        sViewsWithIds.put(R.id.unit_b_sunflower, 3);
    }

    /**
     * Every bit stays set until the constructor's invalidateAll makes the value 1; executeBindings
     * then brings it to 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView unitBCactus;
    @NonNull
    public final ImageView unitBRedPlant;
    @NonNull
    public final ImageView unitBSunflower;
    @NonNull
    private final View mboundView0;

    public UnitBackgroundLevelBBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots hold the root and three ids; an id at slot 4 would need this count raised to
        // 5.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        // Clearing the layout tag makes bind throw if it is called on this root again.
        this.mboundView0.setTag(null);
        // Each of the three views must be an ImageView in the layout, or its cast throws
        // ClassCastException.
        this.unitBCactus = (ImageView) bindings[1];
        this.unitBRedPlant = (ImageView) bindings[2];
        this.unitBSunflower = (ImageView) bindings[3];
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
        // Accepts any variable id and reports success while storing nothing.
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
    public static UnitBackgroundLevelBBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/unit_background_level_b_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new UnitBackgroundLevelBBinding(bindingComponent, view);
    }
}
