/*
 * Binds the download_progress_dialog layout to typed fields for a close image, a gauge image and
 * four text views. The inflate overloads and bind all lead to the constructor, where mapBindings
 * fills a seven-slot array using the id-to-slot table built in the static block. Each field is
 * then cast from its slot. Because no variables or observable fields exist, binding passes do no
 * view work and only clear a dirty flag that invalidateAll sets, with hasPendingBindings reporting
 * whether a pass is still owed.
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

import com.torbenix.littlechess.R;
import com.torbenix.littlechess.ui.views.FontFittingTextView;
import com.torbenix.littlechess.ui.views.StretchingImageView;

public class DownloadProgressDialogBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final StretchingImageView downloadProgressDialogClose;
    @NonNull
    public final FontFittingTextView downloadProgressDialogCount;
    @NonNull
    public final StretchingImageView downloadProgressDialogGauge;
    @NonNull
    public final FontFittingTextView downloadProgressDialogPercentage;
    @NonNull
    public final FontFittingTextView downloadProgressDialogSubtextView;
    @NonNull
    public final FontFittingTextView downloadProgressDialogTextView;
    @NonNull
    private final PercentRelativeLayout mboundView0;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        // Slots 1 to 6 are given by view id in this order; the root layout takes slot 0 and has no
        // entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.download_progress_dialog_close, 1);
        sViewsWithIds.put(R.id.download_progress_dialog_text_view, 2);
        sViewsWithIds.put(R.id.download_progress_dialog_subtext_view, 3);
        sViewsWithIds.put(R.id.download_progress_dialog_count, 4);
        sViewsWithIds.put(R.id.download_progress_dialog_percentage, 5);
        sViewsWithIds.put(R.id.download_progress_dialog_gauge, 6);
    }

    @NonNull
    public static DownloadProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DownloadProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable DataBindingComponent bindingComponent) {
        // Passing null as parent and false for attach yields an unattached root, which bind then
        // checks and wraps.
        return bind(inflater.inflate(R.layout.download_progress_dialog, null, false), bindingComponent);
    }

    @NonNull
    public static DownloadProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                        boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DownloadProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Lets the library inflate the layout and create the binding, optionally adding the view
        // to root.
        return DataBindingUtil.inflate(inflater,
                R.layout.download_progress_dialog, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DownloadProgressDialogBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DownloadProgressDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view without this layout's marker tag is refused with a RuntimeException naming the
        // tag it does carry.
        if ("layout/download_progress_dialog_0".equals(view.getTag())) {
            return new DownloadProgressDialogBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    public DownloadProgressDialogBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // All bits are set during construction; invalidateAll at the end replaces this with the
        // single bit in use.
        this.mDirtyFlags = -1;
        // Seven slots: index 0 for the root and 1 to 6 for the mapped ids, e.g. the percentage
        // view registered at 5 is read from bindings[5] below.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.downloadProgressDialogClose = (StretchingImageView) bindings[1];
        this.downloadProgressDialogCount = (FontFittingTextView) bindings[4];
        this.downloadProgressDialogGauge = (StretchingImageView) bindings[6];
        this.downloadProgressDialogPercentage = (FontFittingTextView) bindings[5];
        this.downloadProgressDialogSubtextView = (FontFittingTextView) bindings[3];
        this.downloadProgressDialogTextView = (FontFittingTextView) bindings[2];
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Clears the root's marker tag after mapping.
        this.mboundView0.setTag(null);
        // Records this binding on the root so it can be found from the view.
        setRootTag(root);
        // Starts with a pending rebind requested.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The lock keeps this write consistent with the reads in hasPendingBindings and the
            // reset in executeBindings.
            this.mDirtyFlags = 1;
        }
        // Scheduled after the lock is released.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero means a pass requested by invalidateAll has not yet cleared the flag.
            return this.mDirtyFlags != 0;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id without keeping the object, as this binding declares no
        // variables.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed here, so nothing ever needs a rebind from a field change.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Only resets the dirty flag; no view is updated.
            this.mDirtyFlags = 0;
        }
    }
}
