/*
 * Binds the level_c layout to typed fields: a PercentRelativeLayout root with five named
 * ImageViews and ten numbered unit ImageViews. Building goes through bind, or through an inflate
 * overload, and bind ends in the constructor. The constructor maps the views once, fills the
 * fields and schedules a rebind. Since no expressions exist, the later rebind only resets
 * mDirtyFlags, which invalidateAll, hasPendingBindings and executeBindings share under the lock on
 * this instance.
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

public class LevelCBinding extends ViewDataBinding  {

    /**
     * No included layouts, so this stays null and mapBindings builds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Assigns each view id its index in the mapBindings result. Index 0 belongs to the root,
        // so the five named views take 1 to 5 and unit1 to unit10 take 6 to 15.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.running_snail, 1);
        sViewsWithIds.put(R.id.rocket, 2);
        sViewsWithIds.put(R.id.archery, 3);
        sViewsWithIds.put(R.id.hen, 4);
        sViewsWithIds.put(R.id.color_changing_caterpillar, 5);
        sViewsWithIds.put(R.id.unit1, 6);
        sViewsWithIds.put(R.id.unit2, 7);
        sViewsWithIds.put(R.id.unit3, 8);
        sViewsWithIds.put(R.id.unit4, 9);
        sViewsWithIds.put(R.id.unit5, 10);
        sViewsWithIds.put(R.id.unit6, 11);
        sViewsWithIds.put(R.id.unit7, 12);
        sViewsWithIds.put(R.id.unit8, 13);
        sViewsWithIds.put(R.id.unit9, 14);
        sViewsWithIds.put(R.id.unit10, 15);
    }
    @NonNull
    public final ImageView archery;
    @NonNull
    public final ImageView colorChangingCaterpillar;
    @NonNull
    public final ImageView hen;

    /**
     * All bits set at first, so hasPendingBindings is true even before the constructor calls
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final PercentRelativeLayout mboundView0;
    @NonNull
    public final ImageView rocket;
    @NonNull
    public final ImageView runningSnail;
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

    public LevelCBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 16 slots cover the root plus fifteen ids. The size must grow with any new entry in
        // sViewsWithIds, or a read such as bindings[15] falls outside the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        // The cast assumes the layout declares this view as an ImageView, and any other type
        // throws ClassCastException while constructing.
        this.archery = (ImageView) bindings[3];
        this.colorChangingCaterpillar = (ImageView) bindings[5];
        this.hen = (ImageView) bindings[4];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // With its plain tag cleared, the root no longer matches the check in bind, so binding the
        // same view twice throws.
        this.mboundView0.setTag(null);
        this.rocket = (ImageView) bindings[2];
        this.runningSnail = (ImageView) bindings[1];
        this.unit1 = (ImageView) bindings[6];
        this.unit10 = (ImageView) bindings[15];
        this.unit2 = (ImageView) bindings[7];
        this.unit3 = (ImageView) bindings[8];
        this.unit4 = (ImageView) bindings[9];
        this.unit5 = (ImageView) bindings[10];
        this.unit6 = (ImageView) bindings[11];
        this.unit7 = (ImageView) bindings[12];
        this.unit8 = (ImageView) bindings[13];
        this.unit9 = (ImageView) bindings[14];
        // Stores this binding on the root, so it can be looked up from the view.
        setRootTag(root);
        // Called only after all fields are assigned, since it requests the rebind that runs
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Sets a single bit rather than all bits; any nonzero value is enough for
        // hasPendingBindings.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There are no variable fields to set, so the value is ignored and the result is true for
        // every id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed, so no field change schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears the flags under the lock, so hasPendingBindings turns false
            // afterwards. No views change because there are no expressions.
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static LevelCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelCBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets DataBindingUtil inflate R.layout.level_c under the given parent and produce the
        // binding, with the component supplied by the caller.
        return DataBindingUtil.<LevelCBinding>inflate(inflater, R.layout.level_c, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LevelCBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelCBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The null parent and false attach mean root layout parameters from the XML are dropped;
        // the view then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.level_c, null, false), bindingComponent);
    }
    @NonNull
    public static LevelCBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LevelCBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The view's tag must equal the level_c marker exactly. A null tag, a tag from another
        // layout, or a root already bound by this class all throw a RuntimeException that quotes
        // the tag it found.
        if (!"layout/level_c_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LevelCBinding(bindingComponent, view);
    }
}
