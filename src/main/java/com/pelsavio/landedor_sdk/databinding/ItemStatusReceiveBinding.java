/*
 * Binds the item_status_receive layout: a root LinearLayout with two required TextViews for status
 * content and date. bind casts the root, then fetches both text views through e_2.c and throws a
 * NullPointerException naming the first id that yields null. Both inflate overloads end in bind.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;

public final class ItemStatusReceiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView. It is taken by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout llStatusReceive;

  @NonNull
  public final TextView statusContentText;

  @NonNull
  public final TextView statusDateText;

  private ItemStatusReceiveBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llStatusReceive, @NonNull TextView statusContentText,
      @NonNull TextView statusDateText) {
    this.rootView = rootView;
    this.llStatusReceive = llStatusReceive;
    this.statusContentText = statusContentText;
    this.statusDateText = statusDateText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStatusReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStatusReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent shapes the root's layout parameters, while attaching is left to the check
    // below. That check needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_status_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStatusReceiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before id is first assigned, which causes no gap: a wrong root type throws
      // ClassCastException rather than reaching the error path that reads id.
      LinearLayout llStatusReceive = (LinearLayout) rootView;
      id = R.id.status_content_text;
      TextView statusContentText = (TextView) e_2.c(id, rootView);
      if (statusContentText != null) {
        id = R.id.status_date_text;
        TextView statusDateText = (TextView) e_2.c(id, rootView);
        if (statusDateText != null) {
          return new ItemStatusReceiveBinding((LinearLayout) rootView, llStatusReceive,
              statusContentText, statusDateText);
        }
      }
      break missingId;
    }
    // Reached only when a lookup yields null. For example, a missing status_date_text leaves id at
    // R.id.status_date_text, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
