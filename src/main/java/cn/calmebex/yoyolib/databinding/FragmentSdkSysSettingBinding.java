/*
 * Binds the views of the fragment_sdk_sys_setting layout, whose root is a NestedScrollView, to
 * twenty-three public fields. These cover text views, edit texts, a button, a switch, an image,
 * layouts and two YoyoSpinner views. inflate builds the tree and passes its root to bind. bind
 * resolves each child in declaration order, recording the name of the one it is about to look up.
 * It then either hands every found view to the private constructor or throws naming the first
 * absent one. The class only exposes references; reading or writing the widgets is left to
 * callers.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.core.utils.spinner.YoyoSpinner;

public final class FragmentSdkSysSettingBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout cl;

  @NonNull
  public final ConstraintLayout clShopinfo;

  @NonNull
  public final TextView cloudActivateBtn;

  @NonNull
  public final ImageView cloudActivateIv;

  @NonNull
  public final LinearLayout cloudActivateLl;

  @NonNull
  public final TextView cloudActivateTipsTv;

  @NonNull
  public final TextView cloudActivateTv;

  @NonNull
  public final TextView cloudKeyCodeTv;

  /**
   * Bound from R.id.et_devicesIp; several fields here map to snake_case ids, so search layouts by
   * the resource name, not the field name.
   */
  @NonNull
  public final EditText etDevicesIp;

  @NonNull
  public final Button etInfoSave;

  @NonNull
  public final EditText etShopContact;

  @NonNull
  public final EditText etShopName;

  @NonNull
  public final EditText etShopPhone;

  @NonNull
  public final LinearLayout llSync;

  @NonNull
  public final TextView locationIpAddressTv;

  @NonNull
  public final YoyoSpinner maxOutPutSp;

  @NonNull
  public final YoyoSpinner speedSp;

  @NonNull
  public final Switch studySwitch;

  @NonNull
  public final TextView tvMapFile;

  @NonNull
  public final TextView tvShopContactLabel;

  @NonNull
  public final TextView tvShopNameLabel;

  @NonNull
  public final TextView tvShopPhoneLabel;

  @NonNull
  public final TextView tvSync;

  /**
   * Takes every view positionally in field order; adding a view means changing this list and the
   * one call in bind together, since same-typed neighbours such as the TextViews would swap
   * without a compile error if misordered.
   */
  private FragmentSdkSysSettingBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout cl,
      @NonNull ConstraintLayout clShopinfo, @NonNull TextView cloudActivateBtn,
      @NonNull ImageView cloudActivateIv, @NonNull LinearLayout cloudActivateLl,
      @NonNull TextView cloudActivateTipsTv, @NonNull TextView cloudActivateTv,
      @NonNull TextView cloudKeyCodeTv, @NonNull EditText etDevicesIp, @NonNull Button etInfoSave,
      @NonNull EditText etShopContact, @NonNull EditText etShopName,
      @NonNull EditText etShopPhone, @NonNull LinearLayout llSync,
      @NonNull TextView locationIpAddressTv, @NonNull YoyoSpinner maxOutPutSp,
      @NonNull YoyoSpinner speedSp, @NonNull Switch studySwitch, @NonNull TextView tvMapFile,
      @NonNull TextView tvShopContactLabel, @NonNull TextView tvShopNameLabel,
      @NonNull TextView tvShopPhoneLabel, @NonNull TextView tvSync) {
    this.rootView = rootView;
    this.cl = cl;
    this.clShopinfo = clShopinfo;
    this.cloudActivateBtn = cloudActivateBtn;
    this.cloudActivateIv = cloudActivateIv;
    this.cloudActivateLl = cloudActivateLl;
    this.cloudActivateTipsTv = cloudActivateTipsTv;
    this.cloudActivateTv = cloudActivateTv;
    this.cloudKeyCodeTv = cloudKeyCodeTv;
    this.etDevicesIp = etDevicesIp;
    this.etInfoSave = etInfoSave;
    this.etShopContact = etShopContact;
    this.etShopName = etShopName;
    this.etShopPhone = etShopPhone;
    this.llSync = llSync;
    this.locationIpAddressTv = locationIpAddressTv;
    this.maxOutPutSp = maxOutPutSp;
    this.speedSp = speedSp;
    this.studySwitch = studySwitch;
    this.tvMapFile = tvMapFile;
    this.tvShopContactLabel = tvShopContactLabel;
    this.tvShopNameLabel = tvShopNameLabel;
    this.tvShopPhoneLabel = tvShopPhoneLabel;
    this.tvSync = tvSync;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSdkSysSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the caller gets an unattached tree whose root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSdkSysSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root itself; attaching happens
    // below only on request and then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sdk_sys_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSdkSysSettingBinding bind(@NonNull View rootView) {
    String missingId;
    // Each of the 23 checks writes its field name to missingId before findViewById, and a null
    // result breaks straight to the throw. findViewById accepts the first view with that id
    // anywhere in the tree, root included.
    missingId: {
      missingId = "cl";
      LinearLayout cl = rootView.findViewById(R.id.cl);
      if (cl == null) {
        break missingId;
      }

      missingId = "clShopinfo";
      // Field clShopinfo is read from id cl_shopinfo; the error text would name clShopinfo.
      ConstraintLayout clShopinfo = rootView.findViewById(R.id.cl_shopinfo);
      if (clShopinfo == null) {
        break missingId;
      }

      missingId = "cloudActivateBtn";
      TextView cloudActivateBtn = rootView.findViewById(R.id.cloudActivateBtn);
      if (cloudActivateBtn == null) {
        break missingId;
      }

      missingId = "cloudActivateIv";
      ImageView cloudActivateIv = rootView.findViewById(R.id.cloudActivateIv);
      if (cloudActivateIv == null) {
        break missingId;
      }

      missingId = "cloudActivateLl";
      LinearLayout cloudActivateLl = rootView.findViewById(R.id.cloudActivateLl);
      if (cloudActivateLl == null) {
        break missingId;
      }

      missingId = "cloudActivateTipsTv";
      TextView cloudActivateTipsTv = rootView.findViewById(R.id.cloudActivateTipsTv);
      if (cloudActivateTipsTv == null) {
        break missingId;
      }

      missingId = "cloudActivateTv";
      TextView cloudActivateTv = rootView.findViewById(R.id.cloudActivateTv);
      if (cloudActivateTv == null) {
        break missingId;
      }

      missingId = "cloudKeyCodeTv";
      TextView cloudKeyCodeTv = rootView.findViewById(R.id.cloudKeyCodeTv);
      if (cloudKeyCodeTv == null) {
        break missingId;
      }

      missingId = "etDevicesIp";
      EditText etDevicesIp = rootView.findViewById(R.id.et_devicesIp);
      if (etDevicesIp == null) {
        break missingId;
      }

      missingId = "etInfoSave";
      // Held as a Button, read from id et_info_save.
      Button etInfoSave = rootView.findViewById(R.id.et_info_save);
      if (etInfoSave == null) {
        break missingId;
      }

      missingId = "etShopContact";
      EditText etShopContact = rootView.findViewById(R.id.et_shop_contact);
      if (etShopContact == null) {
        break missingId;
      }

      missingId = "etShopName";
      EditText etShopName = rootView.findViewById(R.id.et_shop_name);
      if (etShopName == null) {
        break missingId;
      }

      missingId = "etShopPhone";
      EditText etShopPhone = rootView.findViewById(R.id.et_shop_phone);
      if (etShopPhone == null) {
        break missingId;
      }

      missingId = "llSync";
      LinearLayout llSync = rootView.findViewById(R.id.llSync);
      if (llSync == null) {
        break missingId;
      }

      missingId = "locationIpAddressTv";
      TextView locationIpAddressTv = rootView.findViewById(R.id.locationIpAddressTv);
      if (locationIpAddressTv == null) {
        break missingId;
      }

      missingId = "maxOutPutSp";
      // findViewById's generic result is inferred as YoyoSpinner here, so a view of another class
      // under this id throws ClassCastException at this assignment.
      YoyoSpinner maxOutPutSp = rootView.findViewById(R.id.maxOutPutSp);
      if (maxOutPutSp == null) {
        break missingId;
      }

      missingId = "speedSp";
      YoyoSpinner speedSp = rootView.findViewById(R.id.speedSp);
      if (speedSp == null) {
        break missingId;
      }

      missingId = "studySwitch";
      // Order matters for reporting: if both studySwitch and tvSync were absent, the message would
      // name studySwitch, the earlier check.
      Switch studySwitch = rootView.findViewById(R.id.studySwitch);
      if (studySwitch == null) {
        break missingId;
      }

      missingId = "tvMapFile";
      TextView tvMapFile = rootView.findViewById(R.id.tvMapFile);
      if (tvMapFile == null) {
        break missingId;
      }

      missingId = "tvShopContactLabel";
      TextView tvShopContactLabel = rootView.findViewById(R.id.tv_shop_contact_label);
      if (tvShopContactLabel == null) {
        break missingId;
      }

      missingId = "tvShopNameLabel";
      TextView tvShopNameLabel = rootView.findViewById(R.id.tv_shop_name_label);
      if (tvShopNameLabel == null) {
        break missingId;
      }

      missingId = "tvShopPhoneLabel";
      TextView tvShopPhoneLabel = rootView.findViewById(R.id.tv_shop_phone_label);
      if (tvShopPhoneLabel == null) {
        break missingId;
      }

      missingId = "tvSync";
      // Last check; reaching the return below means all 23 lookups found a view.
      TextView tvSync = rootView.findViewById(R.id.tv_sync);
      if (tvSync == null) {
        break missingId;
      }

      return new FragmentSdkSysSettingBinding((NestedScrollView) rootView, cl, clShopinfo,
          cloudActivateBtn, cloudActivateIv, cloudActivateLl, cloudActivateTipsTv, cloudActivateTv,
          cloudKeyCodeTv, etDevicesIp, etInfoSave, etShopContact, etShopName, etShopPhone, llSync,
          locationIpAddressTv, maxOutPutSp, speedSp, studySwitch, tvMapFile, tvShopContactLabel,
          tvShopNameLabel, tvShopPhoneLabel, tvSync);
    }
    // Only reached by a break, so missingId always holds the failing field's name, e.g. "Missing
    // required view with ID: etShopPhone" when R.id.et_shop_phone is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
