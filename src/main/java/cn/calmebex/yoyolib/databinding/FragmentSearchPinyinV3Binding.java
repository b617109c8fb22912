/*
 * Declares the typed data-binding base for a pinyin search screen. It holds public final fields
 * for the screen's widgets, a constructor that receives every view already resolved, and static
 * factories. All inflate overloads end in ViewDataBinding.inflateInternal with the same layout id,
 * and all bind overloads end in ViewDataBinding.bind, so the data binding library chooses the
 * concrete subclass for that layout. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent().
 */
package cn.calmebex.yoyolib.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public abstract class FragmentSearchPinyinV3Binding extends ViewDataBinding {
  @NonNull
  public final FrameLayout backFls;

  @NonNull
  public final ImageView backIv;

  /**
   * bt0 through bt9, then bta through btz, are separate Button fields with no shared array, so
   * code that handles every key must name each field.
   */
  @NonNull
  public final Button bt0;

  @NonNull
  public final Button bt1;

  @NonNull
  public final Button bt2;

  @NonNull
  public final Button bt3;

  @NonNull
  public final Button bt4;

  @NonNull
  public final Button bt5;

  @NonNull
  public final Button bt6;

  @NonNull
  public final Button bt7;

  @NonNull
  public final Button bt8;

  @NonNull
  public final Button bt9;

  /**
   * Unlike the fields around it, this one is a RelativeLayout rather than a Button, so it cannot
   * be handled together with them as a Button.
   */
  @NonNull
  public final RelativeLayout btDel;

  @NonNull
  public final Button bta;

  @NonNull
  public final Button btb;

  @NonNull
  public final Button btc;

  @NonNull
  public final Button btd;

  @NonNull
  public final Button bte;

  @NonNull
  public final Button btf;

  @NonNull
  public final Button btg;

  @NonNull
  public final Button bth;

  @NonNull
  public final Button bti;

  @NonNull
  public final Button btj;

  @NonNull
  public final Button btk;

  @NonNull
  public final Button btl;

  @NonNull
  public final Button btm;

  @NonNull
  public final Button btn;

  @NonNull
  public final Button bto;

  @NonNull
  public final Button btp;

  @NonNull
  public final Button btq;

  @NonNull
  public final Button btr;

  @NonNull
  public final Button bts;

  @NonNull
  public final Button btt;

  @NonNull
  public final Button btu;

  @NonNull
  public final Button btv;

  @NonNull
  public final Button btw;

  @NonNull
  public final Button btx;

  @NonNull
  public final Button bty;

  @NonNull
  public final Button btz;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final RelativeLayout funLanPanl;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final LinearLayout llNum;

  @NonNull
  public final ImageView searchLockBtn;

  @NonNull
  public final TextView searchTipsTv;

  @NonNull
  public final TextView searchTv;

  /**
   * The parameters come in the same order as the fields. A subclass must pass views in exactly
   * this order, since many share the Button type and a swap would still compile. _localFieldCount
   * tells ViewDataBinding how many observable slots to allocate.
   */
  protected FragmentSearchPinyinV3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout backFls, ImageView backIv, Button bt0, Button bt1, Button bt2, Button bt3,
      Button bt4, Button bt5, Button bt6, Button bt7, Button bt8, Button bt9, RelativeLayout btDel,
      Button bta, Button btb, Button btc, Button btd, Button bte, Button btf, Button btg,
      Button bth, Button bti, Button btj, Button btk, Button btl, Button btm, Button btn,
      Button bto, Button btp, Button btq, Button btr, Button bts, Button btt, Button btu,
      Button btv, Button btw, Button btx, Button bty, Button btz, TextView contentView,
      RelativeLayout funLanPanl, ImageView ivSetting, LinearLayout llNum, ImageView searchLockBtn,
      TextView searchTipsTv, TextView searchTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backFls = backFls;
    this.backIv = backIv;
    this.bt0 = bt0;
    this.bt1 = bt1;
    this.bt2 = bt2;
    this.bt3 = bt3;
    this.bt4 = bt4;
    this.bt5 = bt5;
    this.bt6 = bt6;
    this.bt7 = bt7;
    this.bt8 = bt8;
    this.bt9 = bt9;
    this.btDel = btDel;
    this.bta = bta;
    this.btb = btb;
    this.btc = btc;
    this.btd = btd;
    this.bte = bte;
    this.btf = btf;
    this.btg = btg;
    this.bth = bth;
    this.bti = bti;
    this.btj = btj;
    this.btk = btk;
    this.btl = btl;
    this.btm = btm;
    this.btn = btn;
    this.bto = bto;
    this.btp = btp;
    this.btq = btq;
    this.btr = btr;
    this.bts = bts;
    this.btt = btt;
    this.btu = btu;
    this.btv = btv;
    this.btw = btw;
    this.btx = btx;
    this.bty = bty;
    this.btz = btz;
    this.contentView = contentView;
    this.funLanPanl = funLanPanl;
    this.ivSetting = ivSetting;
    this.llNum = llNum;
    this.searchLockBtn = searchLockBtn;
    this.searchTipsTv = searchTipsTv;
    this.searchTv = searchTv;
  }

  @NonNull
  public static FragmentSearchPinyinV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component; root and attachToRoot behave as they do in
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchPinyinV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding; the generic argument only fixes the return
    // type.
    return ViewDataBinding.<FragmentSearchPinyinV3Binding>inflateInternal(inflater, R.layout.fragment_search_pinyin_v3, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchPinyinV3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is not attached and gets no layout parameters from
    // a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchPinyinV3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchPinyinV3Binding>inflateInternal(inflater, R.layout.fragment_search_pinyin_v3, null, false, component);
  }

  public static FragmentSearchPinyinV3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSearchPinyinV3Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The component is passed first here, the reverse of this method's own parameter order.
    return (FragmentSearchPinyinV3Binding)bind(component, view, R.layout.fragment_search_pinyin_v3);
  }
}
