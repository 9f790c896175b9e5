/*
 * Gives code typed fields for the three views of the failed_dailog_view layout: content and title
 * TextViews and the failedClose Button. inflate builds the layout and passes its root to bind.
 * bind checks dialog_content, dialog_title and failed_close in that order, and returns a binding
 * only when none of them is null.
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

public final class FailedDailogViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogContent;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final Button failedClose;

  private FailedDailogViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView dialogContent,
      @NonNull TextView dialogTitle, @NonNull Button failedClose) {
    this.rootView = rootView;
    this.dialogContent = dialogContent;
    this.dialogTitle = dialogTitle;
    this.failedClose = failedClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FailedDailogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FailedDailogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching happens below on request and needs a
    // non-null parent then.
    View root = inflater.inflate(R.layout.failed_dailog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FailedDailogViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null lookup skips the rest of the block and reaches the throw. For example, a layout
    // missing both dialog_title and failed_close reports dialog_title, since it is checked first.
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

      id = R.id.failed_close;
      Button failedClose = (Button) e_2.c(id, rootView);
      if (failedClose == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so any other root type throws ClassCastException.
      return new FailedDailogViewBinding((RelativeLayout) rootView, dialogContent, dialogTitle,
          failedClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
