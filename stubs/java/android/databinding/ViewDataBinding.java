/*
 * Stand-in for the data-binding runtime (android.databinding.ViewDataBinding), which no registry
 * serves. It does what the checked-in bindings ask of it: it maps the views of an inflated layout
 * into slots (the root in slot 0, views by id, included layouts found by their root tag and bound
 * through DataBinderMapper) and runs a binding's pending bindings when it is invalidated.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View mRoot;
    private ViewDataBinding mContainingBinding;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    /** A contained binding is rebound by its container, which runs it within its own pass. */
    protected void requestRebind() {
        if (mContainingBinding != null) {
            mContainingBinding.requestRebind();
        } else {
            executeBindings();
        }
    }

    protected boolean setContainedBinding(ViewDataBinding binding) {
        if (binding == null) {
            return false;
        }
        binding.mContainingBinding = this;
        return true;
    }

    protected void executeBindingsOn(ViewDataBinding other) {
        other.executeBindings();
    }

    /** Nothing reads a binding back from its root view, so there is nothing to record. */
    protected void setRootTag(View view) {
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        final Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
                                    IncludedLayouts includes, SparseIntArray viewsWithIds) {
        if (view != bindings[0] && includes != null && view.getTag() instanceof String) {
            final int layoutId = DataBindingUtil.MAPPER.getLayoutId((String) view.getTag());
            for (int i = 0; i < includes.layoutIds.length; i++) {
                if (includes.layoutIds[i] == null) {
                    continue;
                }
                for (int k = 0; k < includes.layoutIds[i].length; k++) {
                    if (layoutId != 0 && includes.layoutIds[i][k] == layoutId) {
                        bindings[includes.indexes[i][k]] = DataBindingUtil.MAPPER.getDataBinder(bindingComponent, view, layoutId);
                        return;
                    }
                }
            }
        }

        if (viewsWithIds != null && view.getId() != View.NO_ID) {
            final int slot = viewsWithIds.get(view.getId(), -1);
            if (slot >= 0) {
                bindings[slot] = view;
            }
        }

        if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                mapBindings(bindingComponent, viewGroup.getChildAt(i), bindings, includes, viewsWithIds);
            }
        }
    }

    /** The layouts included inside each bound view: their names, slots and layout ids. */
    public static class IncludedLayouts {
        final String[][] layouts;
        final int[][] indexes;
        final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }
}
