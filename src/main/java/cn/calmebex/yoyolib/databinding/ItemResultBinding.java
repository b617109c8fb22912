/*
 * Binds the eleven named views of an item_result row under a LinearLayout root. The row holds an
 * image area with a delete button, item code, name and price texts, a label, a tejia text and a
 * total-price block. inflate inflates item_result unattached, optionally adds the root to parent
 * and delegates to bind. bind resolves the ids one by one in declaration order and constructs the
 * holder only after every lookup succeeds. Otherwise it throws NullPointerException naming the
 * first missing view.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public final class ItemResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delBtn;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RelativeLayout rlImage;

  @NonNull
  public final LinearLayout totalPriceLl;

  @NonNull
  public final TextView totalPriceTv;

  @NonNull
  public final TextView tvItemCode;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPrice;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final TextView tvTejia;

  /**
   * Every argument is non-null by the time bind calls this, since bind constructs only after all
   * eleven checks pass.
   */
  private ItemResultBinding(@NonNull LinearLayout rootView, @NonNull ImageView delBtn,
      @NonNull LinearLayout item, @NonNull ImageView ivImage, @NonNull RelativeLayout rlImage,
      @NonNull LinearLayout totalPriceLl, @NonNull TextView totalPriceTv,
      @NonNull TextView tvItemCode, @NonNull TextView tvItemName, @NonNull TextView tvItemPrice,
      @NonNull TextView tvLabel, @NonNull TextView tvTejia) {
    this.rootView = rootView;
    this.delBtn = delBtn;
    this.item = item;
    this.ivImage = ivImage;
    this.rlImage = rlImage;
    this.totalPriceLl = totalPriceLl;
    this.totalPriceTv = totalPriceTv;
    this.tvItemCode = tvItemCode;
    this.tvItemName = tvItemName;
    this.tvItemPrice = tvItemPrice;
    this.tvLabel = tvLabel;
    this.tvTejia = tvTejia;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no container layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the return value is the row root itself and
    // not parent.
    View root = inflater.inflate(R.layout.item_result, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResultBinding bind(@NonNull View rootView) {
    // Every break leaves missingId holding the name of the first absent view.
    String missingId;
    missingId: {
      missingId = "delBtn";
      ImageView delBtn = rootView.findViewById(R.id.delBtn);
      if (delBtn == null) {
        break missingId;
      }

      missingId = "item";
      LinearLayout item = rootView.findViewById(R.id.item);
      if (item == null) {
        break missingId;
      }

      missingId = "ivImage";
      // From here on, field names and resource ids differ: the id is iv_image but missingId
      // records ivImage, so error messages use the Java field names, not the layout ids.
      ImageView ivImage = rootView.findViewById(R.id.iv_image);
      if (ivImage == null) {
        break missingId;
      }

      missingId = "rlImage";
      RelativeLayout rlImage = rootView.findViewById(R.id.rl_image);
      if (rlImage == null) {
        break missingId;
      }

      missingId = "totalPriceLl";
      LinearLayout totalPriceLl = rootView.findViewById(R.id.totalPriceLl);
      if (totalPriceLl == null) {
        break missingId;
      }

      missingId = "totalPriceTv";
      TextView totalPriceTv = rootView.findViewById(R.id.totalPriceTv);
      if (totalPriceTv == null) {
        break missingId;
      }

      missingId = "tvItemCode";
      // Example: with no view carrying tv_item_code, the block stops here and the exception reads
      // "Missing required view with ID: tvItemCode"; delBtn through totalPriceTv were already
      // found, and tvItemName onward is never searched.
      TextView tvItemCode = rootView.findViewById(R.id.tv_item_code);
      if (tvItemCode == null) {
        break missingId;
      }

      missingId = "tvItemName";
      TextView tvItemName = rootView.findViewById(R.id.tv_item_name);
      if (tvItemName == null) {
        break missingId;
      }

      missingId = "tvItemPrice";
      TextView tvItemPrice = rootView.findViewById(R.id.tv_item_price);
      if (tvItemPrice == null) {
        break missingId;
      }

      missingId = "tvLabel";
      TextView tvLabel = rootView.findViewById(R.id.tv_label);
      if (tvLabel == null) {
        break missingId;
      }

      missingId = "tvTejia";
      TextView tvTejia = rootView.findViewById(R.id.tv_tejia);
      if (tvTejia == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new ItemResultBinding((LinearLayout) rootView, delBtn, item, ivImage, rlImage,
          totalPriceLl, totalPriceTv, tvItemCode, tvItemName, tvItemPrice, tvLabel, tvTejia);
    }
    // Reached only through a break, so missingId always holds the name assigned just before the
    // failed lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
