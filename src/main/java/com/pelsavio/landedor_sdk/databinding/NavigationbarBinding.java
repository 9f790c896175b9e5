/*
 * Gives typed access to the views of the navigationbar layout, whose root is a CoordinatorLayout.
 * inflate builds the layout and passes its root to bind, and bind may also be used on a root
 * inflated elsewhere. bind requires five children, appBar, back_btn, disconnect_btn,
 * remote_assist_bar and toolbar, and checks them in that order. None of the fields is the root
 * itself, and every field is final after construction.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.e_2;
import com.google.android.material.appbar.AppBarLayout;
import com.pelsavio.landedor_sdk.R;

public final class NavigationbarBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final TextView disconnectBtn;

  @NonNull
  public final TextView remoteAssistBar;

  @NonNull
  public final Toolbar toolbar;

  private NavigationbarBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull Button backBtn, @NonNull TextView disconnectBtn, @NonNull TextView remoteAssistBar,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.backBtn = backBtn;
    this.disconnectBtn = disconnectBtn;
    this.remoteAssistBar = remoteAssistBar;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the layout detached. Without a parent, the root gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationbarBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, the call returns the navigationbar root even when parent is
    // given. This lets bind cast it to CoordinatorLayout.
    View root = inflater.inflate(R.layout.navigationbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationbarBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // Each failed check jumps here with id naming that check. For example, if back_btn is absent,
    // id equals R.id.back_btn, and the exception reports that name, not appBar or toolbar.
    missingId: {
      id = R.id.appBar;
      AppBarLayout appBar = (AppBarLayout) e_2.c(id, rootView);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.back_btn;
      Button backBtn = (Button) e_2.c(id, rootView);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.disconnect_btn;
      TextView disconnectBtn = (TextView) e_2.c(id, rootView);
      if (disconnectBtn == null) {
        break missingId;
      }

      id = R.id.remote_assist_bar;
      TextView remoteAssistBar = (TextView) e_2.c(id, rootView);
      if (remoteAssistBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // This Toolbar is the androidx.appcompat class, so a layout that uses the platform Toolbar
      // under this id fails the cast.
      Toolbar toolbar = (Toolbar) e_2.c(id, rootView);
      if (toolbar == null) {
        break missingId;
      }

      // Every lookup succeeded, and a root that is not a CoordinatorLayout would throw
      // ClassCastException at this cast.
      return new NavigationbarBinding((CoordinatorLayout) rootView, appBar, backBtn, disconnectBtn,
          remoteAssistBar, toolbar);
    }
    // The name is taken from the root's Resources, so the message shows the resource entry rather
    // than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
