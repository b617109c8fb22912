/*
 * Wraps an inflated settings layout whose root is a LinearLayout and holds direct references to
 * eight child views found by id. inflate builds the view tree and hands it to bind, which looks up
 * each child in turn and fails on the first one absent. A binding object therefore only exists
 * when all eight views were found.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.utils.spinner.YoyoSpinner;
import cn.calmebex.yoyolib.core.view.DotView;

public final class FragemtSettingShibieV2Binding implements ViewBinding {
  /**
   * This is the view returned by getRoot. bind casts the given root to this type, so a root of any
   * other class throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DotView cropImageView;

  @NonNull
  public final ConstraintLayout llConstraintLayout;

  @NonNull
  public final LinearLayout out;

  @NonNull
  public final LinearLayout out1;

  @NonNull
  public final CardView rootCardView;

  @NonNull
  public final YoyoSpinner spModel;

  @NonNull
  public final ImageView surfaceViewShibie;

  @NonNull
  public final TextView tvCameraInfo;

  private FragemtSettingShibieV2Binding(@NonNull LinearLayout rootView, @NonNull DotView cropImageView,
      @NonNull ConstraintLayout llConstraintLayout, @NonNull LinearLayout out,
      @NonNull LinearLayout out1, @NonNull CardView rootCardView, @NonNull YoyoSpinner spModel,
      @NonNull ImageView surfaceViewShibie, @NonNull TextView tvCameraInfo) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.llConstraintLayout = llConstraintLayout;
    this.out = out;
    this.out1 = out1;
    this.rootCardView = rootCardView;
    this.spModel = spModel;
    this.surfaceViewShibie = surfaceViewShibie;
    this.tvCameraInfo = tvCameraInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragemtSettingShibieV2Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragemtSettingShibieV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so its layout parameters apply to the root,
    // and the view is added by hand below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.fragemt_setting_shibie_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragemtSettingShibieV2Binding bind(@NonNull View rootView) {
    String missingId;
    // A failed lookup records its field name and breaks out of this labelled block, which skips
    // the return and reaches the throw below. Lookups after the first failure are not tried.
    missingId: {
      DotView cropImageView = rootView.findViewById(R.id.cropImageView);
      if (cropImageView == null) {
        missingId = "cropImageView";
        break missingId;
      }

      ConstraintLayout llConstraintLayout = rootView.findViewById(R.id.llConstraintLayout);
      if (llConstraintLayout == null) {
        missingId = "llConstraintLayout";
        break missingId;
      }

      LinearLayout out = rootView.findViewById(R.id.out);
      if (out == null) {
        missingId = "out";
        break missingId;
      }

      // The layout id out_1 differs from the field name, and the error message uses the field name
      // out1.
      LinearLayout out1 = rootView.findViewById(R.id.out_1);
      if (out1 == null) {
        missingId = "out1";
        break missingId;
      }

      CardView rootCardView = rootView.findViewById(R.id.rootCardView);
      if (rootCardView == null) {
        missingId = "rootCardView";
        break missingId;
      }

      YoyoSpinner spModel = rootView.findViewById(R.id.spModel);
      if (spModel == null) {
        missingId = "spModel";
        break missingId;
      }

      ImageView surfaceViewShibie = rootView.findViewById(R.id.surfaceViewShibie);
      if (surfaceViewShibie == null) {
        missingId = "surfaceViewShibie";
        break missingId;
      }

      TextView tvCameraInfo = rootView.findViewById(R.id.tvCameraInfo);
      if (tvCameraInfo == null) {
        missingId = "tvCameraInfo";
        break missingId;
      }

      return new FragemtSettingShibieV2Binding((LinearLayout) rootView, cropImageView,
          llConstraintLayout, out, out1, rootCardView, spModel, surfaceViewShibie, tvCameraInfo);
    }
    // Only the first missing view is named. For example, if cropImageView and spModel are both
    // absent, the message ends with cropImageView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
