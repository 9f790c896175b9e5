/*
 * Gives code typed fields for the four views of the disconnect_confirm_view layout: two TextViews
 * for title and content, and two Buttons, cancel and sure. inflate builds the layout and hands its
 * root to bind. bind checks dialog_content, dialog_title, disconnect_dialog_cancel and
 * disconnect_dialog_sure in that order. It either returns a binding with all four set or throws
 * naming the first id that came back null.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class DisconnectConfirmViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button disconnectDialogCancel;

  @NonNull
  public final Button disconnectDialogSure;

  private DisconnectConfirmViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogContent, @NonNull TextView dialogTitle,
      @NonNull Button disconnectDialogCancel, @NonNull Button disconnectDialogSure) {
    this.rootView = rootView;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
    this.disconnectDialogCancel = disconnectDialogCancel;
    this.disconnectDialogSure = disconnectDialogSure;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisconnectConfirmViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisconnectConfirmViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the parent only lends layout parameters. The root is added to it below
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.disconnect_confirm_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisconnectConfirmViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Each null result breaks out to the throw below. For example, if only disconnect_dialog_sure
    // is missing, the first three lookups pass, id is left at R.id.disconnect_dialog_sure, and
    // that name appears in the message.
    missingId: {
      id = R.id.dialog_content;
      TextView dialogContent = (TextView) e_2.c(id, rootView);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = (TextView) e_2.c(id, rootView);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.disconnect_dialog_cancel;
      Button disconnectDialogCancel = (Button) e_2.c(id, rootView);
      if (disconnectDialogCancel == null) {
        break missingId;
      }

      id = R.id.disconnect_dialog_sure;
      Button disconnectDialogSure = (Button) e_2.c(id, rootView);
      if (disconnectDialogSure == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a different root type throws ClassCastException
      // here.
      return new DisconnectConfirmViewBinding((RelativeLayout) rootView, dialogContent, dialogTitle,
          disconnectDialogCancel, disconnectDialogSure);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
