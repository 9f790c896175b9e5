/*
 * Binds the item_text_receive layout: a root LinearLayout holding a content TextView, its
 * container, an ImageView, a date TextView and an SdLayout. Both inflate overloads hand the
 * inflated root to bind. bind checks the five children in order via e_2.c and throws a
 * NullPointerException naming the first id that yields null. Otherwise it returns a holder of
 * final references, and getRoot gives the root.
 */
package com.pelsavio.landedor_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.e_2;
import com.pelsavio.landedor_sdk.R;
import com.pelsavio.landedor_sdk.view.SdLayout;

public final class ItemTextReceiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView chatItemContentText;

  @NonNull
  public final LinearLayout chatItemLayoutContent;

  @NonNull
  public final ImageView chatItemSupport;

  /**
   * Same object as rootView, obtained by casting the root.
   */
  @NonNull
  public final LinearLayout llTextReceive;

  @NonNull
  public final TextView msgDate;

  @NonNull
  public final SdLayout sdLayout;

  private ItemTextReceiveBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chatItemContentText, @NonNull LinearLayout chatItemLayoutContent,
      @NonNull ImageView chatItemSupport, @NonNull LinearLayout llTextReceive,
      @NonNull TextView msgDate, @NonNull SdLayout sdLayout) {
    this.rootView = rootView;
    this.chatItemContentText = chatItemContentText;
    this.chatItemLayoutContent = chatItemLayoutContent;
    this.chatItemSupport = chatItemSupport;
    this.llTextReceive = llTextReceive;
    this.msgDate = msgDate;
    this.sdLayout = sdLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTextReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTextReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_text_receive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTextReceiveBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The break at the end of this block runs only when a null check fails, because success
    // returns from the innermost level.
    missingId: {
      id = R.id.chat_item_content_text;
      TextView chatItemContentText = (TextView) e_2.c(id, rootView);
      if (chatItemContentText != null) {
        id = R.id.chat_item_layout_content;
        LinearLayout chatItemLayoutContent = (LinearLayout) e_2.c(id, rootView);
        if (chatItemLayoutContent != null) {
          id = R.id.chat_item_support;
          ImageView chatItemSupport = (ImageView) e_2.c(id, rootView);
          if (chatItemSupport != null) {
            LinearLayout llTextReceive = (LinearLayout) rootView;
            id = R.id.msg_date;
            TextView msgDate = (TextView) e_2.c(id, rootView);
            if (msgDate != null) {
              id = R.id.sdLayout;
              SdLayout sdLayout = (SdLayout) e_2.c(id, rootView);
              if (sdLayout != null) {
                return new ItemTextReceiveBinding((LinearLayout) rootView, chatItemContentText,
                    chatItemLayoutContent, chatItemSupport, llTextReceive, msgDate, sdLayout);
              }
            }
          }
        }
      }
      break missingId;
    }
    // Example: if chat_item_support is missing, the first two checks pass and id is left at
    // R.id.chat_item_support. getResourceName turns that id into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
