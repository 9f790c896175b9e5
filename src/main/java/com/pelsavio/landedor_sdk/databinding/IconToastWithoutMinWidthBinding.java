/*
 * Binds the two children of the icon toast layout, a TextView and an ImageView under a
 * LinearLayout root. Either inflate overload passes the inflated root to bind, which requires both
 * ids to resolve. bind checks desc before icon and throws NullPointerException naming the first
 * one that yields null.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class IconToastWithoutMinWidthBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView icon;

  private IconToastWithoutMinWidthBinding(@NonNull LinearLayout rootView, @NonNull TextView desc,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.desc = desc;
    this.icon = icon;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconToastWithoutMinWidthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconToastWithoutMinWidthBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand afterwards, so bind always receives the
    // layout root. attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.icon_toast_without_min_width, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconToastWithoutMinWidthBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.desc;
      TextView desc = (TextView) e_2.c(id, rootView);
      if (desc == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = (ImageView) e_2.c(id, rootView);
      if (icon == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so binding a view of another type throws
      // ClassCastException after both lookups succeed.
      return new IconToastWithoutMinWidthBinding((LinearLayout) rootView, desc, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
