/*
 * Declares typed fields for the views of the activity_learn layout, and the abstract binding class
 * for that layout used by the data binding library. The fields include plain buttons and
 * containers, four nested include bindings and a proxy for a ViewStub. The static inflate and bind
 * methods pass the layout ID and a binding component to ViewDataBinding, which builds the concrete
 * binding. The overloads without a component use DataBindingUtil's default component.
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.ViewStubProxy;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public abstract class ActivityLearnBinding extends ViewDataBinding {
  @NonNull
  public final TextView backBtn;

  @NonNull
  public final TextView cleanLearnBtn;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final IncludeLearnViewBinding containerView;

  @NonNull
  public final TextView correctionBtn;

  @NonNull
  public final TextView doCaptureCorrectionBtn;

  @NonNull
  public final TextView doCaptureLearnBtn;

  @NonNull
  public final IncludeChangeCountPanNewBinding includePan;

  @NonNull
  public final IncludeIteminfoViewBinding itemInfoLl;

  @NonNull
  public final IncludeKeypanelViewBinding keyPanelView;

  @NonNull
  public final TextView learnBtn;

  @NonNull
  public final LinearLayout learnFunLl;

  @NonNull
  public final LinearLayout rightControl;

  @NonNull
  public final TextView saveCorrectionBtn;

  @NonNull
  public final TextView saveLearnBtn;

  @NonNull
  public final ViewStubProxy viewStubLl;

  /**
   * _bindingComponent, _root and _localFieldCount are passed straight to ViewDataBinding; the
   * remaining arguments are the views already found in the layout.
   */
  protected ActivityLearnBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView backBtn, TextView cleanLearnBtn, LinearLayout container,
      IncludeLearnViewBinding containerView, TextView correctionBtn, TextView doCaptureCorrectionBtn,
      TextView doCaptureLearnBtn, IncludeChangeCountPanNewBinding includePan,
      IncludeIteminfoViewBinding itemInfoLl, IncludeKeypanelViewBinding keyPanelView,
      TextView learnBtn, LinearLayout learnFunLl, LinearLayout rightControl,
      TextView saveCorrectionBtn, TextView saveLearnBtn, ViewStubProxy viewStubLl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.cleanLearnBtn = cleanLearnBtn;
    this.container = container;
    this.containerView = containerView;
    // Each nested include binding is registered as contained in this one, so this binding becomes
    // its containing binding. The same is done for includePan, itemInfoLl and keyPanelView below.
    setContainedBinding(this.containerView);
    this.correctionBtn = correctionBtn;
    this.doCaptureCorrectionBtn = doCaptureCorrectionBtn;
    this.doCaptureLearnBtn = doCaptureLearnBtn;
    this.includePan = includePan;
    setContainedBinding(this.includePan);
    this.itemInfoLl = itemInfoLl;
    setContainedBinding(this.itemInfoLl);
    this.keyPanelView = keyPanelView;
    setContainedBinding(this.keyPanelView);
    this.learnBtn = learnBtn;
    this.learnFunLl = learnFunLl;
    this.rightControl = rightControl;
    this.saveCorrectionBtn = saveCorrectionBtn;
    this.saveLearnBtn = saveLearnBtn;
    // The stub's layout is inflated only when the stub is used, so code must go through this proxy
    // rather than expect the view to exist.
    this.viewStubLl = viewStubLl;
  }

  @NonNull
  public static ActivityLearnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set in DataBindingUtil, which may be null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLearnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot is passed on here. With true, the inflated layout is added to root, so root
    // must then be non-null.
    return ViewDataBinding.<ActivityLearnBinding>inflateInternal(inflater, R.layout.activity_learn, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLearnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityLearnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityLearnBinding>inflateInternal(inflater, R.layout.activity_learn, null, false, component);
  }

  public static ActivityLearnBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityLearnBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the generic result of ViewDataBinding.bind for activity_learn. The view must be the
    // root of that layout for the cast to hold.
    return (ActivityLearnBinding)bind(component, view, R.layout.activity_learn);
  }
}
