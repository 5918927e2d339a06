/*
 * Wraps a gift-box stage layout rooted in a PercentRelativeLayout, exposing an ImageView for the
 * word and five other part views as final fields. mapBindings returns seven slots, and the
 * constructor casts each slot into the field for its id, attaches the binding to the root and
 * requests the first rebind. With no variables or observed fields, the dirty flag is the only
 * state: invalidateAll sets it and executeBindings clears it.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.torbenix.littlechess.R;

/**
 * Holds the views of the word16 stage layout.
 */
public class Word16Binding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        // The slots follow this table's order, with the word first and the inside last, which is
        // not the order in which the fields are declared.
        sViewsWithIds.put(R.id.gift_box_word, 1);
        sViewsWithIds.put(R.id.gift_box_ribbon, 2);
        sViewsWithIds.put(R.id.gift_box_straps, 3);
        sViewsWithIds.put(R.id.gift_box_lid, 4);
        sViewsWithIds.put(R.id.gift_box_bottom, 5);
        sViewsWithIds.put(R.id.gift_box_inside, 6);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    public final View giftBoxBottom;
    @NonNull
    public final View giftBoxInside;
    @NonNull
    public final View giftBoxLid;
    @NonNull
    public final View giftBoxRibbon;
    @NonNull
    public final View giftBoxStraps;
    @NonNull
    public final ImageView giftBoxWord;
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public Word16Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots: the root at 0 and the six gift box ids at 1 to 6.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The assignments follow field names, not slot numbers: bottom reads slot 5, inside 6, lid
        // 4, ribbon 2, straps 3 and word 1. Any renumbering in the table must be copied here.
        this.giftBoxBottom = (View) bindings[5];
        this.giftBoxInside = (View) bindings[6];
        this.giftBoxLid = (View) bindings[4];
        this.giftBoxRibbon = (View) bindings[2];
        this.giftBoxStraps = (View) bindings[3];
        // Slot 1 must hold an ImageView, or this cast throws ClassCastException.
        this.giftBoxWord = (ImageView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single dirty bit under the lock, then requests a rebind outside it.
     */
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
    public static Word16Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view whose plain tag is exactly this string, and throws for a null tag or
        // a tag cleared by an earlier bind.
        if (!"layout/word16_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new Word16Binding(bindingComponent, view);
    }
}
