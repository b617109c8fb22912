/*
 * Holds the eight named views of an item_goods row (two images and six text fields) under a
 * LinearLayout root, using view binding rather than data binding. inflate always inflates with
 * attachToRoot false, adds the root to the parent itself if asked, then hands it to bind. bind
 * looks up each view by id in a fixed order. It either builds the object or throws on the first id
 * it cannot find; there is no partial result.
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
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public final class ItemGoodsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the inflated view to LinearLayout, so the layout's root must
   * be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPlu;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvStartStudy;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvStudyStatus;

  private ItemGoodsBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
      @NonNull ImageView ivPhoto, @NonNull TextView tvName, @NonNull TextView tvPlu,
      @NonNull TextView tvPrice, @NonNull TextView tvStartStudy, @NonNull TextView tvStatus,
      @NonNull TextView tvStudyStatus) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.ivPhoto = ivPhoto;
    this.tvName = tvName;
    this.tvPlu = tvPlu;
    this.tvPrice = tvPrice;
    this.tvStartStudy = tvStartStudy;
    this.tvStatus = tvStatus;
    this.tvStudyStatus = tvStudyStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no container layout params apply at inflation and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without adding
    // the row; the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.item_goods, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGoodsBinding bind(@NonNull View rootView) {
    // Every break leaves missingId holding the name of the first absent view.
    String missingId;
    missingId: {
      missingId = "ivCheck";
      // findViewById checks rootView and its descendants, so a matching id anywhere in the row
      // satisfies the lookup.
      ImageView ivCheck = rootView.findViewById(R.id.ivCheck);
      if (ivCheck == null) {
        break missingId;
      }

      missingId = "ivPhoto";
      ImageView ivPhoto = rootView.findViewById(R.id.ivPhoto);
      if (ivPhoto == null) {
        break missingId;
      }

      missingId = "tvName";
      TextView tvName = rootView.findViewById(R.id.tvName);
      if (tvName == null) {
        break missingId;
      }

      missingId = "tvPlu";
      TextView tvPlu = rootView.findViewById(R.id.tvPlu);
      if (tvPlu == null) {
        break missingId;
      }

      missingId = "tvPrice";
      TextView tvPrice = rootView.findViewById(R.id.tvPrice);
      if (tvPrice == null) {
        break missingId;
      }

      missingId = "tvStartStudy";
      TextView tvStartStudy = rootView.findViewById(R.id.tvStartStudy);
      if (tvStartStudy == null) {
        break missingId;
      }

      missingId = "tvStatus";
      TextView tvStatus = rootView.findViewById(R.id.tvStatus);
      if (tvStatus == null) {
        break missingId;
      }

      missingId = "tvStudyStatus";
      TextView tvStudyStatus = rootView.findViewById(R.id.tvStudyStatus);
      if (tvStudyStatus == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ItemGoodsBinding((LinearLayout) rootView, ivCheck, ivPhoto, tvName, tvPlu, tvPrice,
          tvStartStudy, tvStatus, tvStudyStatus);
    }
    // Example: if tvPlu is absent, the message is "Missing required view with ID: tvPlu" and
    // tvPrice onward are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
