/*
 * Binds the views of the fragemt_setting_shibie_v2 layout, including two YoyoSpinner children and
 * one DotView, to public fields. Callers either use inflate to build the tree or pass an existing
 * tree to bind; both routes end in bind. bind resolves nine children in a fixed order and either
 * returns a fully populated instance or throws on the first one it cannot find. No lookup happens
 * after construction, so the fields reflect the tree as it was when bind ran.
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

/**
 * Holds the views of R.layout.fragemt_setting_shibie_v2. The fields are final and non-null once
 * bind succeeds.
 */
public final class FragemtSdkSettingShibieBinding implements ViewBinding {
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
  public final YoyoSpinner spSwitchCamera;

  @NonNull
  public final ImageView surfaceViewShibie;

  @NonNull
  public final TextView tvCameraInfo;

  /**
   * Private, so instances come only from bind, after every argument has been checked non-null.
   */
  private FragemtSdkSettingShibieBinding(@NonNull LinearLayout rootView,
      @NonNull DotView cropImageView, @NonNull ConstraintLayout llConstraintLayout,
      @NonNull LinearLayout out, @NonNull LinearLayout out1, @NonNull CardView rootCardView,
      @NonNull YoyoSpinner spModel, @NonNull YoyoSpinner spSwitchCamera,
      @NonNull ImageView surfaceViewShibie, @NonNull TextView tvCameraInfo) {
    this.rootView = rootView;
    this.cropImageView = cropImageView;
    this.llConstraintLayout = llConstraintLayout;
    this.out = out;
    this.out1 = out1;
    this.rootCardView = rootCardView;
    this.spModel = spModel;
    this.spSwitchCamera = spSwitchCamera;
    this.surfaceViewShibie = surfaceViewShibie;
    this.tvCameraInfo = tvCameraInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragemtSdkSettingShibieBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and attachToParent false; the caller must
    // add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragemtSdkSettingShibieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is always the layout root that bind expects;
    // when attachToParent is true the root is added to parent afterwards, which then must not be
    // null.
    View root = inflater.inflate(R.layout.fragemt_setting_shibie_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragemtSdkSettingShibieBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // missingId is set to the field name before each findViewById, so a break carries that name
      // to the throw at the end.
      missingId = "cropImageView";
      DotView cropImageView = rootView.findViewById(R.id.cropImageView);
      if (cropImageView == null) {
        break missingId;
      }

      missingId = "llConstraintLayout";
      ConstraintLayout llConstraintLayout = rootView.findViewById(R.id.llConstraintLayout);
      if (llConstraintLayout == null) {
        break missingId;
      }

      missingId = "out";
      LinearLayout out = rootView.findViewById(R.id.out);
      if (out == null) {
        break missingId;
      }

      missingId = "out1";
      // Field out1 is read from resource id out_1, yet a failure here would still report out1.
      LinearLayout out1 = rootView.findViewById(R.id.out_1);
      if (out1 == null) {
        break missingId;
      }

      missingId = "rootCardView";
      CardView rootCardView = rootView.findViewById(R.id.rootCardView);
      if (rootCardView == null) {
        break missingId;
      }

      missingId = "spModel";
      YoyoSpinner spModel = rootView.findViewById(R.id.spModel);
      if (spModel == null) {
        break missingId;
      }

      missingId = "spSwitchCamera";
      YoyoSpinner spSwitchCamera = rootView.findViewById(R.id.spSwitchCamera);
      if (spSwitchCamera == null) {
        break missingId;
      }

      missingId = "surfaceViewShibie";
      ImageView surfaceViewShibie = rootView.findViewById(R.id.surfaceViewShibie);
      if (surfaceViewShibie == null) {
        break missingId;
      }

      missingId = "tvCameraInfo";
      TextView tvCameraInfo = rootView.findViewById(R.id.tvCameraInfo);
      if (tvCameraInfo == null) {
        break missingId;
      }

      // All nine lookups succeeded here; the cast throws ClassCastException if rootView is not a
      // LinearLayout.
      return new FragemtSdkSettingShibieBinding((LinearLayout) rootView, cropImageView,
          llConstraintLayout, out, out1, rootCardView, spModel, spSwitchCamera, surfaceViewShibie,
          tvCameraInfo);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
