/*
 * Stand-in for the data-binding runtime's mapper (android.databinding, not served by any
 * registry): DataBindingUtil asks it for the binding of a layout. The app's generated
 * android.databinding.DataBinderMapperImpl implements it.
 */
package android.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    /**
     * Returns the binding of layoutId built on view, or null when layoutId has no binding.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
            int layoutId);
}
