/*
 * Concrete binding for include_learn_view that finds the layout's views once, at construction, and
 * hands them to IncludeLearnViewBinding. No variables or observed fields are bound, so the dirty
 * flags only record whether a rebind is pending, and executeBindings has nothing to apply.
 * Construction runs mapBindings, the superclass constructor, tag setup and invalidateAll, in that
 * order.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.calmebex.yoyolib.R;

public class IncludeLearnViewBindingImpl extends IncludeLearnViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.step1Fl, 1);
        sViewsWithIds.put(R.id.step2Fl, 2);
        sViewsWithIds.put(R.id.step2Tv, 3);
        sViewsWithIds.put(R.id.step3Ll, 4);
        sViewsWithIds.put(R.id.learnListView, 5);
        sViewsWithIds.put(R.id.searchListView, 6);
    }

    public IncludeLearnViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size: slot 0 plus the six ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private IncludeLearnViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the local field count, since no observable fields are tracked; the casts pick slots
        // 0, 5, 6, 1, 2, 3, 4 to match the superclass parameter order.
        super(bindingComponent, root, 0
                , (android.widget.FrameLayout) bindings[0]
                , (android.support.v7.widget.RecyclerView) bindings[5]
                , (android.support.v7.widget.RecyclerView) bindings[6]
                , (android.widget.FrameLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[4]
        );
        // Clears the tag on containFl before setRootTag stores this binding on root.
        this.containFl.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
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
        // Reads the flags under the same lock that invalidateAll and executeBindings use.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step; afterwards hasPendingBindings returns
        // false until the next invalidateAll.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
