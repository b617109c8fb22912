/*
 * Typed holder for the three named views of item_learn_bmp, a FrameLayout row with a delete image,
 * a picture and an inner frame. inflate creates the views without attaching, optionally adds them
 * to parent and passes the root to bind. bind checks btnDel, imageIv and item in that order and
 * throws on the first one missing.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.calmebex.yoyolib.R;

public final class ItemLearnBmpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDel;

  @NonNull
  public final ImageView imageIv;

  @NonNull
  public final FrameLayout item;

  private ItemLearnBmpBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnDel,
      @NonNull ImageView imageIv, @NonNull FrameLayout item) {
    this.rootView = rootView;
    this.btnDel = btnDel;
    this.imageIv = imageIv;
    this.item = item;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLearnBmpBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLearnBmpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the row root rather than parent; attaching
    // happens below.
    View root = inflater.inflate(R.layout.item_learn_bmp, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLearnBmpBinding bind(@NonNull View rootView) {
    // Every break leaves missingId holding the name of the first absent view.
    String missingId;
    missingId: {
      missingId = "btnDel";
      ImageView btnDel = rootView.findViewById(R.id.btnDel);
      if (btnDel == null) {
        break missingId;
      }

      missingId = "imageIv";
      ImageView imageIv = rootView.findViewById(R.id.imageIv);
      if (imageIv == null) {
        break missingId;
      }

      missingId = "item";
      FrameLayout item = rootView.findViewById(R.id.item);
      if (item == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new ItemLearnBmpBinding((FrameLayout) rootView, btnDel, imageIv, item);
    }
    // Example: if imageIv is absent the message ends in imageIv; btnDel was already found and item
    // was never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
