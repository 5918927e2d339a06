/*
 * Wraps the options layout in typed fields: a PercentRelativeLayout root, a nested
 * PercentRelativeLayout and seven ImageViews. The static inflate and bind overloads create the
 * binding; the constructor collects the views through mapBindings, casts them into fields and
 * schedules a rebind. With no bound expressions, mDirtyFlags only tells whether that rebind has
 * run; it is set by invalidateAll, cleared by executeBindings and read by hasPendingBindings, all
 * synchronized on the instance.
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

public class OptionsBinding extends ViewDataBinding  {

    /**
     * Null since the layout includes no other layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Index 0 of the mapped array is the root, so these eight ids take indexes 1 to 8, which
        // the constructor reads back.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.options_close, 1);
        sViewsWithIds.put(R.id.options_actions_area, 2);
        sViewsWithIds.put(R.id.options_help, 3);
        sViewsWithIds.put(R.id.options_sign_out, 4);
        sViewsWithIds.put(R.id.options_update, 5);
        sViewsWithIds.put(R.id.options_level_a, 6);
        sViewsWithIds.put(R.id.options_level_b, 7);
        sViewsWithIds.put(R.id.options_level_c, 8);
    }

    /**
     * Begins with every bit set, so a pending rebind is reported from creation onward.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final PercentRelativeLayout optionsActionsArea;
    @NonNull
    public final ImageView optionsClose;
    @NonNull
    public final ImageView optionsHelp;
    @NonNull
    public final ImageView optionsLevelA;
    @NonNull
    public final ImageView optionsLevelB;
    @NonNull
    public final ImageView optionsLevelC;
    @NonNull
    public final ImageView optionsSignOut;
    @NonNull
    public final ImageView optionsUpdate;
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public OptionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: the root plus eight mapped ids. A new id in sViewsWithIds needs this size
        // raised as well.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Removes the plain tag that bind tests for, so binding this root again throws instead of
        // creating a second binding.
        this.mboundView0.setTag(null);
        // Unlike the other fields this is cast to PercentRelativeLayout, so the
        // options_actions_area element in the layout must be of that type or construction throws
        // ClassCastException.
        this.optionsActionsArea = (PercentRelativeLayout) bindings[2];
        this.optionsClose = (ImageView) bindings[1];
        this.optionsHelp = (ImageView) bindings[3];
        this.optionsLevelA = (ImageView) bindings[6];
        this.optionsLevelB = (ImageView) bindings[7];
        this.optionsLevelC = (ImageView) bindings[8];
        this.optionsSignOut = (ImageView) bindings[4];
        this.optionsUpdate = (ImageView) bindings[5];
        // Links the binding to its root view for later lookup.
        setRootTag(root);
        // Last step, after every field is set, because it requests the rebind.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // There is nothing to store, so every variable id yields true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so this never asks for a rebind.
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
    public static OptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<OptionsBinding>inflate(inflater, R.layout.options, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static OptionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root element's layout parameters are not applied
        // before the tag check in bind.
        return bind(inflater.inflate(R.layout.options, null, false), bindingComponent);
    }
    @NonNull
    public static OptionsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OptionsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view tagged exactly with the options marker passes; an untagged view or an
        // already bound root throws, naming the tag it found.
        if (!"layout/options_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OptionsBinding(bindingComponent, view);
    }
}
