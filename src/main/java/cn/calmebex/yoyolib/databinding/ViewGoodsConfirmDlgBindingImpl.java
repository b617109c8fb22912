/*
 * Fills the goods confirmation binding from an inflated tree. mapBindings places the root
 * LinearLayout in slot 0 and the four views with ids in slots 1 to 4 of a 5-slot array; the
 * private constructor passes those four up and keeps the root. Construction ends with
 * invalidateAll, and from then on executeBindings only clears the dirty flag.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.calmebex.yoyolib.R;

public class ViewGoodsConfirmDlgBindingImpl extends ViewGoodsConfirmDlgBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot: tvTitle 1, tvContent 2, sureBtn 3, cancelBtn 4, with slot 0
     * left for the root.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.tvTitle, 1);
        sViewsWithIds.put(R.id.tvContent, 2);
        sViewsWithIds.put(R.id.sureBtn, 3);
        sViewsWithIds.put(R.id.cancelBtn, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ViewGoodsConfirmDlgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ViewGoodsConfirmDlgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes cancelBtn, sureBtn, tvContent, tvTitle, so the slots go in reverse:
        // bindings[4] is cancelBtn and bindings[1] is tvTitle.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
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
        synchronized (this) {
            // Reading and clearing share one lock, so a flag that invalidateAll sets in between is
            // not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
