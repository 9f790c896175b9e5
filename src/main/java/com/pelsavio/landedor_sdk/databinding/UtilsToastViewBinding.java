/*
 * Binds the utils_toast_view layout, whose root is a UtilsMaxWidthRelativeLayout. bind pulls a
 * message TextView and four icon views from it. The inflate overloads create the layout and pass
 * the root to bind, and bind can also wrap a root made elsewhere. Lookups run in the order
 * message, bottom, left, right and top, and the first one that returns null stops construction
 * with a NullPointerException naming that id.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.util.ToastUtils.UtilsMaxWidthRelativeLayout;

public final class UtilsToastViewBinding {
  @NonNull
  private final UtilsMaxWidthRelativeLayout rootView;

  @NonNull
  public final TextView message;

  /**
   * This is kept as a plain View, and the same holds for the other three icon fields, so any view
   * type declared under this id is accepted.
   */
  @NonNull
  public final View utvBottomIconView;

  @NonNull
  public final View utvLeftIconView;

  @NonNull
  public final View utvRightIconView;

  @NonNull
  public final View utvTopIconView;

  private UtilsToastViewBinding(@NonNull UtilsMaxWidthRelativeLayout rootView,
      @NonNull TextView message, @NonNull View utvBottomIconView, @NonNull View utvLeftIconView,
      @NonNull View utvRightIconView, @NonNull View utvTopIconView) {
    this.rootView = rootView;
    this.message = message;
    this.utvBottomIconView = utvBottomIconView;
    this.utvLeftIconView = utvLeftIconView;
    this.utvRightIconView = utvRightIconView;
    this.utvTopIconView = utvTopIconView;
  }

  @NonNull
  public UtilsMaxWidthRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UtilsToastViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout with no parent and no attach, so the caller must place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UtilsToastViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root, which bind needs for its
    // cast. Any attach is done by the explicit addView.
    View root = inflater.inflate(R.layout.utils_toast_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UtilsToastViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Each break exits with id naming the lookup that just failed. For example, if
    // utvRightIconView is missing, the bottom and left lookups have passed, id equals
    // R.id.utvRightIconView, and the top lookup never runs.
    missingId: {
      // This is the framework id android.R.id.message rather than an id from the library's own R
      // class.
      id = android.R.id.message;
      TextView message = (TextView) e_2.c(id, rootView);
      if (message == null) {
        break missingId;
      }

      id = R.id.utvBottomIconView;
      // No cast is made here, so only a null result can fail this step.
      View utvBottomIconView = e_2.c(id, rootView);
      if (utvBottomIconView == null) {
        break missingId;
      }

      id = R.id.utvLeftIconView;
      View utvLeftIconView = e_2.c(id, rootView);
      if (utvLeftIconView == null) {
        break missingId;
      }

      id = R.id.utvRightIconView;
      View utvRightIconView = e_2.c(id, rootView);
      if (utvRightIconView == null) {
        break missingId;
      }

      id = R.id.utvTopIconView;
      View utvTopIconView = e_2.c(id, rootView);
      if (utvTopIconView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. A root of any other class throws
      // ClassCastException at this cast.
      return new UtilsToastViewBinding((UtilsMaxWidthRelativeLayout) rootView, message,
          utvBottomIconView, utvLeftIconView, utvRightIconView, utvTopIconView);
    }
    // The failing id is converted to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
