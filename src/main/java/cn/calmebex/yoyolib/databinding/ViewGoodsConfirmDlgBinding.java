/*
 * Exposes the four text views of the goods confirmation dialog layout, and the factory methods
 * that produce the binding. Each inflate overload without a component forwards
 * DataBindingUtil.getDefaultComponent() to its deprecated twin, which inflates
 * R.layout.view_goods_confirm_dlg through ViewDataBinding.inflateInternal. bind wraps a view
 * already inflated from that layout. The fields are final and are filled once, by the constructor
 * a subclass calls.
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
 * Binding for view_goods_confirm_dlg: the title and text of the goods action to confirm, and its
 * two buttons.
 */
public abstract class ViewGoodsConfirmDlgBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancelBtn;

  @NonNull
  public final TextView sureBtn;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameters follow the field names alphabetically, cancelBtn to tvTitle. All four are
   * TextViews, so a swapped argument still compiles and binds the wrong view.
   */
  protected ViewGoodsConfirmDlgBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView cancelBtn, TextView sureBtn, TextView tvContent, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelBtn = cancelBtn;
    this.sureBtn = sureBtn;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ViewGoodsConfirmDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewGoodsConfirmDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root receives the inflated view only when attachToRoot is true; otherwise it only supplies
    // layout parameters.
    return ViewDataBinding.<ViewGoodsConfirmDlgBinding>inflateInternal(inflater, R.layout.view_goods_confirm_dlg, root, attachToRoot, component);
  }

  @NonNull
  public static ViewGoodsConfirmDlgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewGoodsConfirmDlgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the caller must attach binding.getRoot() itself.
    return ViewDataBinding.<ViewGoodsConfirmDlgBinding>inflateInternal(inflater, R.layout.view_goods_confirm_dlg, null, false, component);
  }

  public static ViewGoodsConfirmDlgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewGoodsConfirmDlgBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewGoodsConfirmDlgBinding)bind(component, view, R.layout.view_goods_confirm_dlg);
  }
}
