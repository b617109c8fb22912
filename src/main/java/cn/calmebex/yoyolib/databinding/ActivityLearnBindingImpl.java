/*
 * Binds the learning screen's layout. It fills a single 18-slot array with the root view, its
 * container views, ten id-bearing views, one view stub and four included sub-layouts, then keeps
 * the included bindings in step with this one. Four dirty bits, one per included binding, are set
 * only when an include reports a change to all its fields, and a fifth bit marks a full refresh.
 * Invalidation, pending-binding checks, lifecycle owners and binding execution are each forwarded
 * to all four includes. Execution also reaches the stub's binding once the stub has been inflated.
 */
package cn.calmebex.yoyolib.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ActivityLearnBindingImpl extends ActivityLearnBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 0 to 17 cover every bound view. The setIncludes calls below say which parent slot
        // hosts which included layout, and at which slots the included bindings land.
        sIncludes = new ViewDataBinding.IncludedLayouts(18);
        // Slot 1 hosts two includes, whose bindings go into slots 4 and 5. The name, index and
        // layout arrays must stay the same length and in the same order.
        sIncludes.setIncludes(1, 
            new String[] {"include_learn_view", "include_keypanel_view"},
            new int[] {4, 5},
            new int[] {cn.calmebex.yoyolib.R.layout.include_learn_view,
                cn.calmebex.yoyolib.R.layout.include_keypanel_view});
        // Slots 2 and 3 each host one include, filling slots 6 and 7, so slots 4 to 7 hold
        // bindings rather than plain views.
        sIncludes.setIncludes(2, 
            new String[] {"include_change_count_pan_new"},
            new int[] {6},
            new int[] {cn.calmebex.yoyolib.R.layout.include_change_count_pan_new});
        sIncludes.setIncludes(3, 
            new String[] {"include_iteminfo_view"},
            new int[] {7},
            new int[] {cn.calmebex.yoyolib.R.layout.include_iteminfo_view});
        // Views found by id fill slots 8 to 17, and each number must match a cast in the
        // constructor. For example, the id mapped to 12 is read back as the ViewStub that gets
        // wrapped in a ViewStubProxy.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.learnBtn, 8);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.correctionBtn, 9);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.rightControl, 10);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.backBtn, 11);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.viewStubLl, 12);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.cleanLearnBtn, 13);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.saveLearnBtn, 14);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.doCaptureLearnBtn, 15);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.doCaptureCorrectionBtn, 16);
        sViewsWithIds.put(cn.calmebex.yoyolib.R.id.saveCorrectionBtn, 17);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView2;

    public ActivityLearnBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and returns the filled array; its length of 18 must
        // equal the slot count given to sIncludes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityLearnBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of locally observed fields: the four included bindings that
        // onFieldChange dispatches on as ids 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.LinearLayout) bindings[1]
            , (cn.calmebex.yoyolib.databinding.IncludeLearnViewBinding) bindings[4]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (cn.calmebex.yoyolib.databinding.IncludeChangeCountPanNewBinding) bindings[6]
            , (cn.calmebex.yoyolib.databinding.IncludeIteminfoViewBinding) bindings[7]
            , (cn.calmebex.yoyolib.databinding.IncludeKeypanelViewBinding) bindings[5]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , new ViewStubProxy((android.view.ViewStub) bindings[12])
            );
        // Tags on bound views are cleared after mapping, so the tags used to find them do not stay
        // on the views.
        this.container.setTag(null);
        this.learnFunLl.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Links the stub to this binding, so a layout inflated from it later can be reached
        // through getBinding in executeBindings.
        this.viewStubLl.setContainingBinding(this);
        setRootTag(root);
        // Replaces the initial all-ones flags with the full-refresh bit and schedules the first
        // binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is bit 4, outside the per-include bits 0x1 to 0x8, so it marks a whole
                // refresh without claiming that any single include changed.
                mDirtyFlags = 0x10L;
        }
        // Each include is invalidated too, since its bindings are tracked by its own flags, not by
        // this object's.
        containerView.invalidateAll();
        keyPanelView.invalidateAll();
        includePan.invalidateAll();
        itemInfoLl.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are read under the same lock that writers use. The includes are checked
            // afterwards, outside the lock, and each answers for its own state.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (containerView.hasPendingBindings()) {
            return true;
        }
        if (keyPanelView.hasPendingBindings()) {
            return true;
        }
        if (includePan.hasPendingBindings()) {
            return true;
        }
        if (itemInfoLl.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared for this layout; any id is reported as set and the value is
        // discarded.
        boolean variableSet = true;
            return variableSet;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to each include when it was registered; ids outside 0 to
        // 3 fall through and report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludePan((cn.calmebex.yoyolib.databinding.IncludeChangeCountPanNewBinding) object, fieldId);
            case 1 :
                return onChangeItemInfoLl((cn.calmebex.yoyolib.databinding.IncludeIteminfoViewBinding) object, fieldId);
            case 2 :
                return onChangeContainerView((cn.calmebex.yoyolib.databinding.IncludeLearnViewBinding) object, fieldId);
            case 3 :
                return onChangeKeyPanelView((cn.calmebex.yoyolib.databinding.IncludeKeypanelViewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludePan(cn.calmebex.yoyolib.databinding.IncludeChangeCountPanNewBinding IncludePan, int fieldId) {
        // Only a change to all fields counts; any other field id leaves the flags alone and
        // returns false. For example, after invalidateAll the flags are 0x10, and this step turns
        // them into 0x11.
        if (fieldId == cn.calmebex.yoyolib.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeItemInfoLl(cn.calmebex.yoyolib.databinding.IncludeIteminfoViewBinding ItemInfoLl, int fieldId) {
        if (fieldId == cn.calmebex.yoyolib.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContainerView(cn.calmebex.yoyolib.databinding.IncludeLearnViewBinding ContainerView, int fieldId) {
        if (fieldId == cn.calmebex.yoyolib.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeKeyPanelView(cn.calmebex.yoyolib.databinding.IncludeKeypanelViewBinding KeyPanelView, int fieldId) {
        if (fieldId == cn.calmebex.yoyolib.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed down so each include uses the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        containerView.setLifecycleOwner(lifecycleOwner);
        keyPanelView.setLifecycleOwner(lifecycleOwner);
        includePan.setLifecycleOwner(lifecycleOwner);
        itemInfoLl.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock, so changes arriving during the pass set
        // fresh bits for the next pass. The copied value is not read further.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Includes are bound on every pass, whichever bits were set.
        executeBindingsOn(containerView);
        executeBindingsOn(keyPanelView);
        executeBindingsOn(includePan);
        executeBindingsOn(itemInfoLl);
        // The stub's binding stays null until the stub is inflated, so it is skipped until then.
        if (viewStubLl.getBinding() != null) {
            executeBindingsOn(viewStubLl.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includePan
        flag 1 (0x2L): itemInfoLl
        flag 2 (0x4L): containerView
        flag 3 (0x8L): keyPanelView
    flag mapping end*/
}
