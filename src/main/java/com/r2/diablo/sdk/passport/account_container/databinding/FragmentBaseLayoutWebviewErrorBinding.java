/*
 * Binds the fragment_base_layout_webview_error layout, a LinearLayout root with an icon ImageView,
 * a close Button and a tips TextView. inflate loads the layout without attaching, adds it to a
 * parent when attachToParent is true, and then bind looks up the three children; bind can also be
 * called directly on a view inflated elsewhere.
 */
package com.r2.diablo.sdk.passport.account_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.r2.diablo.sdk.passport.account_container.R;

public final class FragmentBaseLayoutWebviewErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final Button tvClose;

  @NonNull
  public final TextView tvTips;

  private FragmentBaseLayoutWebviewErrorBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIcon, @NonNull Button tvClose, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvClose = tvClose;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseLayoutWebviewErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseLayoutWebviewErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_base_layout_webview_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseLayoutWebviewErrorBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID in id before searching, so a break from the labelled block leaves
    // the failing ID there for the error message; lookups run icon, close, tips, and only the
    // first missing one is reported.
    int id;
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_close;
      // The result of findViewById is assigned to Button, so a view of another type under this ID
      // throws ClassCastException.
      Button tvClose = rootView.findViewById(id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      return new FragmentBaseLayoutWebviewErrorBinding((LinearLayout) rootView, ivIcon, tvClose,
          tvTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
