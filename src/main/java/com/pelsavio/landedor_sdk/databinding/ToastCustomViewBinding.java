/*
 * Keeps typed references to the views of the toast_custom_view layout. inflate builds the layout
 * and hands its RelativeLayout root to bind. bind requires a TextView under the platform id
 * android.R.id.message and an ImageView under toast_image.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class ToastCustomViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final ImageView toastImage;

  private ToastCustomViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView message,
      @NonNull ImageView toastImage) {
    this.rootView = rootView;
    this.message = message;
    this.toastImage = toastImage;
  }

  /**
   * Returns the RelativeLayout root that the caller displays or attaches.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root so that bind can cast it. When a parent is given, the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.toast_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastCustomViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The break leaves id as the failed lookup. For example, if message is missing, id is still
    // android.R.id.message and toast_image is never checked.
    missingId: {
      // This uses the framework id android.R.id.message, not an id from the library's own R class,
      // so the layout must declare the platform id.
      id = android.R.id.message;
      TextView message = (TextView) e_2.c(id, rootView);
      if (message == null) {
        break missingId;
      }

      id = R.id.toast_image;
      ImageView toastImage = (ImageView) e_2.c(id, rootView);
      if (toastImage == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException.
      return new ToastCustomViewBinding((RelativeLayout) rootView, message, toastImage);
    }
    // Works for the framework id too, because getResourceName resolves android resources as well
    // as app ones.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
