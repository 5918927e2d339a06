/*
 * Binds the level_a layout to typed fields for three named image views and ten numbered unit
 * images, so callers can reach each view directly. Every inflate and bind path ends in the
 * constructor, which maps the tree into a fourteen-slot array. It then casts each slot to its
 * field using the positions fixed in the static block. The remaining methods only manage a dirty
 * flag, since no variables or observable fields are bound.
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

public class LevelABinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView drinker;
    @NonNull
    public final ImageView farmer;
    @NonNull
    private final PercentRelativeLayout mboundView0;
    /**
     * Pending-rebind bits: 1 after invalidateAll, 0 after executeBindings, read and written under
     * the instance lock.
     */
    private long mDirtyFlags;
    @NonNull
    public final ImageView postman;
    @NonNull
    public final ImageView unit1;
    @NonNull
    public final ImageView unit10;
    @NonNull
    public final ImageView unit2;
    @NonNull
    public final ImageView unit3;
    @NonNull
    public final ImageView unit4;
    @NonNull
    public final ImageView unit5;
    @NonNull
    public final ImageView unit6;
    @NonNull
    public final ImageView unit7;
    @NonNull
    public final ImageView unit8;
    @NonNull
    public final ImageView unit9;

    static {
        sIncludes = null;
        // Slot numbers follow registration order, not the digits in the ids: postman, farmer and
        // drinker take 1 to 3, so unit1 gets 4 and unit10 gets 13.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.postman, 1);
        sViewsWithIds.put(R.id.farmer, 2);
        sViewsWithIds.put(R.id.drinker, 3);
        sViewsWithIds.put(R.id.unit1, 4);
        sViewsWithIds.put(R.id.unit2, 5);
        sViewsWithIds.put(R.id.unit3, 6);
        sViewsWithIds.put(R.id.unit4, 7);
        sViewsWithIds.put(R.id.unit5, 8);
        sViewsWithIds.put(R.id.unit6, 9);
        sViewsWithIds.put(R.id.unit7, 10);
        sViewsWithIds.put(R.id.unit8, 11);
        sViewsWithIds.put(R.id.unit9, 12);
        sViewsWithIds.put(R.id.unit10, 13);
    }

    @NonNull
    public static LevelABinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LevelABinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then checks and wraps the root in bind.
        return bind(inflater.inflate(R.layout.level_a, null, false), bindingComponent);
    }

    @NonNull
    public static LevelABinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LevelABinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The library inflates the layout and builds the binding itself, attaching to root when
        // asked.
        return DataBindingUtil.inflate(inflater, R.layout.level_a, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LevelABinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LevelABinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view carrying this layout's marker tag is wrapped; others, including untagged
        // ones, throw.
        if ("layout/level_a_0".equals(view.getTag())) {
            return new LevelABinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public LevelABinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 14 slots: the root at 0 and thirteen mapped ids at 1 to 13.
        Object[] bindings = mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds);
        this.drinker = (ImageView) bindings[3];
        this.farmer = (ImageView) bindings[2];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Clears the marker tag from the root once the views are mapped.
        this.mboundView0.setTag(null);
        this.postman = (ImageView) bindings[1];
        this.unit1 = (ImageView) bindings[4];
        // unit10 reads slot 13, the last one registered, while unit2 to unit9 follow in slots 5 to
        // 12.
        this.unit10 = (ImageView) bindings[13];
        this.unit2 = (ImageView) bindings[5];
        this.unit3 = (ImageView) bindings[6];
        this.unit4 = (ImageView) bindings[7];
        this.unit5 = (ImageView) bindings[8];
        this.unit6 = (ImageView) bindings[9];
        this.unit7 = (ImageView) bindings[10];
        this.unit8 = (ImageView) bindings[11];
        this.unit9 = (ImageView) bindings[12];
        // Ties this binding to the root view so it can be retrieved from the view.
        setRootTag(root);
        // Ends construction with a rebind pending.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Requested once the lock has been released.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until executeBindings clears the flag.
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist here, so any id is reported as accepted and the object is ignored.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is tracked, so no change causes a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // The pass has no views to update and just clears the flag.
            this.mDirtyFlags = 0;
        }
    }
}
