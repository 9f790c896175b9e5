/*
 * Gives the video screen typed fields for the two views of the activity_exo_video_view layout, a
 * StyledPlayerView and a ProgressBar. inflate builds the layout and passes its root to bind. bind
 * checks player_view and then video_loading_hint, and creates the binding only if both are
 * non-null, throwing otherwise.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.pelsavio.landedor_sdk.R;

public final class ActivityExoVideoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final StyledPlayerView playerView;

  @NonNull
  public final ProgressBar videoLoadingHint;

  private ActivityExoVideoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull StyledPlayerView playerView, @NonNull ProgressBar videoLoadingHint) {
    this.rootView = rootView;
    this.playerView = playerView;
    this.videoLoadingHint = videoLoadingHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExoVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExoVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is a separate step below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_exo_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExoVideoViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // If player_view yields null, the block is left before video_loading_hint is tried, so only
    // the first missing id is reported.
    missingId: {
      id = R.id.player_view;
      StyledPlayerView playerView = (StyledPlayerView) e_2.c(id, rootView);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.video_loading_hint;
      ProgressBar videoLoadingHint = (ProgressBar) e_2.c(id, rootView);
      if (videoLoadingHint == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityExoVideoViewBinding((RelativeLayout) rootView, playerView,
          videoLoadingHint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
