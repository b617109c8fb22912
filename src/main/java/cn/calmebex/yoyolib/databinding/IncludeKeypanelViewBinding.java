/*
 * Wraps the include_keypanel_view layout, whose only named view is the contentTv text field, in a
 * data-binding object. Instances come from the static inflate and bind methods. Each of them
 * passes R.layout.include_keypanel_view to the ViewDataBinding helpers, and the overloads without
 * a component use DataBindingUtil.getDefaultComponent().
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public abstract class IncludeKeypanelViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView contentTv;

  /**
   * Called by a concrete subclass once it has found contentTv; this abstract class never looks the
   * view up itself.
   */
  protected IncludeKeypanelViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView contentTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentTv = contentTv;
  }

  @NonNull
  public static IncludeKeypanelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeKeypanelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed through unchanged, so with true and a non-null root the inflated
    // layout is added to root.
    return ViewDataBinding.<IncludeKeypanelViewBinding>inflateInternal(inflater, R.layout.include_keypanel_view, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeKeypanelViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeKeypanelViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, leaving placement of the new views to the
    // caller.
    return ViewDataBinding.<IncludeKeypanelViewBinding>inflateInternal(inflater, R.layout.include_keypanel_view, null, false, component);
  }

  public static IncludeKeypanelViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeKeypanelViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base binding and relies on the view having been inflated from
    // include_keypanel_view.
    return (IncludeKeypanelViewBinding)bind(component, view, R.layout.include_keypanel_view);
  }
}
