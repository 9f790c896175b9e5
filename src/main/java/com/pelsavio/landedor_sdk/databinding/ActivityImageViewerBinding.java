/*
 * Gives the image viewer typed fields for the activity_image_viewer layout: the btnDownload
 * ImageButton and an ImageView. inflate builds the layout and hands its root to bind. bind checks
 * btn_download and then full_size_pic_view, and builds the binding only when both are non-null,
 * otherwise throwing with the missing id's name.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class ActivityImageViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnDownload;

  @NonNull
  public final ImageView fullSizePicView;

  private ActivityImageViewerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnDownload, @NonNull ImageView fullSizePicView) {
    this.rootView = rootView;
    this.btnDownload = btnDownload;
    this.fullSizePicView = fullSizePicView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false in this call. The root is added to parent below only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Order matters for the message: with both views absent, the break happens at btn_download, so
    // that is the id named.
    missingId: {
      id = R.id.btn_download;
      ImageButton btnDownload = (ImageButton) e_2.c(id, rootView);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.full_size_pic_view;
      ImageView fullSizePicView = (ImageView) e_2.c(id, rootView);
      if (fullSizePicView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so any other root type throws ClassCastException.
      return new ActivityImageViewerBinding((FrameLayout) rootView, btnDownload, fullSizePicView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
