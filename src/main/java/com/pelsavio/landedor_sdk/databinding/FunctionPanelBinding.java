/*
 * Holds typed references to the eight child views of the function panel layout, whose root is a
 * ConstraintLayout. inflate loads R.layout.function_panel, optionally adds it to a parent, and
 * passes the root to bind. bind resolves the four ImageView ids and then the four LinearLayout
 * ids. It returns a binding only if all eight are non-null and throws otherwise.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class FunctionPanelBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivAudio;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivVideo;

  /**
   * bind looks up these four LinearLayouts by their own ids. Each lookup is separate from the
   * ImageView whose name has the same suffix.
   */
  @NonNull
  public final LinearLayout rlAlbum;

  @NonNull
  public final LinearLayout rlAudio;

  @NonNull
  public final LinearLayout rlCamera;

  @NonNull
  public final LinearLayout rlVideo;

  private FunctionPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivAlbum,
      @NonNull ImageView ivAudio, @NonNull ImageView ivCamera, @NonNull ImageView ivVideo,
      @NonNull LinearLayout rlAlbum, @NonNull LinearLayout rlAudio, @NonNull LinearLayout rlCamera,
      @NonNull LinearLayout rlVideo) {
    this.rootView = rootView;
    this.ivAlbum = ivAlbum;
    this.ivAudio = ivAudio;
    this.ivCamera = ivCamera;
    this.ivVideo = ivVideo;
    this.rlAlbum = rlAlbum;
    this.rlAudio = rlAudio;
    this.rlCamera = rlCamera;
    this.rlVideo = rlVideo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FunctionPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the root is neither attached nor given
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunctionPanelBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the return value as the panel root. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.function_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FunctionPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break leaves the failing id in it. ivAlbum is
      // checked first, so it is the one reported when several views are missing.
      id = R.id.ivAlbum;
      ImageView ivAlbum = (ImageView) e_2.c(id, rootView);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.ivAudio;
      ImageView ivAudio = (ImageView) e_2.c(id, rootView);
      if (ivAudio == null) {
        break missingId;
      }

      id = R.id.ivCamera;
      ImageView ivCamera = (ImageView) e_2.c(id, rootView);
      if (ivCamera == null) {
        break missingId;
      }

      id = R.id.ivVideo;
      ImageView ivVideo = (ImageView) e_2.c(id, rootView);
      if (ivVideo == null) {
        break missingId;
      }

      id = R.id.rlAlbum;
      LinearLayout rlAlbum = (LinearLayout) e_2.c(id, rootView);
      if (rlAlbum == null) {
        break missingId;
      }

      id = R.id.rlAudio;
      LinearLayout rlAudio = (LinearLayout) e_2.c(id, rootView);
      if (rlAudio == null) {
        break missingId;
      }

      id = R.id.rlCamera;
      LinearLayout rlCamera = (LinearLayout) e_2.c(id, rootView);
      if (rlCamera == null) {
        break missingId;
      }

      id = R.id.rlVideo;
      LinearLayout rlVideo = (LinearLayout) e_2.c(id, rootView);
      if (rlVideo == null) {
        break missingId;
      }

      // Throws ClassCastException here if the bound root is not a ConstraintLayout.
      return new FunctionPanelBinding((ConstraintLayout) rootView, ivAlbum, ivAudio, ivCamera,
          ivVideo, rlAlbum, rlAudio, rlCamera, rlVideo);
    }
    // Reached only through a break. The message carries the resource name of the first missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
