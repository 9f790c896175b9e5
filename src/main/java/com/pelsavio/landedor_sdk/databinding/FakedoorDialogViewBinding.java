/*
 * Gives code typed fields for the four views of the fakedoor_dialog_view layout, whose root is a
 * ConstraintLayout: a btnClose ImageButton, desc and title TextViews, and an ImageView. inflate
 * builds the layout and hands its root to bind. bind checks btn_close, desc, imageView and title
 * in that order. It creates the binding only when all four are non-null, otherwise it throws with
 * the first missing id's name.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class FakedoorDialogViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView title;

  private FakedoorDialogViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnClose, @NonNull TextView desc, @NonNull ImageView imageView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.desc = desc;
    this.imageView = imageView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FakedoorDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FakedoorDialogViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the parent, if given, only lends layout parameters. The root is added
    // below when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fakedoor_dialog_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FakedoorDialogViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any null result breaks to the throw after the block. For example, if desc is missing,
    // btn_close passes first and the message names desc.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = (ImageButton) e_2.c(id, rootView);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = (TextView) e_2.c(id, rootView);
      if (desc == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = (ImageView) e_2.c(id, rootView);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) e_2.c(id, rootView);
      if (title == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a different root type throws ClassCastException
      // here.
      return new FakedoorDialogViewBinding((ConstraintLayout) rootView, btnClose, desc, imageView,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
