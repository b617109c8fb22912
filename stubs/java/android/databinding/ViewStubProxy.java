/*
 * Stand-in for the data-binding runtime's ViewStubProxy (android.databinding, not served by any
 * registry): holds a ViewStub of a binding until it is inflated, then the inflated layout's own
 * binding (null when that layout has none).
 */
package android.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub mViewStub;
    private ViewDataBinding mViewDataBinding;
    private ViewDataBinding mContainingBinding;

    private final ViewStub.OnInflateListener mProxyListener = new ViewStub.OnInflateListener() {
        @Override
        public void onInflate(ViewStub stub, View inflated) {
            mViewDataBinding = DataBindingUtil.bind(mContainingBinding.mBindingComponent, inflated,
                    stub.getLayoutResource());
            // a stub leaves the hierarchy once inflated
            mViewStub = null;
            // The library also calls forceExecuteBindings here and forwards the event to a
            // listener set with setOnInflateListener; this stub only invalidates.
            mContainingBinding.invalidateAll();
        }
    };

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        mViewStub.setOnInflateListener(mProxyListener);
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    public ViewDataBinding getBinding() {
        return mViewDataBinding;
    }

    /**
     * The stub, or null once it has been inflated.
     */
    public ViewStub getViewStub() {
        return mViewStub;
    }
}
