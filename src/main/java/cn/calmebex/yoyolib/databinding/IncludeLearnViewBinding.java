/*
 * Gives typed access to the views of include_learn_view: a container frame, two RecyclerView
 * lists, three step panels and one step label. As in the other data-binding wrappers here, inflate
 * and bind chain to ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.include_learn_view. The component defaults to DataBindingUtil.getDefaultComponent().
 * IncludeLearnViewBindingImpl fills the fields, so the order of this constructor's parameters must
 * match the casts it makes.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public abstract class IncludeLearnViewBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout containFl;

  @NonNull
  public final RecyclerView learnListView;

  @NonNull
  public final RecyclerView searchListView;

  @NonNull
  public final FrameLayout step1Fl;

  /**
   * Declared LinearLayout despite the Fl suffix; IncludeLearnViewBindingImpl casts bindings[2] to
   * LinearLayout, so changing this type means changing that cast too.
   */
  @NonNull
  public final LinearLayout step2Fl;

  @NonNull
  public final TextView step2Tv;

  @NonNull
  public final LinearLayout step3Ll;

  /**
   * The parameter order is containFl, learnListView, searchListView, step1Fl, step2Fl, step2Tv,
   * step3Ll; IncludeLearnViewBindingImpl passes binding slots 0, 5, 6, 1, 2, 3, 4 in that order.
   */
  protected IncludeLearnViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout containFl, RecyclerView learnListView, RecyclerView searchListView,
      FrameLayout step1Fl, LinearLayout step2Fl, TextView step2Tv, LinearLayout step3Ll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containFl = containFl;
    this.learnListView = learnListView;
    this.searchListView = searchListView;
    this.step1Fl = step1Fl;
    this.step2Fl = step2Fl;
    this.step2Tv = step2Tv;
    this.step3Ll = step3Ll;
  }

  @NonNull
  public static IncludeLearnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeLearnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root; with false, root only supplies layout
    // params.
    return ViewDataBinding.<IncludeLearnViewBinding>inflateInternal(inflater, R.layout.include_learn_view, root, attachToRoot, component);
  }

  @NonNull
  public static IncludeLearnViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IncludeLearnViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates unattached with a null parent, so the caller adds the returned root where needed.
    return ViewDataBinding.<IncludeLearnViewBinding>inflateInternal(inflater, R.layout.include_learn_view, null, false, component);
  }

  public static IncludeLearnViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeLearnViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from include_learn_view.
    return (IncludeLearnViewBinding)bind(component, view, R.layout.include_learn_view);
  }
}
