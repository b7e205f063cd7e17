/*
 * Binds the aliuser_progress_dialog layout: a FrameLayout root holding a toast body, a message
 * TextView and a ProgressBar. inflate loads the layout unattached, optionally adds it to a parent,
 * and passes the root to bind, which resolves the three children in order and throws a
 * NullPointerException naming the first ID it cannot find.
 */
package com.r2.diablo.sdk.passport.account_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.r2.diablo.sdk.passport.account_container.R;

public final class AliuserProgressDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout aliuserToastBody;

  @NonNull
  public final TextView aliuserToastMessage;

  @NonNull
  public final ProgressBar progress;

  private AliuserProgressDialogBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout aliuserToastBody, @NonNull TextView aliuserToastMessage,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.aliuserToastBody = aliuserToastBody;
    this.aliuserToastMessage = aliuserToastMessage;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AliuserProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AliuserProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps bind pointed at the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.aliuser_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AliuserProgressDialogBinding bind(@NonNull View rootView) {
    // id holds the ID being looked up, so when a lookup breaks out of the labelled block the error
    // message names exactly that view.
    int id;
    missingId: {
      id = R.id.aliuser_toast_body;
      LinearLayout aliuserToastBody = rootView.findViewById(id);
      if (aliuserToastBody == null) {
        break missingId;
      }

      id = R.id.aliuser_toast_message;
      TextView aliuserToastMessage = rootView.findViewById(id);
      if (aliuserToastMessage == null) {
        break missingId;
      }

      // The progress bar uses the platform ID android.R.id.progress, not one from this module's R,
      // so the layout must declare it as @android:id/progress.
      id = android.R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      return new AliuserProgressDialogBinding((FrameLayout) rootView, aliuserToastBody,
          aliuserToastMessage, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
