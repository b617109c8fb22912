/*
 * Gives a binding for the loading progress dialog layout; this base class adds no view fields,
 * only the ways to obtain one. The inflate overloads create the views from
 * R.layout.view_loading_progress_dlg, and bind wraps views already inflated from it. The overloads
 * without a component forward DataBindingUtil.getDefaultComponent() to their deprecated twins. The
 * layout's root is reached through getRoot().
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calmebex.yoyolib.R;

/**
 * Binding for view_loading_progress_dlg, which has no views with ids.
 */
public abstract class ViewLoadingProgressDlgBinding extends ViewDataBinding {
  /**
   * Passes only the component, the root and the local field count, because there are no views to
   * hand over.
   */
  protected ViewLoadingProgressDlgBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewLoadingProgressDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLoadingProgressDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root receives the view only when attachToRoot is true; otherwise it only supplies layout
    // parameters.
    return ViewDataBinding.<ViewLoadingProgressDlgBinding>inflateInternal(inflater, R.layout.view_loading_progress_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static ViewLoadingProgressDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewLoadingProgressDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller adds binding.getRoot() itself.
    return ViewDataBinding.<ViewLoadingProgressDlgBinding>inflateInternal(inflater, R.layout.view_loading_progress_dlg, null, false, component);
  }

  public static ViewLoadingProgressDlgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewLoadingProgressDlgBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewLoadingProgressDlgBinding)bind(component, view, R.layout.view_loading_progress_dlg);
  }
}
