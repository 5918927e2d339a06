/*
 * Gives typed access to the views of the level_b layout, a PercentRelativeLayout root holding
 * fourteen ImageViews. The constructor runs mapBindings once to collect the views by id, stores
 * each one in a final field and marks the binding dirty, while the static inflate and bind
 * overloads are the ways to build one. No expressions are bound, so mDirtyFlags only records
 * whether a rebind is pending: invalidateAll sets it, executeBindings clears it and
 * hasPendingBindings reads it, each under the instance lock.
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

public class LevelBBinding extends ViewDataBinding  {

    /**
     * Null because the layout pulls in no other layouts, so mapBindings has no included bindings
     * to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings returns. Slot 0 is kept for
        // the root, so the ids take slots 1 to 14, and the constructor reads them back by those
        // same numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.duck, 1);
        sViewsWithIds.put(R.id.transforming_boat, 2);
        sViewsWithIds.put(R.id.tube, 3);
        sViewsWithIds.put(R.id.boat, 4);
        sViewsWithIds.put(R.id.unit1, 5);
        sViewsWithIds.put(R.id.unit2, 6);
        sViewsWithIds.put(R.id.unit3, 7);
        sViewsWithIds.put(R.id.unit4, 8);
        sViewsWithIds.put(R.id.unit5, 9);
        sViewsWithIds.put(R.id.unit6, 10);
        sViewsWithIds.put(R.id.unit7, 11);
        sViewsWithIds.put(R.id.unit8, 12);
        sViewsWithIds.put(R.id.unit9, 13);
        sViewsWithIds.put(R.id.unit10, 14);
    }
    @NonNull
    public final ImageView boat;
    @NonNull
    public final ImageView duck;

    /**
     * Starts as -1 (every bit set), so the binding counts as pending from the moment it exists,
     * before invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final PercentRelativeLayout mboundView0;
    @NonNull
    public final ImageView transformingBoat;
    @NonNull
    public final ImageView tube;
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

    public LevelBBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The size 15 is the root plus the fourteen mapped ids. Adding a view to sViewsWithIds
        // needs both a new slot and a larger size here, or the constructor's reads go out of
        // range.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        // Each cast needs the matching layout element to be an ImageView, or construction fails
        // with a ClassCastException.
        this.boat = (ImageView) bindings[4];
        this.duck = (ImageView) bindings[1];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Clears the layout tag that bind checks, so a second bind on this same root fails the tag
        // test and throws instead of wrapping the root twice.
        this.mboundView0.setTag(null);
        this.transformingBoat = (ImageView) bindings[2];
        this.tube = (ImageView) bindings[3];
        this.unit1 = (ImageView) bindings[5];
        this.unit10 = (ImageView) bindings[14];
        this.unit2 = (ImageView) bindings[6];
        this.unit3 = (ImageView) bindings[7];
        this.unit4 = (ImageView) bindings[8];
        this.unit5 = (ImageView) bindings[9];
        this.unit6 = (ImageView) bindings[10];
        this.unit7 = (ImageView) bindings[11];
        this.unit8 = (ImageView) bindings[12];
        this.unit9 = (ImageView) bindings[13];
        // Attaches this binding to the root view, so the library can find it from the view later.
        setRootTag(root);
        // Runs last, once every field is set, because it schedules executeBindings.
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
        // Reports true from construction until the first executeBindings, and again after each
        // invalidateAll.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The binding holds no variables, so the value is dropped and true is returned for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so nothing can mark the binding dirty through this
        // path.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flags under the lock, so hasPendingBindings turns false. No
            // views change because there are no expressions.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LevelBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelBBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<LevelBBinding>inflate(inflater, R.layout.level_b, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LevelBBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelBBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, so layout parameters on the root element
        // are not applied, and the result must still pass the tag check in bind.
        return bind(inflater.inflate(R.layout.level_b, null, false), bindingComponent);
    }
    @NonNull
    public static LevelBBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelBBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view whose tag is exactly the level_b marker. A view from another layout,
        // or one already bound whose tag was cleared, throws with a message such as "view tag
        // isn't correct on view:null".
        if (!"layout/level_b_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LevelBBinding(bindingComponent, view);
    }
}
