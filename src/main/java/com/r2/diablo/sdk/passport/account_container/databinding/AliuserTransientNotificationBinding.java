/*
 * Binds the aliuser_transient_notification layout, a LinearLayout root with one message TextView:
 * inflate loads the layout without attaching it, adds it to the parent only when asked, and bind
 * resolves the single child.
 */
package com.r2.diablo.sdk.passport.account_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.r2.diablo.sdk.passport.account_container.R;

public final class AliuserTransientNotificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView message;

  private AliuserTransientNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AliuserTransientNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AliuserTransientNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aliuser_transient_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AliuserTransientNotificationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The message view is looked up by the platform ID android.R.id.message, so the layout must
      // use @android:id/message for bind to find it.
      id = android.R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      return new AliuserTransientNotificationBinding((LinearLayout) rootView, message);
    }
    // Reached only when the lookup above returned null; getResourceName turns the numeric ID into
    // a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
