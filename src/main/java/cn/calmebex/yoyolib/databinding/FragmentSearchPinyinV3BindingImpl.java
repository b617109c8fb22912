/*
 * Concrete binding for the pinyin search layout, which has no variables, no observable fields and
 * no included layouts. Its constructor maps the root view and 46 id-bearing views into a 47-slot
 * array, hands them to the base class in field order, and clears the root's tag. Its dirty flags
 * only record that a rebind was asked for. executeBindings clears them and binds nothing, so after
 * the first pass hasPendingBindings stays false until invalidateAll is called again.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class FragmentSearchPinyinV3BindingImpl extends FragmentSearchPinyinV3Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no include layouts, so mapBindings needs only the id map below.
        sIncludes = null;
        // Slot 0 is the root and the ids fill slots 1 to 46. Each slot number must match the index
        // read for the matching field in the constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.funLanPanl, 1);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.searchTv, 2);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.contentView, 3);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.backFls, 4);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.backIv, 5);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.searchTipsTv, 6);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.searchLockBtn, 7);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.ll_num, 8);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_1, 9);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_2, 10);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_3, 11);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_4, 12);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_5, 13);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_6, 14);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_7, 15);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_8, 16);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_9, 17);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bt_0, 18);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btq, 19);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btw, 20);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bte, 21);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btr, 22);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btt, 23);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bty, 24);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btu, 25);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bti, 26);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bto, 27);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btp, 28);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bta, 29);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bts, 30);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btd, 31);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btf, 32);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btg, 33);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.bth, 34);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btj, 35);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btk, 36);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btl, 37);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.iv_setting, 38);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btz, 39);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btx, 40);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btc, 41);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btv, 42);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btb, 43);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btn, 44);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btm, 45);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.btDel, 46);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentSearchPinyinV3BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 47 is one root slot plus the 46 ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private FragmentSearchPinyinV3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are observed, matching the empty switch in onFieldChange. Arguments
        // follow the base class's field order, not slot order. For example, bt0 is read from slot
        // 18 because bt_0 was put at 18, while bt1 comes from slot 9.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.Button) bindings[18]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[14]
            , (android.widget.Button) bindings[15]
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[17]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.Button) bindings[29]
            , (android.widget.Button) bindings[43]
            , (android.widget.Button) bindings[41]
            , (android.widget.Button) bindings[31]
            , (android.widget.Button) bindings[21]
            , (android.widget.Button) bindings[32]
            , (android.widget.Button) bindings[33]
            , (android.widget.Button) bindings[34]
            , (android.widget.Button) bindings[26]
            , (android.widget.Button) bindings[35]
            , (android.widget.Button) bindings[36]
            , (android.widget.Button) bindings[37]
            , (android.widget.Button) bindings[45]
            , (android.widget.Button) bindings[44]
            , (android.widget.Button) bindings[27]
            , (android.widget.Button) bindings[28]
            , (android.widget.Button) bindings[19]
            , (android.widget.Button) bindings[22]
            , (android.widget.Button) bindings[30]
            , (android.widget.Button) bindings[23]
            , (android.widget.Button) bindings[25]
            , (android.widget.Button) bindings[42]
            , (android.widget.Button) bindings[20]
            , (android.widget.Button) bindings[40]
            , (android.widget.Button) bindings[24]
            , (android.widget.Button) bindings[39]
            , (android.widget.TextView) bindings[3]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.ImageView) bindings[38]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Only the root's tag is reset here; the other views were mapped through their ids.
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root so DataBindingUtil can later return it for
        // that view.
        setRootTag(root);
        // Sets the single dirty bit so the first pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because nothing here is tracked separately; any nonzero value
                // means a pass is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // This holds true from construction or invalidateAll until the next executeBindings
            // clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables; every id is reported as set and the value is dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no cases: with zero local fields, no change is ever reported.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock is the whole pass. No views are updated, and the
        // copied value is not used.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
