/*
 * Binds the aliuser_activity_container layout to typed view references: inflate loads the layout
 * detached, adds it to a parent on request, then hands the root to bind, which looks up the
 * required child by ID. A missing child ends in a NullPointerException naming its resource, so a
 * layout edit that drops or renames that ID fails at bind time. The root LinearLayout doubles as
 * aliuserMainContent.
 */
package com.r2.diablo.sdk.passport.account_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.r2.diablo.sdk.passport.account_container.R;

public final class AliuserActivityContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout aliuserContent;

  @NonNull
  public final LinearLayout aliuserMainContent;

  private AliuserActivityContainerBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout aliuserContent, @NonNull LinearLayout aliuserMainContent) {
    this.rootView = rootView;
    this.aliuserContent = aliuserContent;
    this.aliuserMainContent = aliuserMainContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AliuserActivityContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AliuserActivityContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root by hand lets the parent supply
    // layout params while bind still gets the layout's own root; passing true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.aliuser_activity_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AliuserActivityContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.aliuser_content;
      FrameLayout aliuserContent = rootView.findViewById(id);
      if (aliuserContent == null) {
        break missingId;
      }

      // aliuserMainContent is the root itself, so no lookup is done, and the cast fails if the
      // layout root stops being a LinearLayout.
      LinearLayout aliuserMainContent = (LinearLayout) rootView;

      return new AliuserActivityContainerBinding((LinearLayout) rootView, aliuserContent,
          aliuserMainContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
