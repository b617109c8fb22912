/*
 * Gives typed access to the twelve views of the digit keypad layout, and the ways to obtain that
 * access: the inflate overloads inflate R.layout.include_change_count_pan_new and build a binding
 * for it, while bind wraps a view already inflated from that layout. Every overload without a
 * component passes DataBindingUtil.getDefaultComponent() to its deprecated twin, so only the
 * deprecated ones call into ViewDataBinding. A subclass looks the view fields up in the inflated
 * tree and sets them once, in the constructor.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

/**
 * Binding for include_change_count_pan_new, the digit keypad: keys btZero to btNine, btDel, and
 * rootLl, the layout root.
 */
public abstract class IncludeChangeCountPanNewBinding extends ViewDataBinding {
  @NonNull
  public final TextView btDel;

  @NonNull
  public final TextView btEight;

  @NonNull
  public final TextView btFive;

  @NonNull
  public final TextView btFour;

  @NonNull
  public final TextView btNine;

  @NonNull
  public final TextView btOne;

  @NonNull
  public final TextView btSeven;

  @NonNull
  public final TextView btSix;

  @NonNull
  public final TextView btThree;

  @NonNull
  public final TextView btTwo;

  @NonNull
  public final TextView btZero;

  @NonNull
  public final LinearLayout rootLl;

  /**
   * Takes the keys in alphabetical order of field name, btDel first and btZero last, with rootLl
   * after them. A caller must keep that order, because every argument but rootLl is a TextView and
   * a swapped pair would still compile.
   */
  protected IncludeChangeCountPanNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btDel, TextView btEight, TextView btFive, TextView btFour,
      TextView btNine, TextView btOne, TextView btSeven, TextView btSix, TextView btThree,
      TextView btTwo, TextView btZero, LinearLayout rootLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btDel = btDel;
    this.btEight = btEight;
    this.btFive = btFive;
    this.btFour = btFour;
    this.btNine = btNine;
    this.btOne = btOne;
    this.btSeven = btSeven;
    this.btSix = btSix;
    this.btThree = btThree;
    this.btTwo = btTwo;
    this.btZero = btZero;
    this.rootLl = rootLl;
  }

  @NonNull
  public static IncludeChangeCountPanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeChangeCountPanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated view is added to root only when attachToRoot is true; otherwise root only
    // supplies layout parameters for it.
    return ViewDataBinding.<IncludeChangeCountPanNewBinding>inflateInternal(inflater, R.layout.include_change_count_pan_new, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeChangeCountPanNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeChangeCountPanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout's root gets no layout parameters from a container, and the caller
    // must add binding.getRoot() to a view itself.
    return ViewDataBinding.<IncludeChangeCountPanNewBinding>inflateInternal(inflater, R.layout.include_change_count_pan_new, null, false, component);
  }

  public static IncludeChangeCountPanNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeChangeCountPanNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from include_change_count_pan_new, the layout id
    // handed to the lookup.
    return (IncludeChangeCountPanNewBinding)bind(component, view, R.layout.include_change_count_pan_new);
  }
}
