/*
 * Binds the pinyin search home layout. bind casts the given root to LinearLayout, and the private
 * constructor then looks up every key, the delete key, the result container, the number row, the
 * right tab button and the input text by id. Lookups run in field order, and the first missing
 * view stops the constructor with a NullPointerException that names its field. Once bind returns,
 * every field is final and non-null, so callers use them directly without checks. getRoot returns
 * the same root that was passed in.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.view.View;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

/**
 * Holds the views of R.layout.fragment_search_pinyin_home, each looked up once by bind.
 */
public final class FragmentSearchPinyinHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /** The keys: digits bt0 to bt9, letters bta to btz. */
  public final Button bt0, bt1, bt2, bt3, bt4, bt5, bt6, bt7, bt8, bt9, bta, btb, btc, btd, bte,
      btf, btg, bth, bti, btj, btk, btl, btm, btn, bto, btp, btq, btr, bts, btt, btu, btv, btw, btx,
      bty, btz;

  @NonNull
  public final RelativeLayout btDel;

  @NonNull
  public final FrameLayout clResult;

  @NonNull
  public final LinearLayout llNum;

  @NonNull
  public final Button rightTabImageViewButton;

  @NonNull
  public final TextView tvInput;

  private FragmentSearchPinyinHomeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // Digit keys use ids with an underscore (bt_0) while letter keys use none (bta), so a renamed
    // layout id has to be renamed here too.
    bt0 = find(rootView, R.id.bt_0, "bt0");
    bt1 = find(rootView, R.id.bt_1, "bt1");
    bt2 = find(rootView, R.id.bt_2, "bt2");
    bt3 = find(rootView, R.id.bt_3, "bt3");
    bt4 = find(rootView, R.id.bt_4, "bt4");
    bt5 = find(rootView, R.id.bt_5, "bt5");
    bt6 = find(rootView, R.id.bt_6, "bt6");
    bt7 = find(rootView, R.id.bt_7, "bt7");
    bt8 = find(rootView, R.id.bt_8, "bt8");
    bt9 = find(rootView, R.id.bt_9, "bt9");
    bta = find(rootView, R.id.bta, "bta");
    btb = find(rootView, R.id.btb, "btb");
    btc = find(rootView, R.id.btc, "btc");
    btd = find(rootView, R.id.btd, "btd");
    bte = find(rootView, R.id.bte, "bte");
    btf = find(rootView, R.id.btf, "btf");
    btg = find(rootView, R.id.btg, "btg");
    bth = find(rootView, R.id.bth, "bth");
    bti = find(rootView, R.id.bti, "bti");
    btj = find(rootView, R.id.btj, "btj");
    btk = find(rootView, R.id.btk, "btk");
    btl = find(rootView, R.id.btl, "btl");
    btm = find(rootView, R.id.btm, "btm");
    btn = find(rootView, R.id.btn, "btn");
    bto = find(rootView, R.id.bto, "bto");
    btp = find(rootView, R.id.btp, "btp");
    btq = find(rootView, R.id.btq, "btq");
    btr = find(rootView, R.id.btr, "btr");
    bts = find(rootView, R.id.bts, "bts");
    btt = find(rootView, R.id.btt, "btt");
    btu = find(rootView, R.id.btu, "btu");
    btv = find(rootView, R.id.btv, "btv");
    btw = find(rootView, R.id.btw, "btw");
    btx = find(rootView, R.id.btx, "btx");
    bty = find(rootView, R.id.bty, "bty");
    btz = find(rootView, R.id.btz, "btz");
    // The ids mix styles: btDel and rightTabImageViewButton match their field names, while
    // cl_result, ll_num and tv_input use underscores.
    btDel = find(rootView, R.id.btDel, "btDel");
    clResult = find(rootView, R.id.cl_result, "clResult");
    llNum = find(rootView, R.id.ll_num, "llNum");
    rightTabImageViewButton = find(rootView, R.id.rightTabImageViewButton, "rightTabImageViewButton");
    tvInput = find(rootView, R.id.tv_input, "tvInput");
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The same view passed to bind, now typed as LinearLayout.
    return rootView;
  }

  /**
   * The layout's root must be a LinearLayout; a view that is missing throws, named by its field.
   */
  @NonNull
  public static FragmentSearchPinyinHomeBinding bind(@NonNull View rootView) {
    // A root that is not a LinearLayout fails here with a ClassCastException, before any lookup.
    return new FragmentSearchPinyinHomeBinding((LinearLayout) rootView);
  }

  /**
   * Generic, so each field receives its own view type without a written cast; an id that points to
   * another kind of view fails with a ClassCastException when the result is assigned.
   */
  private static <T extends View> T find(View rootView, int id, String name) {
    T view = rootView.findViewById(id);
    if (view == null) {
      // The message names the Java field, not the resource id; a missing tv_input, for example,
      // gives "Missing required view with ID: tvInput".
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
    return view;
  }
}
