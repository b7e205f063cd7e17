/*
 * Binds the passprot_aliuser_dialog_layout layout, a RelativeLayout root with cancel and confirm
 * Buttons, a message TextView, a split View and a title TextView. inflate loads the layout
 * unattached, adds it to a parent when asked, and calls bind, which resolves the five children in
 * a fixed order. The first missing child stops the lookups and is reported by resource name in a
 * NullPointerException, so callers either get a binding with every field non-null or no binding.
 */
package com.r2.diablo.sdk.passport.account_container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.r2.diablo.sdk.passport.account_container.R;

public final class PassprotAliuserDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button aliuserDialogCancel;

  @NonNull
  public final Button aliuserDialogConfirm;

  @NonNull
  public final TextView aliuserDialogMessage;

  /**
   * The split view is held as a plain View, so any view type in the layout satisfies it, unlike
   * the Button and TextView fields.
   */
  @NonNull
  public final View aliuserDialogSplit;

  @NonNull
  public final TextView aliuserDialogTitle;

  private PassprotAliuserDialogLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull Button aliuserDialogCancel, @NonNull Button aliuserDialogConfirm,
      @NonNull TextView aliuserDialogMessage, @NonNull View aliuserDialogSplit,
      @NonNull TextView aliuserDialogTitle) {
    this.rootView = rootView;
    this.aliuserDialogCancel = aliuserDialogCancel;
    this.aliuserDialogConfirm = aliuserDialogConfirm;
    this.aliuserDialogMessage = aliuserDialogMessage;
    this.aliuserDialogSplit = aliuserDialogSplit;
    this.aliuserDialogTitle = aliuserDialogTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PassprotAliuserDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PassprotAliuserDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.passprot_aliuser_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PassprotAliuserDialogLayoutBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress: if cancel and confirm are found but message is not, the
    // break leaves id at aliuser_dialog_message and only that name appears in the error.
    int id;
    missingId: {
      id = R.id.aliuser_dialog_cancel;
      Button aliuserDialogCancel = rootView.findViewById(id);
      if (aliuserDialogCancel == null) {
        break missingId;
      }

      id = R.id.aliuser_dialog_confirm;
      Button aliuserDialogConfirm = rootView.findViewById(id);
      if (aliuserDialogConfirm == null) {
        break missingId;
      }

      id = R.id.aliuser_dialog_message;
      TextView aliuserDialogMessage = rootView.findViewById(id);
      if (aliuserDialogMessage == null) {
        break missingId;
      }

      id = R.id.aliuser_dialog_split;
      View aliuserDialogSplit = rootView.findViewById(id);
      if (aliuserDialogSplit == null) {
        break missingId;
      }

      id = R.id.aliuser_dialog_title;
      TextView aliuserDialogTitle = rootView.findViewById(id);
      if (aliuserDialogTitle == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a RelativeLayout; any other root fails
      // here with ClassCastException.
      return new PassprotAliuserDialogLayoutBinding((RelativeLayout) rootView, aliuserDialogCancel,
          aliuserDialogConfirm, aliuserDialogMessage, aliuserDialogSplit, aliuserDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
