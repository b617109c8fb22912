/*
 * Exposes the six views of the include_iteminfo_view layout (an image, its name and four text
 * fields) as typed fields of a data-binding object. All of the static inflate and bind methods end
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.include_iteminfo_view.
 * The overloads without a component fill in DataBindingUtil.getDefaultComponent(). The class is
 * abstract and its constructor protected, so instances come only from these factories, and a
 * concrete subclass must supply the views.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public abstract class IncludeIteminfoViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageIv;

  @NonNull
  public final TextView imageNameTv;

  @NonNull
  public final TextView itemCode;

  @NonNull
  public final TextView itemNameTv;

  @NonNull
  public final TextView itemPriceTv;

  @NonNull
  public final TextView learnStatusTv;

  /**
   * Takes views already located by a subclass; the fields are final, so each binding stays tied to
   * the views it was built with.
   */
  protected IncludeIteminfoViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageIv, TextView imageNameTv, TextView itemCode, TextView itemNameTv,
      TextView itemPriceTv, TextView learnStatusTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageIv = imageIv;
    this.imageNameTv = imageNameTv;
    this.itemCode = itemCode;
    this.itemNameTv = itemNameTv;
    this.itemPriceTv = itemPriceTv;
    this.learnStatusTv = learnStatusTv;
  }

  @NonNull
  public static IncludeIteminfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the result matches calling the four-argument
    // overload with DataBindingUtil.getDefaultComponent() explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeIteminfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<IncludeIteminfoViewBinding>inflateInternal(inflater, R.layout.include_iteminfo_view, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeIteminfoViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the chained overload inflates with a null root and attachToRoot
    // false; the caller must place the returned root in a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeIteminfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<IncludeIteminfoViewBinding>inflateInternal(inflater, R.layout.include_iteminfo_view, null, false, component);
  }

  public static IncludeIteminfoViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeIteminfoViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from include_iteminfo_view, narrowing the binding that the
    // base bind returns to this type.
    return (IncludeIteminfoViewBinding)bind(component, view, R.layout.include_iteminfo_view);
  }
}
