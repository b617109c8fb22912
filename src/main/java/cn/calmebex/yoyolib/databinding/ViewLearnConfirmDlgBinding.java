/*
 * Holds the two buttons of the learn confirmation dialog layout, and the ways to get a binding for
 * it. The inflate overloads create the views from R.layout.view_learn_confirm_dlg, and bind
 * attaches to views already inflated from it. The overloads without a component forward
 * DataBindingUtil.getDefaultComponent() to their deprecated twins, which are the only ones that
 * reach ViewDataBinding.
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

/**
 * Binding for view_learn_confirm_dlg: the buttons that confirm or cancel saving learned data.
 */
public abstract class ViewLearnConfirmDlgBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView sureBtn;

  /**
   * cancelBtn comes before sureBtn, by name. Both are TextViews, so swapping them compiles and
   * reverses the buttons.
   */
  protected ViewLearnConfirmDlgBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancelBtn, TextView sureBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.sureBtn = sureBtn;
  }

  @NonNull
  public static ViewLearnConfirmDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLearnConfirmDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, a non-null root still supplies layout parameters, but the view
    // stays unattached.
    return ViewDataBinding.<ViewLearnConfirmDlgBinding>inflateInternal(inflater, R.layout.view_learn_confirm_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static ViewLearnConfirmDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLearnConfirmDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewLearnConfirmDlgBinding>inflateInternal(inflater, R.layout.view_learn_confirm_dlg, null, false, component);
  }

  public static ViewLearnConfirmDlgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewLearnConfirmDlgBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from view_learn_confirm_dlg, the layout id used for
    // the lookup.
    return (ViewLearnConfirmDlgBinding)bind(component, view, R.layout.view_learn_confirm_dlg);
  }
}
