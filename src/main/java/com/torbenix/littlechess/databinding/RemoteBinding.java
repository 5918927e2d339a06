/*
 * Exposes the views of the remote layout as typed fields: four ImageViews, a SeekBar and the
 * LinearLayout around it, under a PercentRelativeLayout root. inflate and bind create the binding,
 * and the constructor collects the views once through mapBindings and schedules a rebind. No
 * expressions are bound, so mDirtyFlags, guarded by the instance lock, only marks a pending rebind
 * between invalidateAll and executeBindings.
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
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.torbenix.littlechess.R;

public class RemoteBinding extends ViewDataBinding  {

    /**
     * No included layouts, so this is null.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 of the mapped array is the root, so the six ids take slots 1 to 6;
        // video_progress_seek_bar_area takes 3 and the SeekBar inside it takes 4.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.video_back, 1);
        sViewsWithIds.put(R.id.remote_previous, 2);
        sViewsWithIds.put(R.id.video_progress_seek_bar_area, 3);
        sViewsWithIds.put(R.id.video_progress_seek_bar, 4);
        sViewsWithIds.put(R.id.remote_pause_play, 5);
        sViewsWithIds.put(R.id.remote_next, 6);
    }

    /**
     * Every bit is set at start, so the binding reports pending work right after it is created.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView remoteNext;
    @NonNull
    public final ImageView remotePausePlay;
    @NonNull
    public final ImageView remotePrevious;
    @NonNull
    public final ImageView videoBack;
    @NonNull
    public final SeekBar videoProgressSeekBar;
    @NonNull
    public final LinearLayout videoProgressSeekBarArea;
    @NonNull
    private final PercentRelativeLayout mboundView0;

    public RemoteBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 7 is the root plus six ids, and it must grow with any entry added to sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (PercentRelativeLayout) bindings[0];
        // Clearing the tag that bind checks means the same root cannot be bound a second time
        // without an exception.
        this.mboundView0.setTag(null);
        this.remoteNext = (ImageView) bindings[6];
        this.remotePausePlay = (ImageView) bindings[5];
        this.remotePrevious = (ImageView) bindings[2];
        this.videoBack = (ImageView) bindings[1];
        // The casts require the layout types to match: a SeekBar here, a LinearLayout for the area
        // and ImageViews for the rest, or construction throws ClassCastException.
        this.videoProgressSeekBar = (SeekBar) bindings[4];
        this.videoProgressSeekBarArea = (LinearLayout) bindings[3];
        // Keeps this binding on the root so it can be found from the view.
        setRootTag(root);
        // Comes after all fields are set, since it starts the rebind.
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
        // Drops the value, as there are no variables, and returns true for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never triggers a rebind.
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
    public static RemoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RemoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<RemoteBinding>inflate(inflater, R.layout.remote, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static RemoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RemoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent, so root layout parameters from the XML are not applied; the
        // view must then pass the tag check in bind.
        return bind(inflater.inflate(R.layout.remote, null, false), bindingComponent);
    }
    @NonNull
    public static RemoteBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static RemoteBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag must equal the remote marker; otherwise a RuntimeException reports the tag that
        // was found, null included.
        if (!"layout/remote_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RemoteBinding(bindingComponent, view);
    }
}
