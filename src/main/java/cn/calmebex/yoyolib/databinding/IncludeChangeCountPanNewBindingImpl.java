/*
 * Builds the keypad binding from an inflated view tree. The public constructor has mapBindings
 * collect the root and the eleven keys with ids into a 12-slot array, and the private one casts
 * each slot into the parent's fields. Because the root is itself the public rootLl, no private
 * root field is kept. Binding state is one dirty-flag word guarded by the instance lock:
 * invalidateAll sets it and asks for a rebind, executeBindings reads and clears it, and
 * hasPendingBindings reports whether it is nonzero.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cn.calmebex.yoyolib.R;

public class IncludeChangeCountPanNewBindingImpl extends IncludeChangeCountPanNewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root (rootLl) and slots 1 to 11 the keys in layout order, so mapBindings is
     * given 12.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.btOne, 1);
        sViewsWithIds.put(R.id.btTwo, 2);
        sViewsWithIds.put(R.id.btThree, 3);
        sViewsWithIds.put(R.id.btFour, 4);
        sViewsWithIds.put(R.id.btFive, 5);
        sViewsWithIds.put(R.id.btSix, 6);
        sViewsWithIds.put(R.id.btSeven, 7);
        sViewsWithIds.put(R.id.btEight, 8);
        sViewsWithIds.put(R.id.btNine, 9);
        sViewsWithIds.put(R.id.btDel, 10);
        sViewsWithIds.put(R.id.btZero, 11);
    }

    public IncludeChangeCountPanNewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private IncludeChangeCountPanNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's alphabetical order, not slot order.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[9]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[11]
                , (android.widget.LinearLayout) bindings[0]
        );
        // rootLl is slot 0. Its tag is cleared once mapBindings has used it, and before setRootTag
        // stores the binding on the root.
        this.rootLl.setTag(null);
        setRootTag(root);
        // Done last so that the first rebind is requested only after every field is set; it also
        // replaces the all-ones start value with 0x1.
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
            dirtyFlags = mDirtyFlags;
            // Reading and clearing happen under one lock, so a flag that invalidateAll sets on
            // another thread is either seen here or kept for the next pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
