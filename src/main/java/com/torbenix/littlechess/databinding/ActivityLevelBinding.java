/*
 * Binds the activity_level layout, which includes the level_header layout, and holds that included
 * part as a nested LevelHeaderBinding beside six directly mapped views. The parent forwards its
 * lifecycle to the child: invalidateAll invalidates both, hasPendingBindings asks both, and
 * executeBindings clears its own flags and then runs the child's pass. A change reported for the
 * child arrives through onFieldChange under local field 0 and sets bit 0x1, while invalidateAll
 * uses bit 0x2. Instances come from the inflate and bind factories, which end in DataBindingUtil's
 * inflate or in bind's tag check.
 */
package com.torbenix.littlechess.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbenix.littlechess.R;

public class ActivityLevelBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 8 is the slot count. setIncludes(0, ...) places the include inside the root at slot 0
        // and puts its binding, built from level_header, in slot 1. The id table below therefore
        // starts at 2, so slots 2 to 7 hold the six plain views.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0, 
            new String[] {"level_header"},
            new int[] {1},
            new int[] {com.torbenix.littlechess.R.layout.level_header});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.level_units_area, 2);
        sViewsWithIds.put(R.id.level_button_a, 3);
        sViewsWithIds.put(R.id.level_button_b, 4);
        sViewsWithIds.put(R.id.level_button_c, 5);
        sViewsWithIds.put(R.id.level_footer, 6);
        sViewsWithIds.put(R.id.level_copyright, 7);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @Nullable
    public final com.torbenix.littlechess.databinding.LevelHeaderBinding levelHeader;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView levelButtonA;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView levelButtonB;
    @NonNull
    public final com.torbenix.littlechess.ui.views.StretchingImageView levelButtonC;
    @NonNull
    public final TextView levelCopyright;
    @NonNull
    public final ImageView levelFooter;
    @NonNull
    public final RelativeLayout levelUnitsArea;
    @NonNull
    private final android.support.percent.PercentRelativeLayout mboundView0;

    public ActivityLevelBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 gives this binding one local field id, 0, which is the only case onFieldChange
        // handles.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.levelButtonA = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[3];
        this.levelButtonB = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[4];
        this.levelButtonC = (com.torbenix.littlechess.ui.views.StretchingImageView) bindings[5];
        this.levelCopyright = (TextView) bindings[7];
        this.levelFooter = (ImageView) bindings[6];
        // Slot 1 holds the binding object made for the included layout, not a view.
        this.levelHeader = (com.torbenix.littlechess.databinding.LevelHeaderBinding) bindings[1];
        // Links the header binding to this one as its parent, so the two are rebound together.
        setContainedBinding(this.levelHeader);
        this.levelUnitsArea = (RelativeLayout) bindings[2];
        this.mboundView0 = (android.support.percent.PercentRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, which drops a pending 0x1 header bit. This does no harm because
                // any nonzero value leads to the same pass, and that pass also runs the header.
                mDirtyFlags = 0x2L;
        }
        // The header is invalidated as well, so both bindings do a full pass next time.
        levelHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This binding's flags can be zero while the header still has work, so the header is asked
        // too; pending work in either makes the result true.
        if (levelHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the header, so the object is cast back to its binding type.
                return onChangeLevelHeader((com.torbenix.littlechess.databinding.LevelHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLevelHeader(com.torbenix.littlechess.databinding.LevelHeaderBinding headerBinding, int fieldId) {
        // field id 0 means the whole included binding changed
        if (fieldId == 0) {
            synchronized(this) {
                    // ORs in bit 0x1 so that a pending 0x2 set by invalidateAll stays set.
                    mDirtyFlags |= 0x1L;
            }
            // Returning true tells the caller that a rebind should be requested.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the header's pending bindings in the same pass, after this binding's flags are
        // cleared, so a rebind of the parent also updates the included layout.
        executeBindingsOn(levelHeader);
    }

    @NonNull
    public static ActivityLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ActivityLevelBinding>inflate(inflater, com.torbenix.littlechess.R.layout.activity_level, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityLevelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLevelBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, then goes through bind so the root's tag
        // is still checked.
        return bind(inflater.inflate(com.torbenix.littlechess.R.layout.activity_level, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityLevelBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityLevelBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root tagged layout/activity_level_0 is accepted; any other view makes this throw
        // before a binding is built.
        if (!"layout/activity_level_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLevelBinding(bindingComponent, view);
    }

}
