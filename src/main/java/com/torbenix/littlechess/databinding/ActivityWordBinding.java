/*
 * Binds the activity_word layout to typed fields for its six id-tagged views: a nested layout area
 * and five image views. Every static inflate or bind route ends in the constructor, which maps the
 * tree once into a seven-slot array ordered by sViewsWithIds. With no variables or observables,
 * the remaining methods only keep a dirty flag. invalidateAll sets it, executeBindings clears it
 * and hasPendingBindings reads it, each under the instance lock.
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

public class ActivityWordBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final PercentRelativeLayout wordBottomArea;
    @NonNull
    public final ImageView wordClose;
    @NonNull
    public final ImageView wordFirstImage;
    @NonNull
    public final ImageView wordSecondImage;
    @NonNull
    public final ImageView wordText;
    @NonNull
    public final ImageView wordThirdImage;
    @NonNull
    private final PercentRelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Assigns slots 1 through 6 by view id; slot 0 stays for the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.word_bottom_area, 1);
        sViewsWithIds.put(R.id.word_first_image, 2);
        sViewsWithIds.put(R.id.word_second_image, 3);
        sViewsWithIds.put(R.id.word_third_image, 4);
        sViewsWithIds.put(R.id.word_text, 5);
        sViewsWithIds.put(R.id.word_close, 6);
    }

    @NonNull
    public static ActivityWordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then validates the root's tag in bind.
        return bind(inflater.inflate(R.layout.activity_word, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Delegates both inflation and binding construction to the library for this layout id,
        // which allows attaching to root.
        return DataBindingUtil.inflate(inflater, R.layout.activity_word, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityWordBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityWordBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not carrying this layout's marker tag, so binding the wrong layout
        // fails at once with the tag in the message.
        if ("layout/activity_word_0".equals(view.getTag())) {
            return new ActivityWordBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public ActivityWordBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // 7 = the root plus six mapped ids; for example word_close was given slot 6, so wordClose
        // reads bindings[6].
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Removes the marker tag from the root once mapping is done.
        this.mboundView0.setTag(null);
        this.wordBottomArea = (PercentRelativeLayout) bindings[1];
        this.wordClose = (ImageView) bindings[6];
        this.wordFirstImage = (ImageView) bindings[2];
        this.wordSecondImage = (ImageView) bindings[3];
        this.wordText = (ImageView) bindings[5];
        this.wordThirdImage = (ImageView) bindings[4];
        // Attaches this binding to the root view for later lookup.
        setRootTag(root);
        // Leaves one dirty bit set and requests a rebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Requested after the lock is released.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings has run.
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing to store; every id is reported as accepted.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // The only work of a binding pass here is to clear the flag.
            this.mDirtyFlags = 0;
        }
    }
}
