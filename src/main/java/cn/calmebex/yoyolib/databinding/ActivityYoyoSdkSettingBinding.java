/*
 * Binds the views of the activity_yoyo_sdk_setting layout to typed final fields, so callers reach
 * them without their own lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up each required child once, casts the root to RelativeLayout and returns an
 * instance. An absent child stops bind with a NullPointerException naming it, and the instance
 * holds only references.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;

public final class ActivityYoyoSdkSettingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final FrameLayout backTextView;

  @NonNull
  public final ConstraintLayout cl1;

  @NonNull
  public final FrameLayout frameLayoutContent;

  @NonNull
  public final LinearLayout llIdentify;

  @NonNull
  public final LinearLayout llSys;

  @NonNull
  public final View lllDivider;

  @NonNull
  public final TextView tvLabel;

  private ActivityYoyoSdkSettingBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressTextView, @NonNull FrameLayout backTextView,
      @NonNull ConstraintLayout cl1, @NonNull FrameLayout frameLayoutContent,
      @NonNull LinearLayout llIdentify, @NonNull LinearLayout llSys, @NonNull View lllDivider,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.backTextView = backTextView;
    this.cl1 = cl1;
    this.frameLayoutContent = frameLayoutContent;
    this.llIdentify = llIdentify;
    this.llSys = llSys;
    this.lllDivider = lllDivider;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoyoSdkSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_ attributes get no parent to
    // build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYoyoSdkSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; parent
    // only supplies layout params, and attaching is done by hand below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_yoyo_sdk_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYoyoSdkSettingBinding bind(@NonNull View rootView) {
    String missingId;
    // Each lookup first writes its field name to missingId, so a break out of this labeled block
    // carries the name of the first absent view, in field order, to the throw below.
    missingId: {
      missingId = "addressTextView";
      TextView addressTextView = rootView.findViewById(R.id.addressTextView);
      if (addressTextView == null) {
        break missingId;
      }

      missingId = "backTextView";
      FrameLayout backTextView = rootView.findViewById(R.id.backTextView);
      if (backTextView == null) {
        break missingId;
      }

      missingId = "cl1";
      ConstraintLayout cl1 = rootView.findViewById(R.id.cl1);
      if (cl1 == null) {
        break missingId;
      }

      missingId = "frameLayoutContent";
      FrameLayout frameLayoutContent = rootView.findViewById(R.id.frameLayoutContent);
      if (frameLayoutContent == null) {
        break missingId;
      }

      missingId = "llIdentify";
      LinearLayout llIdentify = rootView.findViewById(R.id.llIdentify);
      if (llIdentify == null) {
        break missingId;
      }

      missingId = "llSys";
      LinearLayout llSys = rootView.findViewById(R.id.llSys);
      if (llSys == null) {
        break missingId;
      }

      missingId = "lllDivider";
      View lllDivider = rootView.findViewById(R.id.lllDivider);
      if (lllDivider == null) {
        break missingId;
      }

      missingId = "tvLabel";
      TextView tvLabel = rootView.findViewById(R.id.tv_label);
      if (tvLabel == null) {
        break missingId;
      }

      return new ActivityYoyoSdkSettingBinding((RelativeLayout) rootView, addressTextView,
          backTextView, cl1, frameLayoutContent, llIdentify, llSys, lllDivider, tvLabel);
    }
    // Reached only through a break; e.g. with no R.id.tv_label view the message ends in tvLabel,
    // the field name rather than the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
