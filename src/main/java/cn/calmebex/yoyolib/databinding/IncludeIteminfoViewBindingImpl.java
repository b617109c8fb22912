/*
 * Builds the item-info binding from an inflated tree. mapBindings fills a 7-slot array with the
 * root LinearLayout and the six views with ids; the private constructor casts slots 1 to 6 into
 * the parent's constructor and keeps slot 0 as mboundView0. After that, the dirty flag cycles
 * between invalidateAll, which sets it to 0x1 and requests a rebind, and executeBindings, which
 * clears it without writing to any view.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.calmebex.yoyolib.R;

public class IncludeIteminfoViewBindingImpl extends IncludeIteminfoViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and slots 1 to 6 the views with ids, so mapBindings is given 7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.imageIv, 1);
        sViewsWithIds.put(R.id.imageNameTv, 2);
        sViewsWithIds.put(R.id.itemCode, 3);
        sViewsWithIds.put(R.id.itemNameTv, 4);
        sViewsWithIds.put(R.id.itemPriceTv, 5);
        sViewsWithIds.put(R.id.learnStatusTv, 6);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public IncludeIteminfoViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private IncludeIteminfoViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in order 1 to 6, with the ImageView first. A view of another type at any slot
        // fails its cast when the binding is built.
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared because mapBindings has finished with it, and setRootTag next
        // stores the binding on the root.
        this.mboundView0.setTag(null);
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
        // Every variableId is reported as set, and the value is kept nowhere.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, since the local field count is 0, so no field change
        // ever triggers a rebind.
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
