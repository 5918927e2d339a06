/*
 * Wraps an inflated word ending dialog layout, giving final fields for the previous and next views
 * and the three word ImageViews. bind accepts only a root tagged layout/word_ending_dialog_0. The
 * constructor then maps the root and five ids into a six-slot array, assigns each field from its
 * slot, stores the binding on the root and requests a first pass. Nothing is bound, so a pass only
 * zeroes mDirtyFlags and hasPendingBindings turns false.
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
 * Holds the views of the word_ending_dialog layout. Replay and end use XML onClick,
 * so they have no fields.
 */
public class WordEndingDialogBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the ids take slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.word_ending_dialog_previous, 1);
        sViewsWithIds.put(R.id.word_ending_dialog_next, 2);
        sViewsWithIds.put(R.id.word_ending_dialog_first_word, 3);
        sViewsWithIds.put(R.id.word_ending_dialog_second_word, 4);
        sViewsWithIds.put(R.id.word_ending_dialog_third_word, 5);
    }

    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView wordEndingDialogFirstWord;
    @NonNull
    public final View wordEndingDialogNext;
    @NonNull
    public final View wordEndingDialogPrevious;
    @NonNull
    public final ImageView wordEndingDialogSecondWord;
    @NonNull
    public final ImageView wordEndingDialogThirdWord;
    /**
     * The root is kept as a plain View, so the dialog's outer layout can be of any type.
     */
    @NonNull
    private final View mboundView0;

    public WordEndingDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.mboundView0 = (View) bindings[0];
        this.mboundView0.setTag(null);
        // Assignments go in field order, not slot order: the first word is slot 3, next is 2 and
        // previous is 1, matching the puts above.
        this.wordEndingDialogFirstWord = (ImageView) bindings[3];
        this.wordEndingDialogNext = (View) bindings[2];
        this.wordEndingDialogPrevious = (View) bindings[1];
        this.wordEndingDialogSecondWord = (ImageView) bindings[4];
        this.wordEndingDialogThirdWord = (ImageView) bindings[5];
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
        // Reports success for any variable id while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the super call registered zero observed fields, so no change
        // should trigger a rebind.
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
    public static WordEndingDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from another layout, say one tagged layout/word8_0, throws here.
        if (!"layout/word_ending_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WordEndingDialogBinding(bindingComponent, view);
    }
}
