/*
 * Ties the audio_list_item_selected row root and its index, name and duration text views to typed
 * fields when the binding is built from an inflated row. The constructor maps the row into four
 * slots using the static id table, casts each slot and marks the binding dirty. The three ids take
 * the same slots as in AudioListItemBinding, which adds a fourth slot for its check box.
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
 * Holds the views of the audio_list_item_selected layout (the selected playlist row).
 * Its check box is reached only through findViewById, so it has no field.
 */
public class AudioListItemSelectedBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 3.
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the array slot that the constructor reads it from.
        sViewsWithIds.put(R.id.audio_list_item_track_index, 1);
        sViewsWithIds.put(R.id.audio_list_item_name, 2);
        sViewsWithIds.put(R.id.audio_list_item_duration, 3);
    }

    /**
     * All bits stay set until invalidateAll in the constructor makes the value 1; a binding pass
     * leaves it at 0.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final TextView audioListItemDuration;
    @NonNull
    public final TextView audioListItemName;
    @NonNull
    public final TextView audioListItemTrackIndex;
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public AudioListItemSelectedBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: the root plus three ids; the count must be greater than the highest slot, 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Removes the layout tag that bind checks, so binding this row a second time throws.
        this.mboundView0.setTag(null);
        // Fields come from their slots, not from line order: duration is slot 3 and the index is
        // slot 1.
        this.audioListItemDuration = (TextView) bindings[3];
        this.audioListItemName = (TextView) bindings[2];
        this.audioListItemTrackIndex = (TextView) bindings[1];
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
    public static AudioListItemSelectedBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view that still carries this layout's tag is accepted; any other tag, or no tag,
        // throws.
        if (!"layout/audio_list_item_selected_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AudioListItemSelectedBinding(bindingComponent, view);
    }
}
