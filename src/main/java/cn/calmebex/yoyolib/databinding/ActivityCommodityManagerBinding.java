/*
 * Holds typed references to the views of the activity_commodity_manager layout, which has a
 * LinearLayout root. The inflate overloads inflate the layout and hand the root to bind. bind
 * looks up each required view by ID and builds the holder, or throws if any view is absent, so a
 * returned binding never has null view fields.
 */
package cn.calmebex.yoyolib.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.viewbinding.ViewBinding;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calmebex.yoyolib.R;
import cn.calmebex.yoyolib.ui.views.PageControlView;

public final class ActivityCommodityManagerBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, so the layout's root element must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etKey;

  @NonNull
  public final ImageView ivAllCheck;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final PageControlView pageView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvLock;

  @NonNull
  public final TextView tvOff;

  @NonNull
  public final TextView tvOn;

  @NonNull
  public final TextView tvPageSize;

  @NonNull
  public final TextView tvRemove;

  @NonNull
  public final TextView tvSearch;

  private ActivityCommodityManagerBinding(@NonNull LinearLayout rootView, @NonNull EditText etKey,
      @NonNull ImageView ivAllCheck, @NonNull ImageView ivSearch, @NonNull PageControlView pageView,
      @NonNull RecyclerView rvList, @NonNull TextView tvBack, @NonNull TextView tvLock,
      @NonNull TextView tvOff, @NonNull TextView tvOn, @NonNull TextView tvPageSize,
      @NonNull TextView tvRemove, @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.etKey = etKey;
    this.ivAllCheck = ivAllCheck;
    this.ivSearch = ivSearch;
    this.pageView = pageView;
    this.rvList = rvList;
    this.tvBack = tvBack;
    this.tvLock = tvLock;
    this.tvOff = tvOff;
    this.tvOn = tvOn;
    this.tvPageSize = tvPageSize;
    this.tvRemove = tvRemove;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommodityManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommodityManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the view manually. Passing the parent
    // still lets the inflater build matching layout params. If attachToParent is true but parent
    // is null, parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_commodity_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommodityManagerBinding bind(@NonNull View rootView) {
    // missingId is set to a view's name just before that view is looked up. A break then jumps out
    // of the labeled block carrying the name of the first view not found. Example: if etKey
    // through tvOff are found but tvOn is not, the exception message ends in "tvOn".
    String missingId;
    missingId: {
      missingId = "etKey";
      EditText etKey = rootView.findViewById(R.id.etKey);
      if (etKey == null) {
        break missingId;
      }

      missingId = "ivAllCheck";
      ImageView ivAllCheck = rootView.findViewById(R.id.ivAllCheck);
      if (ivAllCheck == null) {
        break missingId;
      }

      missingId = "ivSearch";
      ImageView ivSearch = rootView.findViewById(R.id.ivSearch);
      if (ivSearch == null) {
        break missingId;
      }

      missingId = "pageView";
      PageControlView pageView = rootView.findViewById(R.id.pageView);
      if (pageView == null) {
        break missingId;
      }

      missingId = "rvList";
      RecyclerView rvList = rootView.findViewById(R.id.rvList);
      if (rvList == null) {
        break missingId;
      }

      missingId = "tvBack";
      TextView tvBack = rootView.findViewById(R.id.tvBack);
      if (tvBack == null) {
        break missingId;
      }

      missingId = "tvLock";
      TextView tvLock = rootView.findViewById(R.id.tvLock);
      if (tvLock == null) {
        break missingId;
      }

      missingId = "tvOff";
      TextView tvOff = rootView.findViewById(R.id.tvOff);
      if (tvOff == null) {
        break missingId;
      }

      missingId = "tvOn";
      TextView tvOn = rootView.findViewById(R.id.tvOn);
      if (tvOn == null) {
        break missingId;
      }

      missingId = "tvPageSize";
      TextView tvPageSize = rootView.findViewById(R.id.tvPageSize);
      if (tvPageSize == null) {
        break missingId;
      }

      missingId = "tvRemove";
      TextView tvRemove = rootView.findViewById(R.id.tvRemove);
      if (tvRemove == null) {
        break missingId;
      }

      missingId = "tvSearch";
      TextView tvSearch = rootView.findViewById(R.id.tvSearch);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityCommodityManagerBinding((LinearLayout) rootView, etKey, ivAllCheck,
          ivSearch, pageView, rvList, tvBack, tvLock, tvOff, tvOn, tvPageSize, tvRemove, tvSearch);
    }
    // Only a break from the block above reaches this line.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
