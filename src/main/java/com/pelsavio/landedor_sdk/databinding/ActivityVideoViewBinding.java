/*
 * Gives the video screen typed fields for the activity_video_view layout: a ProgressBar and a view
 * of the nested VideoViewActivity.TrendVideoView type. inflate builds the layout and passes its
 * root to bind. bind checks video_loading_hint and then videoView, and constructs the binding only
 * if neither is null.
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
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.activity.VideoViewActivity;

public final class ActivityVideoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar videoLoadingHint;

  @NonNull
  public final VideoViewActivity.TrendVideoView videoView;

  private ActivityVideoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar videoLoadingHint, @NonNull VideoViewActivity.TrendVideoView videoView) {
    this.rootView = rootView;
    this.videoLoadingHint = videoLoadingHint;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout parameters here. The root is attached below just
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoViewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Any null lookup leaves this block early and reaches the throw below, with id still set to
    // the failing entry.
    missingId: {
      id = R.id.video_loading_hint;
      ProgressBar videoLoadingHint = (ProgressBar) e_2.c(id, rootView);
      if (videoLoadingHint == null) {
        break missingId;
      }

      id = R.id.videoView;
      // The result must be an instance of TrendVideoView or this cast throws ClassCastException. A
      // null result passes the cast and is caught by the check below.
      VideoViewActivity.TrendVideoView videoView =
          (VideoViewActivity.TrendVideoView) e_2.c(id, rootView);
      if (videoView == null) {
        break missingId;
      }

      return new ActivityVideoViewBinding((RelativeLayout) rootView, videoLoadingHint, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
