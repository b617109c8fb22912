/*
 * Builds the key-panel binding from an inflated tree. mapBindings fills two slots, the root
 * LinearLayout and contentTv; the private constructor hands contentTv to the parent and keeps the
 * root as mboundView0. The single dirty-flag word starts as all ones, is set to 0x1 by
 * invalidateAll at the end of construction, and is cleared by executeBindings; hasPendingBindings
 * is true exactly while it is nonzero.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.calmebex.yoyolib.R;

public class IncludeKeypanelViewBindingImpl extends IncludeKeypanelViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and slot 1 is contentTv, so mapBindings is given 2.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.contentTv, 1);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public IncludeKeypanelViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private IncludeKeypanelViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag only served mapBindings to find the root, so it is cleared before setRootTag.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after the fields are set, so the rebind it requests sees a complete binding.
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
            // Read under the same lock that invalidateAll and executeBindings take, so it never
            // sees a half-finished update; Java does not guarantee a long is read atomically
            // without it.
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
        // Returns false because, with a local field count of 0, nothing is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
