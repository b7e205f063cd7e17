/*
 * Binds the passport_acount_layout_container_fragment layout, a FrameLayout root holding a
 * FragmentContainerView. inflate loads the layout unattached, optionally adds it to a parent, and
 * passes the root to bind, which finds the container by ID and throws a NullPointerException
 * naming it when absent.
 */
package com.r2.diablo.sdk.passport.account_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.r2.diablo.sdk.passport.account_container.R;

public final class PassportAcountLayoutContainerFragmentBinding implements ViewBinding {
  /**
   * getRoot returns this field; the public rootView field below refers to the same FrameLayout,
   * cast separately in bind.
   */
  @NonNull
  private final FrameLayout rootLayout;

  @NonNull
  public final FragmentContainerView containerView;

  @NonNull
  public final FrameLayout rootView;

  private PassportAcountLayoutContainerFragmentBinding(@NonNull FrameLayout rootLayout,
      @NonNull FragmentContainerView containerView, @NonNull FrameLayout rootView) {
    this.rootLayout = rootLayout;
    this.containerView = containerView;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PassportAcountLayoutContainerFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassportAcountLayoutContainerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params without attaching; attaching is left
    // to the check below.
    View root = inflater.inflate(R.layout.passport_acount_layout_container_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PassportAcountLayoutContainerFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.containerView;
      FragmentContainerView containerView = rootView.findViewById(id);
      if (containerView == null) {
        break missingId;
      }

      // The root serves as both getRoot's value and the public rootView field; the underscore
      // keeps this local apart from the parameter named rootView.
      FrameLayout rootView_ = (FrameLayout) rootView;

      return new PassportAcountLayoutContainerFragmentBinding((FrameLayout) rootView, containerView,
          rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
