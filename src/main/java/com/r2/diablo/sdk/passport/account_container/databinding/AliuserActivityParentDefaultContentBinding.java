/*
 * Wraps the aliuser_activity_parent_default_content layout, whose only bound view is its
 * RelativeLayout root; inflate loads it unattached, adds it to the parent on request, and bind
 * casts the root.
 */
package com.r2.diablo.sdk.passport.account_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.r2.diablo.sdk.passport.account_container.R;

public final class AliuserActivityParentDefaultContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private AliuserActivityParentDefaultContentBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AliuserActivityParentDefaultContentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AliuserActivityParentDefaultContentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.aliuser_activity_parent_default_content, parent, false);
    // Passing true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AliuserActivityParentDefaultContentBinding bind(@NonNull View rootView) {
    // With no child IDs to check, the only failure bind reports itself is a null root; a root that
    // is not a RelativeLayout fails at the cast with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new AliuserActivityParentDefaultContentBinding((RelativeLayout) rootView);
  }
}
