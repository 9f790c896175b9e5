/*
 * Wraps the item_seperate_line layout, whose root is a single LinearLayout with no child views
 * bound, so bind only checks for null and casts the root.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelsavio.landedor_sdk.R;

public final class ItemSeperateLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llSeperateLine;

  private ItemSeperateLineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSeperateLine) {
    this.rootView = rootView;
    this.llSeperateLine = llSeperateLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeperateLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeperateLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_seperate_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeperateLineBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a binding holding null fields could be
    // returned instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // llSeperateLine and rootView end up as the same object.
    LinearLayout llSeperateLine = (LinearLayout) rootView;
    return new ItemSeperateLineBinding((LinearLayout) rootView, llSeperateLine);
  }
}
