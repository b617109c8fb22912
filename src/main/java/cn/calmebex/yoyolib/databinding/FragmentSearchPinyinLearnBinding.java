/*
 * Gives typed access to the views of the fragment_search_pinyin_learn layout: a root LinearLayout
 * holding ten digit buttons, twenty-six letter buttons, a delete control, several text and image
 * views and some containers. Both inflate overloads build the view tree and hand its root to bind.
 * bind looks up each of the 46 child views by resource ID and either passes them all to the
 * private constructor or throws as soon as one is missing. Every field is final and set once, so a
 * binding always reflects the tree it was bound to.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

/**
 * Implements the ViewBinding contract, so getRoot exposes the top-level view. The constructor is
 * private, so instances come only from bind, directly or through inflate.
 */
public final class FragmentSearchPinyinLearnBinding implements ViewBinding {
  /**
   * The same view object that bind received, already cast to LinearLayout; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout backFls;

  @NonNull
  public final ImageView backIv;

  /**
   * The digit fields bt0 to bt9 are found through the IDs bt_0 to bt_9, which contain an
   * underscore that the field names and error names do not.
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
   * Unlike the letter and digit keys, the delete control is a RelativeLayout and not a Button, so
   * code that treats all keys as Buttons must handle it separately.
   */
  @NonNull
  public final RelativeLayout btDel;

  /**
   * The letter fields bta to btz use IDs that match their field names exactly.
   */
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

  /**
   * Found through the ID iv_setting, not ivSetting.
   */
  @NonNull
  public final ImageView ivSetting;

  /**
   * Found through the ID ll_num, not llNum.
   */
  @NonNull
  public final LinearLayout llNum;

  @NonNull
  public final ImageView searchLockBtn;

  @NonNull
  public final TextView searchTipsTv;

  @NonNull
  public final TextView searchTv;

