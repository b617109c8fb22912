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
 * Holds a typed reference to each view of fragment_search_pinyin_learn. Instances come only from
 * bind, so every field has passed a null check. Each view is looked up once, so later reads cost
 * no tree search.
 */
public final class FragmentSearchPinyinLearnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout backFls;

  @NonNull
  public final ImageView backIv;

  /**
   * bt0 to bt9 and bta to btz make 36 Buttons. The digit fields drop the underscore of their
   * resource IDs bt_0 to bt_9, while the letter fields keep the resource names unchanged.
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
   * btDel is typed as a RelativeLayout, not a Button, so only View and ViewGroup methods apply to
   * it.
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

  /**
   * Narrows ViewBinding's getRoot return type to LinearLayout; this is the same object that was
   * passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchPinyinLearnBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_* attributes on the layout's root element are not resolved against
    // any container, and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchPinyinLearnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached. A non-null parent only supplies the root's LayoutParams.
    // Attaching happens by hand below, so bind always gets the layout's own root and never the
    // parent that an attached inflate would return.
    View root = inflater.inflate(R.layout.fragment_search_pinyin_learn, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null; a null parent makes this line throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order and stop at the first view not found. When several views are
   * missing, only the earliest in this order is named, and no partial binding is returned.
   */
  @NonNull
  public static FragmentSearchPinyinLearnBinding bind(@NonNull View rootView) {
    // Each lookup records the view's name; the first missing view breaks out to the error below.
    int id;
    String missingId;
    missingId: {
      id = R.id.backFls;
      missingId = "backFls";
      // findViewById checks rootView itself and then its descendants, and returns the first match.
      // If nested layouts repeat an ID, the first view found in the tree is the one bound.
      FrameLayout backFls = rootView.findViewById(id);
      if (backFls == null) {
        break missingId;
      }

      id = R.id.backIv;
      missingId = "backIv";
      ImageView backIv = rootView.findViewById(id);
      if (backIv == null) {
        break missingId;
      }

      id = R.id.bt_0;
      // The recorded name is the field name, not the resource name. A missing R.id.bt_0 is
      // reported as "bt0", and a missing R.id.iv_setting as "ivSetting".
      missingId = "bt0";
      Button bt0 = rootView.findViewById(id);
      if (bt0 == null) {
        break missingId;
      }

      id = R.id.bt_1;
      missingId = "bt1";
      Button bt1 = rootView.findViewById(id);
      if (bt1 == null) {
        break missingId;
      }

      id = R.id.bt_2;
      missingId = "bt2";
      Button bt2 = rootView.findViewById(id);
      if (bt2 == null) {
        break missingId;
      }

      id = R.id.bt_3;
      missingId = "bt3";
      Button bt3 = rootView.findViewById(id);
      if (bt3 == null) {
        break missingId;
      }

      id = R.id.bt_4;
      missingId = "bt4";
      Button bt4 = rootView.findViewById(id);
      if (bt4 == null) {
        break missingId;
      }

      id = R.id.bt_5;
      missingId = "bt5";
      Button bt5 = rootView.findViewById(id);
      if (bt5 == null) {
        break missingId;
      }

      id = R.id.bt_6;
      missingId = "bt6";
      Button bt6 = rootView.findViewById(id);
      if (bt6 == null) {
        break missingId;
      }

      id = R.id.bt_7;
      missingId = "bt7";
      Button bt7 = rootView.findViewById(id);
      if (bt7 == null) {
        break missingId;
      }

      id = R.id.bt_8;
      missingId = "bt8";
      Button bt8 = rootView.findViewById(id);
      if (bt8 == null) {
        break missingId;
      }

      id = R.id.bt_9;
      missingId = "bt9";
      Button bt9 = rootView.findViewById(id);
      if (bt9 == null) {
        break missingId;
      }

      id = R.id.btDel;
      missingId = "btDel";
      RelativeLayout btDel = rootView.findViewById(id);
      if (btDel == null) {
        break missingId;
      }

      id = R.id.bta;
      missingId = "bta";
      Button bta = rootView.findViewById(id);
      if (bta == null) {
        break missingId;
      }

      id = R.id.btb;
      missingId = "btb";
      Button btb = rootView.findViewById(id);
      if (btb == null) {
        break missingId;
      }

      id = R.id.btc;
      missingId = "btc";
      Button btc = rootView.findViewById(id);
      if (btc == null) {
        break missingId;
      }

      id = R.id.btd;
      missingId = "btd";
      Button btd = rootView.findViewById(id);
      if (btd == null) {
        break missingId;
      }

      id = R.id.bte;
      missingId = "bte";
      Button bte = rootView.findViewById(id);
      if (bte == null) {
        break missingId;
      }

      id = R.id.btf;
      missingId = "btf";
      Button btf = rootView.findViewById(id);
      if (btf == null) {
        break missingId;
      }

      id = R.id.btg;
      missingId = "btg";
      Button btg = rootView.findViewById(id);
      if (btg == null) {
        break missingId;
      }

      id = R.id.bth;
      missingId = "bth";
      Button bth = rootView.findViewById(id);
      if (bth == null) {
        break missingId;
      }

      id = R.id.bti;
      missingId = "bti";
      Button bti = rootView.findViewById(id);
      if (bti == null) {
        break missingId;
      }

      id = R.id.btj;
      missingId = "btj";
      Button btj = rootView.findViewById(id);
      if (btj == null) {
        break missingId;
      }

      id = R.id.btk;
      missingId = "btk";
      Button btk = rootView.findViewById(id);
      if (btk == null) {
        break missingId;
      }

      id = R.id.btl;
      missingId = "btl";
      Button btl = rootView.findViewById(id);
      if (btl == null) {
        break missingId;
      }

      id = R.id.btm;
      missingId = "btm";
      Button btm = rootView.findViewById(id);
      if (btm == null) {
        break missingId;
      }

      id = R.id.btn;
      missingId = "btn";
      Button btn = rootView.findViewById(id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.bto;
      missingId = "bto";
      Button bto = rootView.findViewById(id);
      if (bto == null) {
        break missingId;
      }

      id = R.id.btp;
      missingId = "btp";
      Button btp = rootView.findViewById(id);
      if (btp == null) {
        break missingId;
      }

      id = R.id.btq;
      missingId = "btq";
      Button btq = rootView.findViewById(id);
      if (btq == null) {
        break missingId;
      }

      id = R.id.btr;
      missingId = "btr";
      Button btr = rootView.findViewById(id);
      if (btr == null) {
        break missingId;
      }

      id = R.id.bts;
      missingId = "bts";
      Button bts = rootView.findViewById(id);
      if (bts == null) {
        break missingId;
      }

      id = R.id.btt;
      missingId = "btt";
      Button btt = rootView.findViewById(id);
      if (btt == null) {
        break missingId;
      }

      id = R.id.btu;
      missingId = "btu";
      Button btu = rootView.findViewById(id);
      if (btu == null) {
        break missingId;
      }

      id = R.id.btv;
      missingId = "btv";
      Button btv = rootView.findViewById(id);
      if (btv == null) {
        break missingId;
      }

      id = R.id.btw;
      missingId = "btw";
      Button btw = rootView.findViewById(id);
      if (btw == null) {
        break missingId;
      }

      id = R.id.btx;
      missingId = "btx";
      Button btx = rootView.findViewById(id);
      if (btx == null) {
        break missingId;
      }

      id = R.id.bty;
      missingId = "bty";
      Button bty = rootView.findViewById(id);
      if (bty == null) {
        break missingId;
      }

      id = R.id.btz;
      missingId = "btz";
      Button btz = rootView.findViewById(id);
      if (btz == null) {
        break missingId;
      }

      id = R.id.contentView;
      missingId = "contentView";
      TextView contentView = rootView.findViewById(id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.funLanPanl;
      missingId = "funLanPanl";
      RelativeLayout funLanPanl = rootView.findViewById(id);
      if (funLanPanl == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      missingId = "ivSetting";
      ImageView ivSetting = rootView.findViewById(id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.ll_num;
      missingId = "llNum";
      LinearLayout llNum = rootView.findViewById(id);
      if (llNum == null) {
        break missingId;
      }

      id = R.id.searchLockBtn;
      missingId = "searchLockBtn";
      ImageView searchLockBtn = rootView.findViewById(id);
      if (searchLockBtn == null) {
        break missingId;
      }

      id = R.id.searchTipsTv;
      missingId = "searchTipsTv";
      TextView searchTipsTv = rootView.findViewById(id);
      if (searchTipsTv == null) {
        break missingId;
      }

      id = R.id.searchTv;
      missingId = "searchTv";
      TextView searchTv = rootView.findViewById(id);
      if (searchTv == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout. Any other root type
      // throws ClassCastException here, even when every child view was found.
      return new FragmentSearchPinyinLearnBinding((LinearLayout) rootView, backFls, backIv, bt0,
          bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, btDel, bta, btb, btc, btd, bte, btf, btg,
          bth, bti, btj, btk, btl, btm, btn, bto, btp, btq, btr, bts, btt, btu, btv, btw, btx, bty,
          btz, contentView, funLanPanl, ivSetting, llNum, searchLockBtn, searchTipsTv, searchTv);
    }
    // Reached only through a break, with missingId set by the failed lookup. Example: if only
    // searchTv is absent, the message reads "Missing required view with ID: searchTv". Callers get
    // an unchecked NullPointerException, not a checked exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