  /**
   * Stores each argument without checking it; bind guarantees none is null. Parameter order must
   * match the argument list in bind. Adding a view therefore means changing the field, this
   * signature, the assignment and the call in bind together.
   */
  private FragmentSearchPinyinLearnBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout backFls, @NonNull ImageView backIv, @NonNull Button bt0,
      @NonNull Button bt1, @NonNull Button bt2, @NonNull Button bt3, @NonNull Button bt4,
      @NonNull Button bt5, @NonNull Button bt6, @NonNull Button bt7, @NonNull Button bt8,
      @NonNull Button bt9, @NonNull RelativeLayout btDel, @NonNull Button bta, @NonNull Button btb,
      @NonNull Button btc, @NonNull Button btd, @NonNull Button bte, @NonNull Button btf,
      @NonNull Button btg, @NonNull Button bth, @NonNull Button bti, @NonNull Button btj,
      @NonNull Button btk, @NonNull Button btl, @NonNull Button btm, @NonNull Button btn,
      @NonNull Button bto, @NonNull Button btp, @NonNull Button btq, @NonNull Button btr,
      @NonNull Button bts, @NonNull Button btt, @NonNull Button btu, @NonNull Button btv,
      @NonNull Button btw, @NonNull Button btx, @NonNull Button bty, @NonNull Button btz,
      @NonNull TextView contentView, @NonNull RelativeLayout funLanPanl,
      @NonNull ImageView ivSetting, @NonNull LinearLayout llNum, @NonNull ImageView searchLockBtn,
      @NonNull TextView searchTipsTv, @NonNull TextView searchTv) {
    this.rootView = rootView;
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the stored root without any lookup, so every call returns the same instance.
    return rootView;
  }

  @NonNull
  public static FragmentSearchPinyinLearnBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent. LayoutInflater then ignores the layout_ attributes on the XML root, so
    // the caller must set layout params before adding the view anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPinyinLearnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true. With attach set
    // to true, LayoutInflater would return the parent rather than the inflated root. That would
    // make bind search the parent and cast the parent to LinearLayout. Passing the parent still
    // lets the root's layout_ attributes become layout params for that parent.
    View root = inflater.inflate(R.layout.fragment_search_pinyin_learn, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true. If parent is null here, this call throws
      // NullPointerException.
      parent.addView(root);
    }
    // Binds to the inflated root, never to the parent, so all lookups run within this layout's own
    // tree.
    return bind(root);
  }

  @NonNull
  public static FragmentSearchPinyinLearnBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name; the first missing view breaks out to the error below.
    String missingId;
    // A labelled block lets any failed lookup jump past the constructor call straight to the throw
    // below. missingId is reassigned before each lookup, so at the throw it holds the name of the
    // first view that was not found. Lookups run in declaration order. If both bt_3 and btz are
    // absent, the exception names only bt3.
    missingId: {
      missingId = "backFls";
      // findViewById searches rootView and its descendants and returns null when no view has the
      // ID, which is the only failure the check below catches. A view that exists but has a
      // different class fails at assignment with ClassCastException, not through this path.
      FrameLayout backFls = rootView.findViewById(R.id.backFls);
      if (backFls == null) {
        break missingId;
      }

      missingId = "backIv";
      ImageView backIv = rootView.findViewById(R.id.backIv);
      if (backIv == null) {
        break missingId;
      }

      missingId = "bt0";
      // The error name recorded just above is "bt0", the field name, while the ID is bt_0. When
      // reading a failure message for a digit key, look for the underscored ID in the layout.
      Button bt0 = rootView.findViewById(R.id.bt_0);
      if (bt0 == null) {
        break missingId;
      }

      missingId = "bt1";
      Button bt1 = rootView.findViewById(R.id.bt_1);
      if (bt1 == null) {
        break missingId;
      }

      missingId = "bt2";
      Button bt2 = rootView.findViewById(R.id.bt_2);
      if (bt2 == null) {
        break missingId;
      }

      missingId = "bt3";
      Button bt3 = rootView.findViewById(R.id.bt_3);
      if (bt3 == null) {
        break missingId;
      }

      missingId = "bt4";
      Button bt4 = rootView.findViewById(R.id.bt_4);
      if (bt4 == null) {
        break missingId;
      }

      missingId = "bt5";
      Button bt5 = rootView.findViewById(R.id.bt_5);
      if (bt5 == null) {
        break missingId;
      }

      missingId = "bt6";
      Button bt6 = rootView.findViewById(R.id.bt_6);
      if (bt6 == null) {
        break missingId;
      }

      missingId = "bt7";
      Button bt7 = rootView.findViewById(R.id.bt_7);
      if (bt7 == null) {
        break missingId;
      }

      missingId = "bt8";
      Button bt8 = rootView.findViewById(R.id.bt_8);
      if (bt8 == null) {
        break missingId;
      }

      missingId = "bt9";
      Button bt9 = rootView.findViewById(R.id.bt_9);
      if (bt9 == null) {
        break missingId;
      }

      missingId = "btDel";
      // btDel is looked up as a RelativeLayout, so the layout element with this ID must be a
      // RelativeLayout or a subclass.
      RelativeLayout btDel = rootView.findViewById(R.id.btDel);
      if (btDel == null) {
        break missingId;
      }

      missingId = "bta";
      Button bta = rootView.findViewById(R.id.bta);
      if (bta == null) {
        break missingId;
      }

      missingId = "btb";
      Button btb = rootView.findViewById(R.id.btb);
      if (btb == null) {
        break missingId;
      }

      missingId = "btc";
      Button btc = rootView.findViewById(R.id.btc);
      if (btc == null) {
        break missingId;
      }

      missingId = "btd";
      Button btd = rootView.findViewById(R.id.btd);
      if (btd == null) {
        break missingId;
      }

      missingId = "bte";
      Button bte = rootView.findViewById(R.id.bte);
      if (bte == null) {
        break missingId;
      }

      missingId = "btf";
      Button btf = rootView.findViewById(R.id.btf);
      if (btf == null) {
        break missingId;
      }

      missingId = "btg";
      Button btg = rootView.findViewById(R.id.btg);
      if (btg == null) {
        break missingId;
      }

      missingId = "bth";
      Button bth = rootView.findViewById(R.id.bth);
      if (bth == null) {
        break missingId;
      }

      missingId = "bti";
      Button bti = rootView.findViewById(R.id.bti);
      if (bti == null) {
        break missingId;
      }

      missingId = "btj";
      Button btj = rootView.findViewById(R.id.btj);
      if (btj == null) {
        break missingId;
      }

      missingId = "btk";
      Button btk = rootView.findViewById(R.id.btk);
      if (btk == null) {
        break missingId;
      }

      missingId = "btl";
      Button btl = rootView.findViewById(R.id.btl);
      if (btl == null) {
        break missingId;
      }

      missingId = "btm";
      Button btm = rootView.findViewById(R.id.btm);
      if (btm == null) {
        break missingId;
      }

      missingId = "btn";
      Button btn = rootView.findViewById(R.id.btn);
      if (btn == null) {
        break missingId;
      }

      missingId = "bto";
      Button bto = rootView.findViewById(R.id.bto);
      if (bto == null) {
        break missingId;
      }

      missingId = "btp";
      Button btp = rootView.findViewById(R.id.btp);
      if (btp == null) {
        break missingId;
      }

      missingId = "btq";
      Button btq = rootView.findViewById(R.id.btq);
      if (btq == null) {
        break missingId;
      }

      missingId = "btr";
      Button btr = rootView.findViewById(R.id.btr);
      if (btr == null) {
        break missingId;
      }

      missingId = "bts";
      Button bts = rootView.findViewById(R.id.bts);
      if (bts == null) {
        break missingId;
      }

      missingId = "btt";
      Button btt = rootView.findViewById(R.id.btt);
      if (btt == null) {
        break missingId;
      }

      missingId = "btu";
      Button btu = rootView.findViewById(R.id.btu);
      if (btu == null) {
        break missingId;
      }

      missingId = "btv";
      Button btv = rootView.findViewById(R.id.btv);
      if (btv == null) {
        break missingId;
      }

      missingId = "btw";
      Button btw = rootView.findViewById(R.id.btw);
      if (btw == null) {
        break missingId;
      }

      missingId = "btx";
      Button btx = rootView.findViewById(R.id.btx);
      if (btx == null) {
        break missingId;
      }

      missingId = "bty";
      Button bty = rootView.findViewById(R.id.bty);
      if (bty == null) {
        break missingId;
      }

      missingId = "btz";
      Button btz = rootView.findViewById(R.id.btz);
      if (btz == null) {
        break missingId;
      }

      missingId = "contentView";
      TextView contentView = rootView.findViewById(R.id.contentView);
      if (contentView == null) {
        break missingId;
      }

      missingId = "funLanPanl";
      RelativeLayout funLanPanl = rootView.findViewById(R.id.funLanPanl);
      if (funLanPanl == null) {
        break missingId;
      }

      missingId = "ivSetting";
      // Example: if the layout lacks iv_setting, every earlier lookup succeeds, missingId becomes
      // "ivSetting", this returns null, and the message ends in ivSetting.
      ImageView ivSetting = rootView.findViewById(R.id.iv_setting);
      if (ivSetting == null) {
        break missingId;
      }

      missingId = "llNum";
      // The recorded name is llNum, while the ID searched is ll_num.
      LinearLayout llNum = rootView.findViewById(R.id.ll_num);
      if (llNum == null) {
        break missingId;
      }

      missingId = "searchLockBtn";
      ImageView searchLockBtn = rootView.findViewById(R.id.searchLockBtn);
      if (searchLockBtn == null) {
        break missingId;
      }

      missingId = "searchTipsTv";
      TextView searchTipsTv = rootView.findViewById(R.id.searchTipsTv);
      if (searchTipsTv == null) {
        break missingId;
      }

      missingId = "searchTv";
      TextView searchTv = rootView.findViewById(R.id.searchTv);
      if (searchTv == null) {
        break missingId;
      }

      // Reached only after all 46 lookups return non-null views. The cast requires the root to be
      // a LinearLayout or a subclass. Any other root type throws ClassCastException here, after
      // every child was found, not the NullPointerException below.
      return new FragmentSearchPinyinLearnBinding((LinearLayout) rootView, backFls, backIv, bt0,
          bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btDel, bta, btb, btc, btd, bte, btf, btg,
          bth, bti, btj, btk, btl, btm, btn, bto, btp, btq, btr, bts, btt, btu, btv, btw, btx, bty,
          btz, contentView, funLanPanl, ivSetting, llNum, searchLockBtn, searchTipsTv, searchTv);
    }
    // Only reached through a break, so missingId is always set. Example message: "Missing required
    // view with ID: searchTv". The thrown exception is the only signal; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
